package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

/**
 * Modul Antitheft: editačná stránka pre jednu položku v zozname dôverených priateľov.
 *
 */
@TrackedPage(name = "AntitheftTrustedFriendEdit")
public class AntitheftTrustedFriendEditPage extends BaseEditorFragment implements ChannelRegistry.ReplyListener, DataSourceAware {
    /**
     * Key in the wizard's shared state that holds the friend saved at NEXT. Coming back to this
     * step reopens that friend in EDIT_MODE.
     */
    public static final Key.Id KEY_CURRENT_FRIEND = new Key.Id ("current trusted friend");
    protected FriendDataSource dataSource;

    private TrustedFriendEditPage editorView = new TrustedFriendEditPage ();
    private LinkedList<TrustedFriend> friends = new LinkedList<TrustedFriend> ();

    private TrustedFriend currentFriend = TrustedFriend.EMPTY;

    private ModuleChannel contactsChannel;
    private boolean fromContactPicker;
    private TrustedFriend restoredFriend;
    private ContactInfo pendingContact = null;

    @Override
    public BasePage3 getController () {
        return updateButtons ();
    }

    @Override
    public Editor getEditor () {
        return updateButtons ();
    }

    @Override
    public void attachFragment (PageFragment fragment) {
        super.attachFragment (fragment);

        setTitle (R.string.page_trusted_friend);
        setHelpTopic ("help_antitheft_trustedfriends_add");

        // Opened on attach and closed in onDetach. UI_CHANNEL_INIT goes first, so later contact
        // commands and CONTACT_SELECTED replies use this channel.
        contactsChannel = ChannelRegistry.open(AntitheftTrustedFriendEditPage.class, this);
        contactsChannel.dispatch(new CommandMessage (ModuleAddress.CONTACTS, CmdCode.UI_CHANNEL_INIT));

        editorView.setEditorMode (getEditorMode ());

        // With a data source this page is a wizard step, and friends holds at most the one friend
        // from the shared state. Standalone, the full stored list is loaded and indexed by
        // getCurrentItemIndex.
        if (dataSource != null) {
            editorView.setActionBar (dataSource.getActionBar ());
            restoreEditState ();
            editorView.enableWizardMode ();
        }
        else {
            editorView.setActionBar (new ModulePage.ActionBar ());
            loadFriendsFromStorage ();
        }

        if (!FeatureChecks.hasContacts ())
            editorView.hideContactPicking ();

        updateView ();
    }

    private void pickContact () {
        showProgress ();

        contactsChannel.dispatch(new CommandMessage (ModuleAddress.CONTACTS, CmdCode.CONTACTS_PICK_CONTACT));
    }

    private void restoreEditState () {
        // A stored friend switches both the view and the page to EDIT_MODE. Without one they stay
        // in NEW_ITEM.
        TrustedFriend friendInEdit = (TrustedFriend) dataSource.getState ().get (KEY_CURRENT_FRIEND);
        if (friendInEdit != null) {
            currentFriend = friendInEdit;
            friends.add (currentFriend);
            editorView.setEditorMode (Editor.PageMode.EDIT_MODE);
            setEditorMode (Editor.PageMode.EDIT_MODE);
        }
        else
            editorView.setEditorMode (Editor.PageMode.NEW_ITEM);
    }

    private void loadFriendsFromStorage () {
        friends = SettingsAccessor.getSettingList (SettingKey.TRUSTED_FRIENDS);
    }

    @Override
    public void onDetach () {
        contactsChannel.release();
        super.onDetach ();
    }

    public TrustedFriendEditPage updateButtons () {
        return editorView;
    }

    /**
     * New-item sources, checked in order: a friend restored from a result, then a contact that
     * arrived before the view existed, then the picked contact fetched synchronously.
     */
    public void updateView () {
        if (getEditorMode () == Editor.PageMode.NEW_ITEM) {
            if (!fromContactPicker) {
                editorView.setFriend (TrustedFriend.EMPTY);
                editorView.setSourceChoiceVisible (isViewCreated ());
            }
            else {
                if (restoredFriend != null) {
                    editorView.setSourceChoiceVisible (false);
                    editorView.fillFriend (restoredFriend, true);
                }
                else if (pendingContact != null) {
                    editorView.setSourceChoiceVisible (false);
                    editorView.fillFriend (new TrustedFriend (pendingContact.getName (), toNumberList (pendingContact.getPhoneNumbers ())), true);
                    // Cleared so the parked contact is applied only once.
                    pendingContact = null;
                }
                else {
                    showProgress ();

                    ContactInfo contact = (ContactInfo) contactsChannel.dispatch(new CommandMessage (ModuleAddress.CONTACTS, CmdCode.CONTACTS_GET_CONTACT)).getValue ();

                    LinkedList<String> numbers = toNumberList (contact.getPhoneNumbers ());
                    editorView.setFriend (new TrustedFriend (contact.getName (), numbers));
                    editorView.setSourceChoiceVisible (false);
                }
            }
        }
        else {
            // An index past the end of the list keeps the previous currentFriend, which is EMPTY
            // on first use.
            if (friends.size () > getCurrentItemIndex ())
                currentFriend = friends.get (getCurrentItemIndex ());

            editorView.setFriend (currentFriend);
            editorView.setSourceChoiceVisible (false);
        }
    }

    @Override
    public void onReplyReceived (ReplyMessage reply) {
        // If the view exists the contact fills it now. Otherwise it is parked in pendingContact
        // for updateView.
        if (reply.getCode () == ReplyCmdCode.CONTACT_SELECTED) {
            fromContactPicker = true;
            ContactInfo contact = (ContactInfo)reply.getData ();
            if (editorView.isCreated ()) {
                editorView.setSourceChoiceVisible (false);
                editorView.fillFriend (new TrustedFriend (contact.getName (), toNumberList (contact.getPhoneNumbers ())), true);
            }
            else
                pendingContact = contact;
        }
    }

    private LinkedList<String> toNumberList (LinkedList<PhoneNumber> contactNumbers) {
        LinkedList<String> numbers = new LinkedList<String> ();
        for (PhoneNumber number : contactNumbers)
            numbers.add (number.getNumber ());
        return numbers;
    }

    /**
     * Saving happens here as a side effect, and saving is always allowed.
     */
    @Override
    protected boolean isSaveAllowed () {
        saveCurrent ();
        return true;
    }

    @Override
    public void setListener (FriendDataSource dataSource) {
        this.dataSource = dataSource;
        refresh ();
    }

    /**
     * NEXT saves the friend, keeps it in the wizard state for a later return and sets
     * TRUSTED_FRIEND_ADDED. This needs dataSource to be set. Every command returns true.
     */
    @Override
    public boolean onPageCommand (PageCommand command) {
        if (command == PageCommand.NEXT) {
            TrustedFriend friend = buildFriendFromView ();
            persistFriend (friend);
            dataSource.getState ().put (KEY_CURRENT_FRIEND, friend);
            SettingsAccessor.setSetting (SettingKey.TRUSTED_FRIEND_ADDED, Boolean.valueOf (true));
        }

        return true;
    }

    @Override
    public void onItemClicked (int itemId) {
        switch (itemId) {
        case R.id.add_manually:
            editorView.setSourceChoiceVisible (false);
            break;
        case R.id.pick_from_contact:
        case R.id.add_from_contact_list:
            pickContact ();
            break;
        }
        super.onItemClicked (itemId);
    }

    private void saveCurrent () {
        persistFriend (buildFriendFromView ());
    }

    private TrustedFriend buildFriendFromView () {
        TrustedFriend friend;

        // Only EDIT_MODE and NEW_ITEM are supported; any other mode throws.
        if (getEditorMode () == Editor.PageMode.EDIT_MODE) {
            friend = currentFriend.copy ();
            editorView.saveTo (friend);
        }
        else if (getEditorMode () == Editor.PageMode.NEW_ITEM) {
            friend = new TrustedFriend ();
            editorView.saveTo (friend);
        }
        else
            throw new UnsupportedOperationException ();
        return friend;
    }

    /**
     * In NEW_ITEM a friend equal to EMPTY is not stored, so an untouched form adds nothing.
     */
    private void persistFriend (TrustedFriend friend) {
        if (getEditorMode () == Editor.PageMode.EDIT_MODE)
            SettingsAccessor.updateSettingItem (SettingKey.TRUSTED_FRIENDS, friend);
        else if (getEditorMode () == Editor.PageMode.NEW_ITEM && !friend.equals (TrustedFriend.EMPTY))
            SettingsAccessor.addSettingItem (SettingKey.TRUSTED_FRIENDS, friend);
    }

    @Override
    public AccessLevel getAuthLevel () {
        return AccessLevel.USER;
    }

    @Override
    public void onArgsReceived (SettingsWriter<SettingKey2> args) {
        // Saves the contact flag and, once the view exists, the form contents. onResultReceived
        // reads both back.
        args.put (SettingKey2.INIT_FROM_CONTACTS, fromContactPicker);
        if (editorView.isCreated ())
            args.put (SettingKey2.TRUSTED_FRIEND, buildFriendFromView ());
        super.onArgsReceived (args);
    }

    @Override
    public void onResultReceived (SettingsReader<SettingKey2> result) {
        restoredFriend = result.get (SettingKey2.TRUSTED_FRIEND, TrustedFriend.class);
        fromContactPicker = result.getBoolean (SettingKey2.INIT_FROM_CONTACTS);

        super.onResultReceived (result);
    }

    /**
     * Arguments for adding a new friend at index 0, optionally filled from the contact picker.
     */
    public static SettingsWriter<SettingKey2> createArgs (boolean fromContactPicker) {
        SettingsWriter<SettingKey2> args = BaseEditorFragment.createBundle (Editor.PageMode.NEW_ITEM, 0);
        args.put (SettingKey2.INIT_FROM_CONTACTS, fromContactPicker);
        return args;
    }

    /**
     * Once the view exists, progress goes to the data source's host, so dataSource must be set.
     */
    private void showProgress () {
        if (isViewCreated ())
            dataSource.getProgressHost ().setProgressVisible (true);
        else
            setProgressVisible (true);
    }
}
