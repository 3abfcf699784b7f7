/*
 * Edits one trusted friend: name, phone numbers and whether the friend may trigger a remote reset.
 * Name edits, through TrustedFriendNameWatcher, and number edits both call validateInput, which
 * tells the EnabledStateListener whether the input can be saved. showFriend fills the fields from
 * an entity unless restored state should win, and saveFriend copies them back. onSaveState and
 * onRestoreState carry unsaved input across view recreation. showHelp and hideContactPicking
 * record flags that onContentViewCreated applies when they are called before the view exists.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class TrustedFriendEditPage extends Editor implements PhoneNumbersEditor.Listener {

    private EditText nameEdit;
    private CheckBox activateResetCheck;
    private View trustedFriendHelpView;
    private boolean helpShown;
    private boolean contactPickingHidden;
    private PhoneNumbersEditor phoneNumbersEditor;
    private View addFriendButtonsLayout;
    private View personInfoView;
    private View changeSimAlertView;
    /**
     * Null until setListener; without a listener validateInput reports nothing and returns false.
     */
    EnabledStateListener listener;


    public TrustedFriendEditPage() {
        setLayoutId(R.layout.antitheft_page_trusted_friend_edit);
    }

    public void setListener(EnabledStateListener listener) {
        this.listener = listener;
    }


    /**
     * nameEdit serves as the marker that onContentViewCreated has bound the views.
     */
    public boolean isViewCreated() {
        return nameEdit != null;
    }

    @Override
    public void onContentViewCreated(View contentView) {

        nameEdit = (EditText) contentView.findViewById(R.id.person_name);
        nameEdit.addTextChangedListener(new TrustedFriendNameWatcher(this));
        trustedFriendHelpView = contentView.findViewById(R.id.trusted_friend_help);
        // Applies a showHelp call made before the view existed.
        trustedFriendHelpView.setVisibility(helpShown ? View.VISIBLE : View.GONE);

        changeSimAlertView = contentView.findViewById(R.id.change_sim_alert_info);

        activateResetCheck = (CheckBox) contentView.findViewById(R.id.activate_reset_command);

        phoneNumbersEditor = new PhoneNumbersEditor();
        phoneNumbersEditor.bindView(contentView.findViewById(R.id.phone_numbers));
        phoneNumbersEditor.setListener(this);

        addFriendButtonsLayout = contentView.findViewById(R.id.add_friend_from_buttons);
        ((Button) contentView.findViewById(R.id.add_from_contact_list)).setOnClickListener(this);
        ((Button) contentView.findViewById(R.id.add_manually)).setOnClickListener(this);
        contentView.findViewById(R.id.pick_from_contact).setOnClickListener(this);
        // Applies a hideContactPicking call made before the view existed.
        if (contactPickingHidden) {
            applyContactPickingHidden(contentView);
        }
        
        personInfoView = contentView.findViewById(R.id.person_info);
        ((TextView) contentView.findViewById(R.id.person_name_label)).setText(contentView.getResources().getString(R.string.antitheft_trusted_friend_name));
        RtlUtils.applyLayoutDirection(contentView.findViewById(R.id.person_info));

        
        // super runs last, once every field is bound, so anything it calls back into on this page
        // finds the views set.
        super.onContentViewCreated(contentView);
    }


    public void hideSimAlert() {
        if (changeSimAlertView != null) {
            changeSimAlertView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPhoneNumbersChanged(PhoneNumbersEditor editor) {
        if (listener != null) {
            validateInput();
        }
    }


    public void showFriend(TrustedFriend friend) {
        showFriend(friend, false);
    }


    /**
     * With replaceAllContent false, restored state wins and the entity is ignored, as after the
     * page is recreated; true always overwrites. validateInput runs in both cases so the listener
     * matches whatever the fields now hold.
     */
    public void showFriend(TrustedFriend friend, boolean replaceAllContent) {

        if (replaceAllContent || !isStateRestored()) {
            nameEdit.setText(friend.getName());

            phoneNumbersEditor.setNumbers(friend.getPhoneNumbers());

            activateResetCheck.setChecked(friend.isAllowRemoteReset());
        }

        validateInput();
    }


    public void saveFriend(TrustedFriend friend) {

        friend.setName(nameEdit.getText().toString());

        phoneNumbersEditor.setDirection(DataBoundView.ItemViewHolder.ViewToEntity);
        friend.setAllowRemoteReset(activateResetCheck.isChecked());
        friend.setPhoneNumbers(phoneNumbersEditor.getNumbers());
    }


    /**
     * true is ignored once state has been restored, which keeps the restored layout. false always
     * shows the person fields and, for a new item, focuses the name and opens the keyboard.
     */
    public void setAddButtonsVisible(boolean visible) {
        if (visible) {
            if (!isStateRestored()) {
                addFriendButtonsLayout.setVisibility(View.VISIBLE);
                personInfoView.setVisibility(View.GONE);
            }

        } else {
            addFriendButtonsLayout.setVisibility(View.GONE);
            personInfoView.setVisibility(View.VISIBLE);

            if (getMode() == PageMode.NEW_ITEM) {
                nameEdit.requestFocus();
                TileUtils.showKeyboard(nameEdit);
            }
        }
    }


    /**
     * Example: name " Ann " with numbers ["", "555"] is valid, because at least one number is
     * non-empty. Name "   " is invalid whatever the numbers. With no listener the result is false
     * and nothing is reported.
     */
    final boolean validateInput() {
        boolean validInput = false;

        if (listener != null) {
            boolean nameValid = nameEdit.getText().toString().trim().length() > 0;

            boolean someArrayElement = false;

            // The numbers are only checked once a name has been entered
            if (nameValid) {
                for (String nm : phoneNumbersEditor.getNumbers())
                    if (nm.length() > 0) {
                        someArrayElement = true;
                        break;
                    }
            }

            validInput = nameValid && someArrayElement;
            // The listener hears every result, false as well as true.
            listener.onChanged(validInput);
        }

        return validInput;
    }


    @Override
    public void onSaveState(SettingsWriter<FragmentState> state) {
        super.onSaveState(state);

        // Skipped when the view was never created, so nothing is saved for an unbuilt page.
        if (isViewCreated()) {
            state.putString(FragmentState.PERSONE_NAME, nameEdit.getText().toString());
            state.putStringList(FragmentState.PERSONE_NUMBERS, phoneNumbersEditor.getNumbers());
            state.putBoolean(FragmentState.ALLOW_REMOTE_RESET, activateResetCheck.isChecked());
            state.putBoolean(FragmentState.SHOW_WIZARD_ADD_BUTTONS, addFriendButtonsLayout.getVisibility() == View.VISIBLE);
        }
    }


    /**
     * Needs the views to be bound; super runs after the fields are filled. The saved add-buttons
     * flag goes through setAddButtonsVisible, so the same restored-state rules apply.
     */
    @Override
    public void onRestoreState(SettingsReader<FragmentState> state) {
        nameEdit.setText(state.getString(FragmentState.PERSONE_NAME));
        phoneNumbersEditor.setNumbers(state.getStringList(FragmentState.PERSONE_NUMBERS));
        activateResetCheck.setChecked(state.getBoolean(FragmentState.ALLOW_REMOTE_RESET));
        setAddButtonsVisible(state.getBoolean(FragmentState.SHOW_WIZARD_ADD_BUTTONS));

        super.onRestoreState(state);
    }


    public void showHelp() {
        helpShown = true;

        if (trustedFriendHelpView != null) {
            trustedFriendHelpView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides the buttons that take the friend from the contacts. May be called before the view
     * exists; onContentViewCreated then applies it.
     */
    public void hideContactPicking() {
        contactPickingHidden = true;

        if (personInfoView != null) {
            // The parent of the person info view is used as the search root because the content
            // view itself is not kept.
            applyContactPickingHidden((View) personInfoView.getParent());
        }
    }


    /**
     * Hides two of the three add buttons; add_manually stays visible.
     */
    private void applyContactPickingHidden(View contentView) {
        contentView.findViewById(R.id.add_from_contact_list).setVisibility(View.GONE);
        contentView.findViewById(R.id.pick_from_contact).setVisibility(View.GONE);
    }
}
