package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Module at the SMS commands address. An SMS from a trusted friend's number that reads
 * "&lt;command&gt; &lt;password&gt;" with the security password runs the command: find, lock,
 * siren, wipe, or reset (which lifts an SMS lock). "remote reset" needs no password but a friend
 * allowed to reset: it clears the password and lifts the lock. Each command run is answered by SMS;
 * anything else is left to the other receivers.
 */
public class SmsCommandsModule extends BaseModule {

	private static final int SMS_LOCK_REASON = 4;

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.SMS_COMMANDS;
	}

	@Override
	public void handleCommand(ModuleChannel channel, CommandMessage command) {
		switch (command.getCode()) {
			case ANTITHEFT_SMS_COMMAND_RECIEVED:
				command.setResult(Boolean.valueOf(onSms((SmsMessage) command.getData())));
				break;
			default:
				break;
		}
		super.handleCommand(channel, command);
	}

	/**
	 * @return whether the SMS was a command this module ran
	 */
	private boolean onSms(SmsMessage sms) {
		if (!SettingsAccessor.getSetting(SettingKey.SMS_COMMANDS_ENABLED) || sms.getBody() == null) {
			return false;
		}
		TrustedFriend friend = findFriend(sms.getSender());
		if (friend == null) {
			return false;
		}
		String[] words = sms.getBody().trim().split("\\s+");
		String name = words[0].toLowerCase(Locale.US);
		if (name.equals("remote") && words.length == 2 && words[1].equalsIgnoreCase("reset")) {
			if (!friend.isAllowRemoteReset()) {
				return false;
			}
			PasswordSettings.clearPassword();
			CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_CANCEL_LOCK, Integer.valueOf(SMS_LOCK_REASON));
			reply(sms.getSender(), "remote reset");
			return true;
		}
		if (words.length != 2 || !PasswordSettings.matchesPassword(words[1])) {
			return false;
		}
		if (name.equals("find")) {
			CommandDispatcher.sendCommand((RdmResponseCallback) null, RdmDomain.ANTITHEFT, RdmCmdCode.AT_GET_LOCATION_ASYNC);
		} else if (name.equals("lock")) {
			SettingsAccessor.setSetting(SettingKey.REMOTE_LOCK_SENDER, sms.getSender());
			SettingsAccessor.setSetting(SettingKey.REMOTE_LOCK_TIME, Long.valueOf(sms.getTimestamp()));
			CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, Integer.valueOf(SMS_LOCK_REASON));
		} else if (name.equals("siren")) {
			CommandDispatcher.sendCommand((RdmResponseCallback) null, RdmDomain.ANTITHEFT, RdmCmdCode.SMS_SIREN);
		} else if (name.equals("wipe")) {
			CommandDispatcher.sendCommand((RdmResponseCallback) null, RdmDomain.ANTITHEFT, RdmCmdCode.DEVICE_WIPE);
		} else if (name.equals("reset")) {
			CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_CANCEL_LOCK, Integer.valueOf(SMS_LOCK_REASON));
		} else {
			return false;
		}
		reply(sms.getSender(), name);
		return true;
	}

	private static TrustedFriend findFriend(String sender) {
		if (sender == null) {
			return null;
		}
		List<TrustedFriend> friends = SettingsAccessor.getSettingList(SettingKey.TRUSTED_FRIENDS);
		if (friends != null) {
			for (TrustedFriend friend : friends) {
				for (String number : friend.getPhoneNumbers()) {
					if (ContactsHelper.numbersMatch(number, sender)) {
						return friend;
					}
				}
			}
		}
		return null;
	}

	private static void reply(String recipient, String command) {
		LinkedList<SmsSenderModule.SmsMessage> messages = new LinkedList<SmsSenderModule.SmsMessage>();
		messages.add(new SmsSenderModule.SmsMessage(recipient,
				AppResources.getString2(R.string.antitheft_sms_command_done) + " " + command));
		CommandDispatcher.sendCommand(ModuleAddress.SMS_SENDER, CmdCode.SMS_SEND_NEW, messages);
	}
}
