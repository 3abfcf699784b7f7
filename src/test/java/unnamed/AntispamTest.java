package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openRecordingChannel;
import static unnamed.Fixtures.receiveSms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.core.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Anti-spam as the started app wires it: the telephony broadcasts, the rules, the contact groups,
 * the blocked log and the history. No licence is valid here, so every call, SMS, log and history
 * command stops at the licence gate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AntispamTest.EndingTelecom.class)
public class AntispamTest {

	static final String SPAMMER = "+421900111222";

	/** Records every command that reaches the bus, before the licence gate looks at it. */
	static class RecordingDispatcher extends CommandDispatcher2 {
		final List<CommandMessage> sent = new ArrayList<CommandMessage>();

		@Override
		public CommandMessage onCommand(ModuleChannel channel, CommandMessage command) {
			sent.add(command);
			return super.onCommand(channel, command);
		}

		CommandMessage find(CmdCode code) {
			for (CommandMessage command : sent) {
				if (command.getCode() == code) {
					return command;
				}
			}
			return null;
		}
	}

	/** The contacts provider: groups, their members and the members' numbers, as rows set by the test. */
	public static class FakeContacts extends Fixtures.NoContacts {
		static final List<Object[]> groups = new ArrayList<Object[]>();
		static final List<Object[]> members = new ArrayList<Object[]>();
		static final List<Object[]> phones = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			List<Object[]> rows;
			if (uri.getPath().startsWith("/groups")) {
				rows = groups;
				projection = new String[] { "_id", "account_name", "title", "summ_count" };
			} else if (uri.getPath().startsWith("/data/phones")) {
				rows = phones;
				projection = new String[] { "data1", "raw_contact_id" };
			} else {
				rows = members;
				projection = new String[] { "raw_contact_id", "data1" };
			}
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}
	}

	/** Telecom as Android 9 and later have it: endCall ends the call in progress. */
	@Implements(TelecomManager.class)
	public static class EndingTelecom extends ShadowTelecomManager {
		@Implementation
		@Override
		public boolean endCall() {
			setIsInCall(false);
			return true;
		}
	}

	private RecordingDispatcher start() {
		AppRunner.startCore();
		idle();
		RecordingDispatcher bus = new RecordingDispatcher();
		ServiceLocator2.register(CommandDispatcher2.class, bus);
		return bus;
	}

	private static AntispamRule blockRule(String name, String number) {
		AntispamRule rule = new AntispamRule(name, AntispamRule.STATUS_NUMBERS);
		rule.setNumbers(new LinkedList<String>(Arrays.asList(number)));
		return rule;
	}

	private static int newBlockedCount() {
		return SettingsAccessor.getSetting(SettingKey.ANTISPAM_NEW_BLOCKED_COUNT).intValue();
	}

	@Test
	public void incomingCallFromBlockedNumberReachesTheGateAndIsNotEnded() {
		RecordingDispatcher bus = start();
		SettingsAccessor.addSettingItem(SettingKey.ANTISPAM_RULES, blockRule("spam", SPAMMER));

		Intent ringing = new Intent("android.intent.action.PHONE_STATE");
		ringing.putExtra("state", TelephonyManager.EXTRA_STATE_RINGING);
		ringing.putExtra("incoming_number", SPAMMER);
		RuntimeEnvironment.getApplication().sendBroadcast(ringing);
		idle();

		CommandMessage call = bus.find(CmdCode.SYSTEM_BROADCAST_INCOMMING_CALL);
		assertEquals(SPAMMER, call.getData());
		assertEquals(0, newBlockedCount());
		assertNull(bus.find(CmdCode.LOG_ADD));
	}

	@Test
	public void blockedCallHandedToTheModuleIsEndedThroughTelecom() throws Exception {
		RecordingDispatcher bus = start();
		SettingsAccessor.addSettingItem(SettingKey.ANTISPAM_RULES, blockRule("spam", SPAMMER));
		TelecomManager telecom = (TelecomManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELECOM_SERVICE);
		shadowOf(telecom).setIsInCall(true);

		Intent ringing = new Intent("android.intent.action.PHONE_STATE");
		ringing.putExtra("state", TelephonyManager.EXTRA_STATE_RINGING);
		ringing.putExtra("incoming_number", SPAMMER);
		RuntimeEnvironment.getApplication().sendBroadcast(ringing);
		idle();
		// The licence gate drops the check; it is handed to the module the app registered.
		Field modules = CommandDispatcher2.class.getDeclaredField("modules");
		modules.setAccessible(true);
		((Map<ModuleAddress, ModuleHandler>) modules.get(null)).get(ModuleAddress.ANTISPAM_CORE)
				.handleCommand(null, bus.find(CmdCode.SYSTEM_BROADCAST_INCOMMING_CALL));
		assertFalse(telecom.isInCall());
	}

	@Test
	public void idleOrOffhookPhoneStateSendsNoCallCheck() {
		RecordingDispatcher bus = start();
		Intent offhook = new Intent("android.intent.action.PHONE_STATE");
		offhook.putExtra("state", TelephonyManager.EXTRA_STATE_OFFHOOK);
		offhook.putExtra("incoming_number", SPAMMER);
		RuntimeEnvironment.getApplication().sendBroadcast(offhook);
		idle();
		assertNull(bus.find(CmdCode.SYSTEM_BROADCAST_INCOMMING_CALL));
	}

	@Test
	public void endOfAnActiveCallIsReportedOnlyAfterOffhook() {
		RecordingDispatcher bus = start();
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(bus.find(CmdCode.PHONE_STATE_CALL_ENDED));

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ModuleAddress.ANTISPAM_CORE, bus.find(CmdCode.PHONE_STATE_CALL_ENDED).getAddress());
	}

	private String dial(String number) {
		final String[] result = new String[1];
		Intent outgoing = new Intent("android.intent.action.NEW_OUTGOING_CALL");
		outgoing.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(outgoing, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		idle();
		return result[0];
	}

	@Test
	public void outgoingCallToBlockedNumberReachesTheGateAndGoesThrough() {
		RecordingDispatcher bus = start();
		SettingsAccessor.addSettingItem(SettingKey.ANTISPAM_RULES, blockRule("spam", SPAMMER));

		assertEquals(SPAMMER, dial(SPAMMER));
		CommandMessage call = bus.find(CmdCode.SYSTEM_BROADCAST_OUTGOING_CALL);
		assertEquals(SPAMMER, call.getData());
		assertNull(call.getResult());
		assertEquals(0, newBlockedCount());
	}

	@Test
	public void emergencyCallIsNeverChecked() {
		RecordingDispatcher bus = start();
		assertEquals("112", dial("112"));
		assertNull(bus.find(CmdCode.SYSTEM_BROADCAST_OUTGOING_CALL));
	}

	@Test
	public void smsFromBlockedSenderReachesTheGateAndIsDelivered() {
		RecordingDispatcher bus = start();
		SettingsAccessor.addSettingItem(SettingKey.ANTISPAM_RULES, blockRule("spam", "+31641600986"));

		boolean delivered = receiveSms("How are you?");

		SmsMessage message = (SmsMessage) bus.find(CmdCode.ANTISPAM_SMS_RECIEVED).getData();
		assertEquals("+31641600986", message.getSender());
		assertEquals("How are you?", message.getBody());
		assertTrue(delivered);
		assertEquals(0, newBlockedCount());
	}

	@Test
	public void mmsPushReachesTheGate() {
		RecordingDispatcher bus = start();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED"));
		idle();
		CommandMessage mms = bus.find(CmdCode.SYSTEM_BROADCAST_MMS_RECIEVED);
		assertEquals(ModuleAddress.ANTISPAM_CORE, mms.getAddress());
		assertNull(mms.getResult());
	}

	@Test
	public void mmsPushThatCameBeforeTheCoreReachesTheGateOnceTheCoreRuns() {
		// As in a new process, where no core has run yet.
		ServiceLocator2.remove(BroadcastDispatcher.class);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED"));
		idle();
		CoreService core = AppRunner.startCore();
		RecordingDispatcher bus = new RecordingDispatcher();
		ServiceLocator2.register(CommandDispatcher2.class, bus);
		// Android hands the receiver's start request to the service once it runs.
		core.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
		assertEquals(ModuleAddress.ANTISPAM_CORE, bus.find(CmdCode.SYSTEM_BROADCAST_MMS_RECIEVED).getAddress());
	}

	@Test
	public void eachTelephonyBroadcastIsHandledOnce() {
		RecordingDispatcher bus = start();
		Intent ringing = new Intent("android.intent.action.PHONE_STATE");
		ringing.putExtra("state", TelephonyManager.EXTRA_STATE_RINGING);
		ringing.putExtra("incoming_number", SPAMMER);
		for (Intent intent : new Intent[] { ringing, new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED"),
				new Intent("android.intent.action.SIM_STATE_CHANGED") }) {
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
			idle();
		}
		dial(SPAMMER);
		receiveSms("Hi");

		List<CmdCode> codes = new ArrayList<CmdCode>();
		for (CommandMessage command : bus.sent) {
			codes.add(command.getCode());
		}
		for (CmdCode code : new CmdCode[] { CmdCode.SYSTEM_BROADCAST_INCOMMING_CALL, CmdCode.SYSTEM_BROADCAST_MMS_RECIEVED,
				CmdCode.ANTITHEFT_SIM_STATE_CHANGED, CmdCode.SYSTEM_BROADCAST_OUTGOING_CALL, CmdCode.ANTISPAM_SMS_RECIEVED }) {
			assertEquals(code.name(), 1, Collections.frequency(codes, code));
		}
	}

	@Test
	public void rulesAreListedAndCountedPerTypeWhileEditsStopAtTheGate() {
		start();
		SettingsAccessor.addSettingItem(SettingKey.ANTISPAM_RULES, blockRule("user", SPAMMER));
		AntispamRule admin = blockRule("admin", "+100");
		admin.setRuleType(AntispamRule.RuleType.ADMIN);
		SettingsAccessor.addSettingItem(SettingKey.ANTISPAM_ADMIN_RULES, admin);
		SettingsAccessor.addSettingItem(SettingKey.ANTISPAM_ADMIN_RULES, blockRule("admin2", "+200"));

		List<AntispamRule> user = (List<AntispamRule>) CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_CORE,
				CmdCode.ANTISPAM_GET_RULES, AntispamRule.RuleType.USER).getResult();
		List<AntispamRule> admins = (List<AntispamRule>) CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_CORE,
				CmdCode.ANTISPAM_GET_RULES, AntispamRule.RuleType.ADMIN).getResult();
		assertEquals(1, user.size());
		assertEquals("user", user.get(0).getName());
		assertEquals(2, admins.size());
		// Each returned rule carries the type it was asked for.
		assertEquals(AntispamRule.RuleType.ADMIN, admins.get(1).getRuleType());
		assertEquals(2, CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_GET_RULES_COUNT,
				AntispamRule.RuleType.ADMIN).getResult());

		CommandMessage add = CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_ADD_RULE, blockRule("new", "+300"));
		assertNull(add.getResult());
		CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_DELETE_RULE, user.get(0));
		assertEquals(1, CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_GET_RULES_COUNT,
				AntispamRule.RuleType.USER).getResult());
	}

	private static void fillContacts() {
		FakeContacts.groups.clear();
		FakeContacts.members.clear();
		FakeContacts.phones.clear();
		FakeContacts.groups.add(new Object[] { 1, "me@example.org", "System Group: Friends", 1 });
		FakeContacts.members.add(new Object[] { 10, 1 });
		FakeContacts.phones.add(new Object[] { "+420777000111", 10 });
		FakeContacts.phones.add(new Object[] { "+420777000222", 11 });
	}

	private static List<ContactGroup> groupsWhen(int size) {
		List<ContactGroup> groups = null;
		for (int i = 0; i < 200; i++) {
			idle();
			groups = (List<ContactGroup>) CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_CORE,
					CmdCode.ANTISPAM_GET_CONTACT_GROUPS).getResult();
			if (groups.size() == size) {
				return groups;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return groups;
	}

	@Test
	public void contactGroupsAreReadAtStartAndResyncedWhenContactsChange() {
		fillContacts();
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		start();

		List<ContactGroup> groups = groupsWhen(1);
		assertEquals("Friends", groups.get(0).getTitle());
		assertEquals(1, groups.get(0).getNumbers().size());
		assertTrue(groups.get(0).getNumbers().contains("+420777000111"));

		FakeContacts.groups.add(new Object[] { 2, "me@example.org", "Work", 1 });
		FakeContacts.members.add(new Object[] { 11, 2 });
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
		groups = groupsWhen(2);
		assertEquals(2, groups.size());

		// A rule on a contact group gets the group it names when the rules are read.
		AntispamRule rule = new AntispamRule("work", AntispamRule.STATUS_NUMBERS);
		rule.setLocationType(AntispamRule.LOCATION_CONTACT_GROUP);
		rule.setContactGroup(groups.get(1));
		SettingsAccessor.addSettingItem(SettingKey.ANTISPAM_RULES, rule);
		List<AntispamRule> rules = (List<AntispamRule>) CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_CORE,
				CmdCode.ANTISPAM_GET_RULES, AntispamRule.RuleType.USER).getResult();
		assertEquals(groups.get(1).getNumbers(), rules.get(0).getContactGroup().getNumbers());
	}

	@Test
	public void newBlockedCountIsPushedToThePageWhileLogAndHistoryStopAtTheGate() {
		start();
		List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
		ModuleChannel page = openRecordingChannel(AntispamTest.class, replies);
		page.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.UI_CHANNEL_INIT);

		SettingsAccessor.setSetting(SettingKey.ANTISPAM_NEW_BLOCKED_COUNT, Integer.valueOf(2));
		assertEquals(ReplyCmdCode.ANTISPAM_GET_NEW_BLOCKED_COUNT, replies.get(replies.size() - 1).getCode());
		assertEquals(2, replies.get(replies.size() - 1).getData());
		// Without a licence the module shows as disabled, whatever the count.
		assertEquals(ModuleState.DISABLED, page.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.COMMON_GET_MODULE_STATUS).getResult());

		replies.clear();
		assertNull(page.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_GET_NEW_BLOCKED_COUNT).getResult());
		page.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.LOG_GET_COUNT);
		page.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.LOG_DELETE_ALL);
		page.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_GET_HISTORY_COMPLETE);
		page.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_GET_LAST_COMUNICATION);
		idle();
		assertTrue(replies.isEmpty());
		// The complete history would reset the count; behind the gate it stays.
		assertEquals(2, newBlockedCount());
	}

	@Test
	public void releasedPageHearsNoMoreCounts() {
		start();
		List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
		ModuleChannel page = openRecordingChannel(AntispamTest.class, replies);
		page.sendCommand(ModuleAddress.ANTISPAM_UI, CmdCode.UI_CHANNEL_INIT);
		page.release();
		SettingsAccessor.setSetting(SettingKey.ANTISPAM_NEW_BLOCKED_COUNT, Integer.valueOf(5));
		assertTrue(replies.isEmpty());
	}
}
