package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Fixtures.deliverWrite;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.recordBus;
import static unnamed.Fixtures.settle;
import static unnamed.Fixtures.startCoreAndEngine;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The antivirus's automatic scans, threat and quarantine work and cloud switches, as the started
 * app wires them. With no valid licence the scans and the threat and quarantine commands stop at
 * the licence gate; the LiveGrid switch and the cloud hashes need none and run.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusTest2 {

	private static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	private static Object odState() {
		return CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.UI_CHANNEL_INIT).getResult();
	}

	private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	@Test
	public void finishedScheduledScanAndPeriodicUpdateAreNotSentAgain() throws Exception {
		startCoreAndEngine();
		final List<CmdCode> sent = recordBus(CmdCode.ANTIVIRUS_ODSCAN_START_SCHEDULED, CmdCode.VIRUS_DATABASE_PERIODIC_UPDATE);
		// As the scheduler sends them when they are due.
		CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_START_SCHEDULED);
		CommandDispatcher.sendCommand(ModuleAddress.UPDATER, CmdCode.VIRUS_DATABASE_PERIODIC_UPDATE);
		waitUntil(() -> sent.contains(CmdCode.ANTIVIRUS_ODSCAN_FINISHED) && sent.contains(CmdCode.VIRUS_DATABASE_UPDATED));
		settle(10);
		assertTrue(sent.contains(CmdCode.ANTIVIRUS_ODSCAN_FINISHED));
		assertEquals(1, Collections.frequency(sent, CmdCode.ANTIVIRUS_ODSCAN_START_SCHEDULED));
		assertEquals(1, Collections.frequency(sent, CmdCode.VIRUS_DATABASE_PERIODIC_UPDATE));
		// The next periodic update is booked.
		assertEquals(2, ServiceLocator2.get(SchedulerService.class).getFlags(CmdCode.VIRUS_DATABASE_PERIODIC_UPDATE));
	}

	@Test
	public void oneDownloadedFileIsReportedOnce() throws Exception {
		java.io.File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		// The monitor is made once per process, for the storage folder of the test that starts first.
		java.lang.reflect.Field monitor = DownloadMonitor.class.getDeclaredField("observer");
		monitor.setAccessible(true);
		monitor.set(null, null);
		startCoreAndEngine();
		List<CmdCode> sent = recordBus();
		java.io.File file = new java.io.File(downloads, "app.apk");
		java.nio.file.Files.write(file.toPath(), "apk".getBytes("UTF-8"));
		deliverWrite(file);
		settle(10);
		assertEquals(1, Collections.frequency(sent, CmdCode.ANTIVIRUS_FILE_DOWNLOADED));
	}

	@Test
	public void scheduledChargingAndFirstScansStopAtTheLicenceGate() throws InterruptedException {
		startCoreAndEngine();
		SchedulerService scheduler = ServiceLocator2.get(SchedulerService.class);

		// Scheduled scan: every day at 00:01. Without premium nothing is booked, and a wake books nothing either.
		SettingsAccessor.setSetting(SettingKey.SCHEDULED_SCAN_DAYS, 127);
		SettingsAccessor.setSetting(SettingKey.SCHEDULED_SCAN_TIME, 1);
		SettingsAccessor.setSetting(SettingKey.SCHEDULED_SCAN_ENABLED, Boolean.TRUE);
		idle();
		assertEquals(-1, scheduler.getFlags(CmdCode.ANTIVIRUS_ODSCAN_START_SCHEDULED));
		broadcast(new Intent(SchedulerService.ACTION_ALARM).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		assertEquals(Integer.valueOf(0), odState());

		// Scan while charging: the battery side answers, the charger command is refused at the gate.
		SettingsAccessor.setSetting(SettingKey.SCAN_WHILE_CHARGING_ENABLED, Boolean.TRUE);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		idle();
		assertEquals(Boolean.TRUE, CommandDispatcher.sendCommand(ModuleAddress.BATTERY_MONITORING,
				CmdCode.BATTERY_MONITORING_IS_BATTERY_CHARGING).getResult());
		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		CommandDispatcher.sendCommand(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK);
		idle();
		assertEquals(-1, scheduler.getFlags(CmdCode.ANTIVIRUS_ODSCAN_START_ON_CHARGER_SCAN));
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.DEVICE_CHARGER_CONNECTED).getResult());
		broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertEquals(Integer.valueOf(0), odState());

		// First scan, as the start-up wizard's last step sends it.
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_START_FIRST).getResult());
		idle();
		assertEquals(Integer.valueOf(0), odState());
	}

	@Test
	public void liveGridSwitchTurnsCloudSubmissionOnAndOffButSendingStopsAtTheGate() throws Exception {
		startCoreAndEngine();
		CommandDispatcher.sendCommand(ModuleAddress.CHARON, CmdCode.CHARON_ACTIVATE);
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return SettingsAccessor.getSetting(SettingKey.LIVE_GRID_ENABLED);
			}
		});
		assertEquals(Boolean.TRUE, CommandDispatcher.sendCommand(ModuleAddress.CHARON, CmdCode.CHARON_IS_ACTIVE).getResult());
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.CHARON, CmdCode.CHARON_SEND_TO_SERVER, Integer.valueOf(3)).getResult());

		CommandDispatcher.sendCommand(ModuleAddress.CHARON, CmdCode.CHARON_DEACTIVATE);
		assertEquals(Boolean.FALSE, SettingsAccessor.getSetting(SettingKey.LIVE_GRID_ENABLED));
		// The engine's module is unloaded in the background.
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return Boolean.FALSE.equals(CommandDispatcher.sendCommand(ModuleAddress.CHARON, CmdCode.CHARON_IS_ACTIVE).getResult());
			}
		});
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.CHARON, CmdCode.CHARON_IS_ACTIVE).getResult());
	}

	@Test
	public void eulaAcceptanceHashesTheInstalledAppsForTheCloud() throws Exception {
		startCoreAndEngine();
		assertEquals(Boolean.FALSE, SettingsAccessor.getSetting(SettingKey.CLOUD_HASHES_DONE));
		CommandDispatcher.sendCommand(ModuleAddress.CLOUD_MAINTENANCE, CmdCode.CALCULATE_CLOUD_HASHES);
		waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return SettingsAccessor.getSetting(SettingKey.CLOUD_HASHES_DONE);
			}
		});
		assertEquals(Boolean.TRUE, SettingsAccessor.getSetting(SettingKey.CLOUD_HASHES_DONE));
	}

	private static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void threatQuarantineAndLogPagesOpenButTheirListsStopAtTheLicenceGate() throws InterruptedException {
		Activity activity = AppRunner.start();
		assertTrue(ServiceLocator2.get(VirusDatabaseRegistry.class).await(20000));
		int[][] pages = { { R.id.quarantine, R.string.antivirus_quarantine }, { R.id.unresolved_threats_menu_item, R.string.antivirus_unresolved_threats },
				{ R.id.logs, R.string.antivirus_logs }, { R.id.white_list, R.string.antivirus_white_list } };
		for (int[] page : pages) {
			if (activity.findViewById(page[0]) == null) {
				activity.findViewById(R.id.tile_antivirus).performClick();
				idle();
			}
			activity.findViewById(page[0]).performClick();
			idle();
			View screen = activity.getWindow().getDecorView();
			assertTrue(activity.getString(page[1]), shows(screen, activity.getString(page[1])));
			// The list requests were refused, so no count or "no threats" summary is shown.
			assertFalse(shows(screen, activity.getString(R.string.antivirus_no_threats_found)));
			assertFalse(shows(screen, AppResources.formatString(R.string.antivirus_quarantine_count, 0)));
			assertFalse(shows(screen, AppResources.formatString(R.string.antivirus_log_count, 0)));
			activity.onBackPressed();
			idle();
		}
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_RESOLVE_THREATS, new java.util.ArrayList<Threat>()).getResult());
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS_COUNT).getResult());
	}
}
