package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * Module deleting the owner's data on a wipe: all contacts and the owner's profile.
 */
public class DataWipeModule extends BaseModule {

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.DATA_WIPE;
	}

	@Override
	public void handleCommand(ModuleChannel channel, CommandMessage command) {
		switch (command.getCode()) {
			case DATA_WIPE_WIPE_DATA:
				ContactsHelper.deleteAllContacts();
				ContactsHelper.deleteProfile();
				break;
			default:
				break;
		}
		super.handleCommand(channel, command);
	}
}
