/*
 * Edits one trusted friend, either a new entry or a stored one, and writes it to the
 * TRUSTED_FRIENDS setting list. The page works in two hosts. With a FriendDataSource set through
 * setListener, it takes its friend from the data source's key map and hands the saved friend back
 * there on NEXT. Without one, it loads the stored list and edits the entry at the current item
 * index. A new entry can be filled from the contacts module's CONTACT_SELECTED reply; the picker
 * flag and an in-progress friend survive page recreation through onArgsReceived and
 * onResultReceived, and updateView chooses what to show from that state.
 */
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
     * Key under which the friend being edited is kept in the data source's map; restoreEditState
     * reads it and onPageCommand writes it after saving.
     */
    public static final Key.Name KEY_CURRENT_FRIEND = new Key.Name ("current trusted friend");
    protected FriendDataSource dataSource;

    private TrustedFriendEditPage editorView = new TrustedFriendEditPage ();
    /**
     * Items indexed by getCurrentItemIndex in edit mode; holds either the whole stored list or
     * only the friend restored from the data source.
     */
    private LinkedList<TrustedFriend> friends = new LinkedList<TrustedFriend> ();

    /**
     * Friend whose fields edit mode copies before saving; stays EMPTY until a stored or restored
     * friend replaces it.
     */
    private TrustedFriend currentFriend = TrustedFriend.EMPTY;

    private ModuleChannel contactsChannel;
    /**
     * True once a contact was picked or the page was told to start from contacts; it switches
     * updateView to its contact branches.
     */
    private boolean fromContactPicker;
    /**
     * Friend snapshot restored after recreation; updateView shows it in preference to fetching the
     * contact again.
     */
    private TrustedFriend restoredFriend;
    /**
     * Contact whose reply arrived before the view existed; updateView shows it once and then
     * clears it.
     */
    private ContactInfo pendingContact = null;

    @Override
    public BasePage3 getController () {
        return getEditorView ();
    }

    @Override
    public Editor getEditor () {
        return getEditorView ();
    }

    @Override
    public void attachFragment (PageFragment fragment) {
        super.attachFragment (fragment);

        fragment.setTitle (R.string.page_trusted_friend);
        setHelpPage ("help_antitheft_trustedfriends_add");

        // The channel is opened with this page as reply listener so that CONTACT_SELECTED replies
        // reach onReplyReceived; it is released in onDetach.
        contactsChannel = ChannelRegistry.open(AntitheftTrustedFriendEditPage.class, this);
        contactsChannel.dispatch(new CommandMessage (ModuleAddress.CONTACTS, CmdCode.UI_CHANNEL_INIT));

        editorView.setMode (getEditorMode ());

        // With a data source, a friend stored in its map puts the page into edit mode; otherwise
        // the full stored list is loaded for index-based editing.
        if (dataSource != null) {
            editorView.setListener (dataSource.getActionBar ());
            restoreEditState ();
            editorView.showHelp ();
        }
        else {
            editorView.setListener (new FragmentListener ());
            loadFriendsFromStorage ();
        }

        if (!FeatureChecks.hasContacts ())
            editorView.hideContactPicking ();

        updateView ();
    }

    private void pickContact () {
        setProgressVisible (true);

        contactsChannel.dispatch(new CommandMessage (ModuleAddress.CONTACTS, CmdCode.CONTACTS_PICK_CONTACT));
    }

    private void restoreEditState () {
        // A friend found in the map is appended to friends so the index lookup in updateView can
        // return it; without one the page edits a new item.
        TrustedFriend friendInEdit = (TrustedFriend) ((Key) dataSource.getDataSource ()).get (KEY_CURRENT_FRIEND);
        if (friendInEdit != null) {
            currentFriend = friendInEdit;
            friends.add (currentFriend);
            editorView.setMode (Editor.PageMode.EDIT_MODE);
            setEditorMode (Editor.PageMode.EDIT_MODE);
        }
        else
            editorView.setMode (Editor.PageMode.NEW_ITEM);
    }

    private void loadFriendsFromStorage () {
        friends = SettingsAccessor.getSettingList (SettingKey.TRUSTED_FRIENDS);
    }

    @Override
    public void onDetach () {
        contactsChannel.release();
        super.onDetach ();
    }

    public TrustedFriendEditPage getEditorView () {
        return editorView;
    }

    public void updateView () {
        // In new-item mode without the picker, the blank form is shown and the add buttons only
        // once the view exists. With the picker, a restored snapshot comes first, then a contact
        // kept from an early reply, and otherwise the selected contact is fetched synchronously
        // from the contacts module.
        if (getEditorMode () == Editor.PageMode.NEW_ITEM) {
            if (!fromContactPicker) {
                editorView.showFriend (TrustedFriend.EMPTY);
                editorView.setAddButtonsVisible (editorView.isViewCreated ());
            }
            else {
                if (restoredFriend != null) {
                    editorView.setAddButtonsVisible (false);
                    editorView.showFriend (restoredFriend, true);
                }
                else if (pendingContact != null) {
                    editorView.setAddButtonsVisible (false);
                    editorView.showFriend (new TrustedFriend (pendingContact.getName (), toNumberList (pendingContact.getPhoneNumbers ())), true);
                    pendingContact = null;
                }
                else {
                    setProgressVisible (true);

                    ContactInfo contact = (ContactInfo) contactsChannel.dispatch(new CommandMessage (ModuleAddress.CONTACTS, CmdCode.CONTACTS_GET_CONTACT)).getResult ();

                    LinkedList<String> numbers = toNumberList (contact.getPhoneNumbers ());
                    editorView.showFriend (new TrustedFriend (contact.getName (), numbers));
                    editorView.setAddButtonsVisible (false);
                    setProgressVisible (false);
                }
            }
        }
        else {
            // An index past the end keeps the previous currentFriend; for example index 1 with
            // only the restored friend in the list still shows that friend.
            if (friends.size () > getCurrentItemIndex ())
                currentFriend = friends.get (getCurrentItemIndex ());

            editorView.showFriend (currentFriend);
            editorView.setAddButtonsVisible (false);
        }
    }

    @Override
    public void onReplyReceived (ReplyMessage reply) {
        // Other reply codes are ignored. If the view is not created yet, the contact is kept for
        // updateView instead of being shown.
        if (reply.getCode () == ReplyCmdCode.CONTACT_SELECTED) {
            setProgressVisible (false);
            fromContactPicker = true;
            ContactInfo contact = (ContactInfo)reply.getData ();
            if (editorView.isViewCreated ()) {
                editorView.setAddButtonsVisible (false);
                editorView.showFriend (new TrustedFriend (contact.getName (), toNumberList (contact.getPhoneNumbers ())), true);
            }
            else
                pendingContact = contact;
        }
    }

    /**
     * Keeps only the number strings, in the contact's order; a contact without numbers yields an
     * empty list.
     */
    private LinkedList<String> toNumberList (LinkedList<PhoneNumber> contactNumbers) {
        LinkedList<String> numbers = new LinkedList<String> ();
        for (PhoneNumber number : contactNumbers)
            numbers.add (number.getNumber ());
        return numbers;
    }

    @Override
    protected boolean isSaveAllowed () {
        saveCurrent ();
        return true;
    }

    @Override
    public void setListener (FriendDataSource dataSource) {
        this.dataSource = dataSource;
        // The data source decides the edit state and where progress is shown, so the content is
        // refreshed right after it is assigned.
        refreshContent ();
    }

    @Override
    public boolean onPageCommand (PageCommand command) {
        // On NEXT the friend is saved, left in the data source's map so a later visit reopens it
        // in edit mode, and TRUSTED_FRIEND_ADDED is set; every command returns true.
        if (command == PageCommand.NEXT) {
            TrustedFriend friend = buildFriendFromView ();
            persistFriend (friend);
            ((Key) dataSource.getDataSource ()).put (KEY_CURRENT_FRIEND, friend);
            SettingsAccessor.setSetting (SettingKey.TRUSTED_FRIEND_ADDED, Boolean.valueOf (true));
        }

        return true;
    }

    @Override
    public void onItemClicked (int itemId) {
        switch (itemId) {
        // Manual entry only hides the add buttons so the empty form is used; both contact buttons
        // start the picker.
        case R.id.add_manually:
            editorView.setAddButtonsVisible (false);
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

    /**
     * Edit mode has the view write into a copy of currentFriend, new-item mode into a fresh
     * friend, and any other mode throws UnsupportedOperationException.
     */
    private TrustedFriend buildFriendFromView () {
        TrustedFriend friend;

        if (getEditorMode () == Editor.PageMode.EDIT_MODE) {
            friend = currentFriend.copy ();
            editorView.saveFriend (friend);
        }
        else if (getEditorMode () == Editor.PageMode.NEW_ITEM) {
            friend = new TrustedFriend ();
            editorView.saveFriend (friend);
        }
        else
            throw new UnsupportedOperationException ();
        return friend;
    }

    /**
     * In new-item mode a friend equal to EMPTY is not added, so a blank form saves nothing; in
     * edit mode the entry is written back through updateSettingItem.
     */
    private void persistFriend (TrustedFriend friend) {
        if (getEditorMode () == Editor.PageMode.EDIT_MODE)
            SettingsAccessor.updateSettingItem (SettingKey.TRUSTED_FRIENDS, friend);
        else if (getEditorMode () == Editor.PageMode.NEW_ITEM && !friend.equals (TrustedFriend.EMPTY))
            SettingsAccessor.addSettingItem (SettingKey.TRUSTED_FRIENDS, friend);
    }

    @Override
    public AccessLevel getAccessLevel () {
        return AccessLevel.USER;
    }

    @Override
    public void onArgsReceived (SettingsWriter<SettingKey2> args) {
        // The form snapshot is taken only once the view exists, because buildFriendFromView reads
        // the view's fields.
        args.putBoolean (SettingKey2.INIT_FROM_CONTACTS, fromContactPicker);
        if (editorView.isViewCreated ())
            args.putObject (SettingKey2.TRUSTED_FRIEND, buildFriendFromView ());
        super.onArgsReceived (args);
    }

    @Override
    public void onResultReceived (SettingsReader<SettingKey2> result) {
        // Reads back what onArgsReceived wrote, so updateView can show the snapshot instead of
        // fetching the contact again.
        restoredFriend = result.getObject (SettingKey2.TRUSTED_FRIEND, TrustedFriend.class);
        fromContactPicker = result.getBoolean (SettingKey2.INIT_FROM_CONTACTS);

        super.onResultReceived (result);
    }

    public static SettingsWriter<SettingKey2> createArgs (boolean fromContactPicker) {
        // New-item bundle at index 0; the flag makes the page start from the selected contact, as
        // the list page requests after CONTACT_SELECTED.
        SettingsWriter<SettingKey2> args = BaseEditorFragment.createBundle (Editor.PageMode.NEW_ITEM, 0);
        args.putBoolean (SettingKey2.INIT_FROM_CONTACTS, fromContactPicker);
        return args;
    }

    /**
     * Once the view exists, progress goes to the data source's host if one is set; otherwise to the page host.
     */
    private void setProgressVisible (boolean visible) {
        if (editorView.isViewCreated () && dataSource != null)
            dataSource.getProgressHost ().setBusy (visible);
        else
            getFragment ().getPageHost ().setBusy (visible);
    }
}
