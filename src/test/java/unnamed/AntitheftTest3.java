package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.findText;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openAntitheftPage;
import static unnamed.Fixtures.page;
import static unnamed.Fixtures.type;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.AdminReceiver;
import com.quanorix.ems2.gui.LockSupportActivity;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.ServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedList;

/**
 * Anti-theft pages as the user drives them: the trusted SIM and friend lists, the module the pages
 * ask for the inserted SIM and the audit, and the lock's support screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AntitheftTest3 {

	private static void save(MainActivity activity) {
		assertTrue(activity.findViewById(R.id.button_right).isEnabled());
		activity.findViewById(R.id.button_right).performClick();
		idle();
	}

	/** Types into the field, as the user can only while it is enabled. */
	private static void typeInto(MainActivity activity, int id, String value) {
		assertTrue(activity.findViewById(id).isEnabled());
		type(activity, id, value);
	}

	/** Taps the title bar's button of the action. */
	private static void tapAction(MainActivity activity, int code) {
		ViewGroup actions = (ViewGroup) activity.findViewById(R.id.page_title_actions);
		for (int i = 0; i < actions.getChildCount(); i++) {
			if (((ActionButton) actions.getChildAt(i).getTag()).getCode() == code) {
				actions.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("the title bar offers no action " + code);
	}

	/** The list's row that shows the text. */
	private static View row(MainActivity activity, String text) {
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.list_layout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (!(rows.getChildAt(i) instanceof EditText) && findText(rows.getChildAt(i), text) != null) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static void pressRow(MainActivity activity, String text) {
		row(activity, text).performLongClick();
		idle();
	}

	@Test
	public void trustedSimIsAddedEditedAndDeletedOnItsPages() {
		MainActivity activity = openAntitheftPage(R.string.gui_page_trusted_sim);
		tapAction(activity, ActionButton.ADD_BUTTON);
		typeInto(activity, R.id.sim_name, "Work");
		typeInto(activity, R.id.sim_imsi, "231010000000001");
		save(activity);
		LinkedList<TrustedSim> sims = SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS);
		assertEquals(1, sims.size());
		assertEquals("Work", sims.get(0).getName());

		pressRow(activity, "Work");
		tapAction(activity, ActionButton.EDIT_BUTTON);
		assertTrue(page(activity) instanceof AntitheftTrustedSimEditPage);
		typeInto(activity, R.id.sim_name, "Office");
		save(activity);
		assertEquals("Office", ((TrustedSim) SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS).get(0)).getName());

		pressRow(activity, "Office");
		tapAction(activity, ActionButton.DELETE_BUTTON);
		assertTrue(SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS).isEmpty());
		assertTrue(((TrustedSimListPage) page(activity).getController()).getAdapter().getItems().isEmpty());
	}

	@Test
	public void trustedSimSearchKeepsItsFieldFocusedWhileFiltering() {
		MainActivity activity = openAntitheftPage(R.string.gui_page_trusted_sim);
		for (String[] sim : new String[][] {{"Work", "231010000000001"}, {"Home", "231010000000002"}}) {
			tapAction(activity, ActionButton.ADD_BUTTON);
			typeInto(activity, R.id.sim_name, sim[0]);
			typeInto(activity, R.id.sim_imsi, sim[1]);
			save(activity);
		}
		EditText search = (EditText) ((ViewGroup) activity.findViewById(R.id.list_layout)).getChildAt(0);
		assertTrue(search.requestFocus());
		search.setText("ho");
		idle();
		// Each letter filters the rows; the field keeps the focus, so the next letter goes on.
		assertTrue(search.isFocused());
		assertTrue(search.getParent() == activity.findViewById(R.id.list_layout));
		assertEquals(View.VISIBLE, row(activity, "Home").getVisibility());
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.list_layout)).getChildCount());
	}

	@Test
	public void insertedSimIsOfferedLoadedAndItsDeletionConfirmed() {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId("231019999999999");
		MainActivity activity = openAntitheftPage(R.string.gui_page_trusted_sim);
		assertEquals("231019999999999", CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_GET_CURRENT_SIM_IMSI).getResult());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.load_current_layout).getVisibility());

		activity.findViewById(R.id.load_current).performClick();
		idle();
		assertEquals("231019999999999", ((EditText) activity.findViewById(R.id.sim_imsi)).getText().toString());
		save(activity);
		assertEquals(1, SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS).size());
		assertEquals(View.GONE, activity.findViewById(R.id.load_current_layout).getVisibility());

		// Deleting the inserted SIM waits for the confirmation.
		ListPicker<TrustedSim> list = ((TrustedSimListPage) page(activity).getController()).getAdapter();
		pressRow(activity, "231019999999999");
		tapAction(activity, ActionButton.DELETE_BUTTON);
		assertEquals(1, SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS).size());
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
		idle();
		assertTrue(SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS).isEmpty());
		assertTrue(list.getItems().isEmpty());
	}

	@Test
	public void trustedFriendsAreAddedByHandAndTheSelectedDeleted() {
		MainActivity activity = openAntitheftPage(R.string.gui_page_trusted_friends);
		for (String name : new String[] {"Anna", "Cyril", "Dana"}) {
			tapAction(activity, ActionButton.ADD_BUTTON);
			activity.findViewById(R.id.add_manually).performClick();
			typeInto(activity, R.id.person_name, name);
			((EditText) ((ViewGroup) activity.findViewById(R.id.phone_numbers)).getChildAt(0)).setText("+421900111222");
			save(activity);
		}
		LinkedList<TrustedFriend> friends = SettingsAccessor.getSettingList(SettingKey.TRUSTED_FRIENDS);
		assertEquals(3, friends.size());
		assertEquals("Anna", friends.get(0).getName());
		assertEquals("+421900111222", friends.get(0).getPhoneNumbers().get(0));

		// Two selected rows, and the selected look, go together to Delete.
		pressRow(activity, "Anna");
		row(activity, "Cyril").performClick();
		idle();
		assertEquals(activity.getColor(R.color.list_row_selected), ((ColorDrawable) row(activity, "Cyril").getBackground().getCurrent()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(activity, "Dana").getBackground().getCurrent()).getColor());
		tapAction(activity, ActionButton.DELETE_BUTTON);
		friends = SettingsAccessor.getSettingList(SettingKey.TRUSTED_FRIENDS);
		assertEquals(1, friends.size());
		assertEquals("Dana", friends.get(0).getName());
	}

	/** A contacts provider holding one contact, Anna, with one number. */
	public static class OneContact extends Fixtures.NoContacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(uri.getPath().startsWith("/data/phones") ? new Object[] { "+421900111222", 1 } : new Object[] { "Anna", "anna" });
			return cursor;
		}
	}

	@Test
	public void trustedFriendIsPickedFromContactsOnItsPage() throws Exception {
		ResolveInfo contacts = new ResolveInfo();
		contacts.activityInfo = new ActivityInfo();
		contacts.activityInfo.packageName = "org.example.contacts";
		contacts.activityInfo.name = "org.example.contacts.Pick";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), contacts);
		Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);
		MainActivity activity = openAntitheftPage(R.string.gui_page_trusted_friends);
		Fixtures.recordBus(CmdCode.CONTACTS_PICK_CONTACT, CmdCode.CONTACTS_CONTACT_SELECTED);
		tapAction(activity, ActionButton.ADD_BUTTON);
		activity.findViewById(R.id.add_from_contact_list).performClick();
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.page_title_busy).getVisibility());

		// The contacts app, started through the page activity, gives back the picked contact.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PageActivity picker = Robolectric.buildActivity(PageActivity.class, request).setup().get();
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
		idle();
		assertEquals("Anna", ((EditText) activity.findViewById(R.id.person_name)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.page_title_busy).getVisibility());
	}

	@Test
	public void auditAnswersFeatureStatusAndGatesTheStars() {
		AppRunner.startCore();
		Object status = CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_UI, CmdCode.AUDIT_GET_FEATURE_STATUS, AntitheftFeature.values()[0]).getResult();
		assertTrue(status instanceof FeatureStatus);
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_GET_OPTIMIZATION_STARS_COUNT).getResult());
	}

	@Test
	public void deviceAdminIsAskedForAddedAndRemoved() {
		AppRunner.startCore();
		Context context = RuntimeEnvironment.getApplication();
		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_ADD);
		idle();
		assertEquals(ServiceActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// The platform grants the admin and calls the receiver.
		DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(policy).setActiveAdmin(new ComponentName(context, AdminReceiver.class));
		new AdminReceiver().onEnabled(context, null);
		assertEquals(Boolean.TRUE, CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE).getResult());

		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_REMOVE_REQUEST_INTERNAL);
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE).getResult());
	}

	@Test
	public void supportScreenLeavesWhenTheLockIsLifted() {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, 4);
		idle();
		LockSupportActivity support = Robolectric.buildActivity(LockSupportActivity.class).setup().get();
		assertFalse(support.isFinishing());

		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_TRY_UNLOCK, "1234");
		idle();
		assertEquals(Integer.valueOf(0), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		assertTrue(support.isFinishing());
	}
}
