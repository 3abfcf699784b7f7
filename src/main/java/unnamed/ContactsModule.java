/*
 * Runs a contact-picking round trip. A pick request clears the previous selection and opens the
 * picker. The selection event loads the contact from the id string in the command data, stores it
 * and pushes it to the channel recorded by UI_CHANNEL_INIT. A get request returns whatever
 * selection is stored, which is null between a pick and its selection.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

public class ContactsModule extends BaseModule {

    private ContactInfo selectedContact;
    private ModuleChannel replyChannel;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.CONTACTS;
    }

    @Override
    public void handleCommand(ModuleChannel fromChannel, CommandMessage command) {
        switch (command.getCode()) {
            case CONTACTS_PICK_CONTACT: {
                // Cleared first, so a get issued while the picker is open returns null rather than
                // the previous contact.
                selectedContact = null;
                ContactsHelper.openContactPicker();
                break;
            }
            case CONTACTS_CONTACT_SELECTED: {
                selectedContact = ContactsHelper.loadContact((String) command.getData());
                // Before any UI_CHANNEL_INIT the contact is only stored and can still be fetched
                // with CONTACTS_GET_CONTACT.
                if (replyChannel != null) {
                    replyChannel.onReply(new ReplyMessage(ReplyCmdCode.CONTACT_SELECTED, selectedContact));
                }
                break;
            }
            case CONTACTS_GET_CONTACT:
                command.setResult(selectedContact);
                break;
            case UI_CHANNEL_INIT:
                // The latest init replaces any earlier channel; only one UI channel receives
                // selections.
                replyChannel = fromChannel;
                break;
        }
        super.handleCommand(fromChannel, command);
    }
}
