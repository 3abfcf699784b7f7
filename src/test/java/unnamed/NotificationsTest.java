package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.page;
import static unnamed.Fixtures.recordBus;
import static unnamed.Fixtures.startCoreAndEngine;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ongoing notification as the started app fills it: the most urgent source is shown, a tap
 * opens its page, and a dismissed source keeps away for its repeat interval.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@Before
	public void forgetEarlierTests() throws Exception {
		// The notifier is a process-wide singleton; each test starts the app afresh.
		java.lang.reflect.Field instance = ForegroundNotifier.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static Notification posted() {
		idle();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1);
	}

	private static String text(Notification notification) {
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static MainActivity tap(Notification notification) {
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		idle();
		return activity;
	}

	private static void licenceState(ValidityState state) {
		CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.LICENSE_STATE_CHANGED, state);
	}

	@Test
	public void missingLicenceIsShownFromStartAndATapOpensActivationThenDismissesIt() {
		AppRunner.startCore();
		Notification notification = posted();
		assertEquals(AppResources.getString2(R.string.notification_license_expired), text(notification));
		assertEquals(AppResources.getString2(R.string.notification_ticker_license_expired), String.valueOf(notification.tickerText));
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		assertTrue(page(tap(notification)) instanceof ActivationWizard);
		assertNull(posted());
		assertTrue(SettingsAccessor.getSetting(SettingKey.LICENSE_EXPIRY_NOTIFICATION_TIME) > 0);
	}

	@Test
	public void dismissedLicenceNoticeReturnsOnlyAfterFortyEightHours() {
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.LICENSE_EXPIRY_NOTIFICATION_TIME, AndroidVersion.now() - 3600000L);
		licenceState(ValidityState.EXPIRED);
		assertNull(posted());

		SettingsAccessor.setSetting(SettingKey.LICENSE_EXPIRY_NOTIFICATION_TIME, AndroidVersion.now() - 49 * 3600000L);
		licenceState(ValidityState.EXPIRE_SOON);
		assertEquals(AppResources.getString2(R.string.notification_license_is_going_to_expire), text(posted()));
	}

	@Test
	public void validLicenceFallsBackToMaximumProtectionWhoseTapOpensTheMainScreen() {
		AppRunner.startCore();
		licenceState(ValidityState.VALID);
		Notification notification = posted();
		assertEquals(AppResources.getString2(R.string.status_maximum_protection), text(notification));
		assertEquals(View.VISIBLE, tap(notification).findViewById(R.id.main_menu).getVisibility());

		licenceState(ValidityState.EXPIRED);
		assertEquals(AppResources.getString2(R.string.notification_license_expired), text(posted()));
	}

	@Test
	public void removedDeviceAdminAsksForUninstallProtectionAheadOfTheLicence() {
		AppRunner.startCore();
		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_REMOVED);
		Notification notification = posted();
		assertEquals(AppResources.getString2(R.string.notification_turn_on_uninstall_protection), text(notification));
		assertTrue(page(tap(notification)) instanceof UninstallProtectionPage);

		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_ADDED);
		assertEquals(AppResources.getString2(R.string.notification_license_expired), text(posted()));
	}

	@Test
	public void runningScanShowsItsProgressUntilItEnds() throws Exception {
		startCoreAndEngine();
		List<CmdCode> sent = recordBus(CmdCode.ANTIVIRUS_ODSCAN_START, CmdCode.ANTIVIRUS_ODSCAN_STARTED,
				CmdCode.ANTIVIRUS_ODSCAN_NOTIFICATION_CHANNEL_INIT, CmdCode.ANTIVIRUS_ODSCAN_FINISHED);
		CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_START);
		// The percents the notification shows for the scan, after each of its steps on the main thread.
		String scanning = AppResources.getString2(R.string.notification_scanning);
		List<Integer> percents = new ArrayList<Integer>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 2000 && !sent.contains(CmdCode.ANTIVIRUS_ODSCAN_FINISHED); i++) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
				Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
						.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
				if (text(notification).startsWith(scanning)) {
					percents.add(notification.extras.getInt(Notification.EXTRA_PROGRESS));
				}
			}
		}
		assertTrue(percents.toString(), percents.contains(100));
		assertEquals(AppResources.getString2(R.string.notification_license_expired), text(posted()));
	}
}
