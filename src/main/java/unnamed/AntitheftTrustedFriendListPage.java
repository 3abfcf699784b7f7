/*
 * Lists the stored trusted friends and starts editing through AntitheftTrustedFriendEditPage.
 * attachFragment wires up the adapter, the item listener and the click listener. It then opens a
 * contacts channel with this page as reply listener and fills the adapter from the TRUSTED_FRIENDS
 * setting. Add, edit and open actions start the edit page with a bundle. Picking from contacts
 * waits for the CONTACT_SELECTED reply before opening the edit page in contact mode, and deletion
 * writes to storage and then reloads the whole list.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Modul Antitheft: stránka zoznamu dôverených priateľov.
 *
 */
@TrackedPage(name = "AntitheftTrustedFriendList")
public class AntitheftTrustedFriendListPage extends BaseListPage<TrustedFriend> implements ChannelRegistry.ReplyListener, BaseListPage.ItemListener<TrustedFriend> {
    private TrustedFriendListPage content = new TrustedFriendListPage ();
    private ModuleChannel contactsChannel;

    @Override
    public void attachFragment (PageFragment fragment) {
        super.attachFragment (fragment);

        fragment.setTitle (R.string.menu_trusted_friends);
        setList (content.getAdapter ());
        setVisibleActions (ActionButton.ADD_BUTTON);
        setItemListener (this);
        content.getAdapter ().setListener (this);
        content.setOnFragmentClickLissener (this);
        setHelpPage ("help_antitheft_trustedfriends");

        contactsChannel = ChannelRegistry.open(getClass (), this);
        contactsChannel.dispatch(new CommandMessage (ModuleAddress.CONTACTS, CmdCode.UI_CHANNEL_INIT));

        reloadList ();
    }

    private void reloadList () {
        // The adapter mirrors storage: each change ends with this reload rather than editing the
        // adapter's items directly.
        LinkedList<TrustedFriend> friends = SettingsAccessor.getSettingList (SettingKey.TRUSTED_FRIENDS);
        content.getAdapter ().setItems (friends);
    }

    @Override
    public void onDetach () {
        contactsChannel.release();
    }

    @Override
    public void onAction (int action) {
        switch (action) {
        case ActionButton.EDIT_BUTTON:
            openPageWithArgs (AntitheftTrustedFriendEditPage.class, buildEditArgs ());
            break;
        case ActionButton.DELETE_BUTTON:
            // Each stored entry is removed at its index, from the last row up so that the rows still
            // to remove keep theirs; the list is then reloaded from storage.
            LinkedList<TrustedFriend> selected = content.getAdapter ().getSelectedItems ();
            Collections.reverse (selected);
            for (TrustedFriend friend : selected) {
                SettingsAccessor.removeSettingItem (SettingKey.TRUSTED_FRIENDS, friend);
            }
            reloadList ();
            break;
        case ActionButton.DONE_BUTTON:
            // DONE only turns off selection in the adapter; nothing is stored.
            content.getAdapter ().setSelectionEnabled (false);
            break;
        case ActionButton.ADD_BUTTON:
            // Manual add opens a new item with the contacts flag off.
            openPageWithArgs (AntitheftTrustedFriendEditPage.class, AntitheftTrustedFriendEditPage.createArgs (false));
            break;
        default:
            break;
        }
        super.onAction (action);
    }

    @Override
    public void onItemClicked (int itemId) {
        switch (itemId) {
        case R.id.load_from_contacts_btn:
            // Progress stays visible until the reply to this pick arrives in onReplyReceived.
            setProgressVisible (true);
            contactsChannel.dispatch(new CommandMessage (ModuleAddress.CONTACTS, CmdCode.CONTACTS_PICK_CONTACT));
            break;
        }
        super.onItemClicked (itemId);
    }

    @Override
    public BasePage3 getController () {
        return content;
    }

    @Override
    public void onItemOpened (TrustedFriend item) {
        openPageWithArgs (AntitheftTrustedFriendEditPage.class, buildEditArgs ());
    }

    /**
     * The first selected item is located in the full list with indexOf, which compares with
     * equals, so two equal friends resolve to the earlier row; selecting the third of three
     * distinct rows gives position 2.
     */
    private SettingsWriter<SettingKey2> buildEditArgs () {
        TrustedFriend currentFriend = content.getAdapter ().getSelectedItems ().getFirst ();
        int position = content.getAdapter ().getItems ().indexOf (currentFriend);
        return AntitheftTrustedFriendEditPage.createEditBundle (position);
    }

    @Override
    public AccessLevel getAccessLevel () {
        return AccessLevel.USER;
    }

    @Override
    public void onReplyReceived (ReplyMessage reply) {
        // Any reply ends the picker, so progress is hidden first.
        setProgressVisible (false);
        if (reply.getCode () == ReplyCmdCode.CONTACT_SELECTED) {
            // The contact itself is not passed; the edit page, started with the contacts flag set,
            // asks the contacts module for the selected contact.
            openPageWithArgs (AntitheftTrustedFriendEditPage.class, AntitheftTrustedFriendEditPage.createArgs (true));
        }
    }
}
