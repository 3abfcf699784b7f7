package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.collectTexts;
import static unnamed.Fixtures.deliverWrite;
import static unnamed.Fixtures.findText;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.startCoreAndEngine;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.DialogActivity;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.nativeapi.common.NativeInit;
import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;
import com.quanorix.ems2.nativeapi.scanner.ScannerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The antivirus as the started app wires it. No licence is valid here, so the page's scan and
 * update stop at the licence gate, as does the real-time scan of a download; the engine start-up,
 * the crash handling, the monitor itself, the database age and the quarantine upkeep run without it.
 * The tests of the scan report, threat and quarantine pages hand the commands the gate drops
 * straight to their module; the licence stays invalid.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusTest {
	private static final long DAY = 86400000L;
	private static final String SIGNATURE = "QUANORIX-STANDIN-TEST-SIGNATURE";

	private static File filesDir() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	private static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/** Starts the app with the database last updated that many days ago and taps the antivirus tile. */
	private static Activity openPageWithDatabaseAge(int days) throws InterruptedException {
		Activity activity = AppRunner.start();
		assertTrue(ServiceLocator2.get(VirusDatabaseRegistry.class).await(20000));
		SettingsAccessor.setSetting(SettingKey.LAST_UPDATE_TIME, AndroidVersion.now() - days * DAY - 60000L);
		activity.findViewById(R.id.tile_antivirus).performClick();
		idle();
		return activity;
	}

	private static List<String> screen(Activity activity) {
		return collectTexts(activity.getWindow().getDecorView(), new ArrayList<String>());
	}

	private static boolean waitForMainLooperWork(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void engineStartsWithTheAppAndLoadsItsModules() throws InterruptedException {
		startCoreAndEngine();
		assertTrue(NativeInit.isInitialized());
		assertTrue(ScannerModule.isInitialized());
		for (String name : new String[] { "em000_32.dat", "em007_32.dat", "em025_32.dat", "em026_32.dat", "em027_32.dat", "em032_32.dat" }) {
			assertTrue(name, new File(filesDir(), name).isFile());
		}
		assertFalse(SignatureDatabase.getVersion().isEmpty());
	}

	@Test
	public void pageShowsDatabaseAgeAndItsScanAndUpdateStopAtTheLicenceGate() throws InterruptedException {
		Activity activity = openPageWithDatabaseAge(3);
		String version = SignatureDatabase.getVersion();
		assertTrue(screen(activity).contains("Version " + version + " (3 days old)"));
		long lastUpdate = SettingsAccessor.getSetting(SettingKey.LAST_UPDATE_TIME).longValue();

		activity.findViewById(R.id.scan_button).performClick();
		idle();
		// The on-demand module never got the start: it still answers "idle".
		assertEquals(Integer.valueOf(0), CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.UI_CHANNEL_INIT).getResult());
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_IN_PROGRESS).getResult());

		activity.findViewById(R.id.update_virus_db).performClick();
		idle();
		assertTrue(screen(activity).contains(activity.getString(R.string.antivirus_updating)));
		assertFalse(new File(VirusDatabaseUpdater.updateLockPath).exists());
		assertEquals(lastUpdate, SettingsAccessor.getSetting(SettingKey.LAST_UPDATE_TIME).longValue());
	}

	@Test
	public void databaseOlderThanAWeekIsMarkedOnThePageButRaisesNoStatusWithoutALicence() throws InterruptedException {
		Activity activity = openPageWithDatabaseAge(8);
		assertTrue(screen(activity).contains("Version " + SignatureDatabase.getVersion() + " (8 days old)"));
		TextView title = findText(activity.getWindow().getDecorView(), activity.getString(R.string.antivirus_update_database));
		assertEquals(activity.getResources().getColor(R.color.text_attention_required), title.getCurrentTextColor());
		assertEquals(Boolean.TRUE, CommandDispatcher.sendCommand(ModuleAddress.UPDATER, CmdCode.VIRUS_GET_DATABASE_OUT_OF_DATE).getResult());
		// The device holds no licence, so the old database raises no protection status.
		CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_PERIODIC_REFRESH);
		assertFalse(ServiceLocator2.get(ProtectionStatusModule.class).hasStatus(8));

		// Whole days count: seven days and a bit is not old yet.
		SettingsAccessor.setSetting(SettingKey.LAST_UPDATE_TIME, AndroidVersion.now() - 7 * DAY - 60000L);
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.UPDATER, CmdCode.VIRUS_GET_DATABASE_OUT_OF_DATE).getResult());
	}

	@Test
	public void downloadMonitorReportsNewFilesWhileRealTimeScanIsOnAndTheScanStopsAtTheGate() throws Exception {
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		// The monitor is made once per process; each test here has a storage folder of its own.
		Field observer = DownloadMonitor.class.getDeclaredField("observer");
		observer.setAccessible(true);
		observer.set(null, null);
		startCoreAndEngine();

		deliverWrite(write(new File(downloads, "eicar.bin"), "x" + SIGNATURE + "x"));
		assertTrue(waitForMainLooperWork(5000));
		idle();
		Thread.sleep(300);
		idle();
		assertFalse(ServiceLocator2.get(ProtectionStatusModule.class).hasStatus(2));
		assertEquals(0, AppContext.getContext().getUnresolvedThreatsCount());

		SettingsAccessor.setSetting(SettingKey.ON_ACCESS_SCAN_ENABLED, Boolean.FALSE);
		idle();
		deliverWrite(write(new File(downloads, "second.bin"), "x" + SIGNATURE + "x"));
		assertFalse(waitForMainLooperWork(1500));
	}

	@Test
	public void startLogsTheLastNativeCrashOnceAndClearsDumpsAndMarksACrashedUpdate() throws Exception {
		write(new File(filesDir(), "crashreports/nativecrash1000.log"), "engine crashed in module 7");
		File dump = write(new File(filesDir(), "NOD0001.dmp"), "dump");
		write(new File(VirusDatabaseUpdater.updateLockPath), "1\n" + System.currentTimeMillis() + "\n0\n");

		startCoreAndEngine();
		int logged = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains("engine crashed in module 7")) {
				logged++;
			}
		}
		assertEquals(1, logged);
		assertFalse(new File(filesDir(), "crashreports").exists());
		assertFalse(dump.exists());
		assertTrue(new FileStamp(VirusDatabaseUpdater.updateLockPath).hasFlag(1));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporting);
	}

	@Test
	public void engineCrashReportsAreWrittenAndOnlyTheNewestFiveKept() throws Exception {
		startCoreAndEngine();
		for (int i = 0; i < 7; i++) {
			NativeCrashHandler.onNativeCrash("crash " + i);
			Thread.sleep(3);
		}
		String[] reports = new File(filesDir(), "crashreports").list();
		assertEquals(5, reports.length);
		String latest = new CrashReportStorage(filesDir() + "/crashreports/").getLatestReport();
		assertTrue(latest.contains("crash 6"));
		// The timestamp and the run time stand on lines of their own.
		assertTrue(latest.split("\n")[1].startsWith("RunTime: "));
	}

	@Test
	public void quarantineUpkeepAtStartDropsOnlyApplicationBackupsOlderThanADay() throws Exception {
		File temp = new File(QuarantinePaths.getQuarantineTempPaths().get(0));
		File old = write(new File(temp, "com.old.app.apk"), "apk");
		old.setLastModified(System.currentTimeMillis() - 2 * DAY);
		File fresh = write(new File(temp, "com.new.app.apk"), "apk");

		startCoreAndEngine();
		for (int i = 0; i < 100 && old.exists(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(old.exists());
		assertTrue(fresh.exists());
	}

	private static File download() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "eicar.bin");
	}

	/** Starts the app, hands these commands past the gate, downloads an infected file and waits until it is an unresolved threat. */
	private static void downloadThreat(CmdCode... handed) throws Exception {
		Field observer = DownloadMonitor.class.getDeclaredField("observer");
		observer.setAccessible(true);
		observer.set(null, null);
		startCoreAndEngine();
		Fixtures.recordBus(handed);
		deliverWrite(write(download(), "x" + SIGNATURE + "x"));
		for (int i = 0; i < 250 && AppContext.getContext().getUnresolvedThreatsCount() == 0; i++) {
			Fixtures.settle(1);
		}
		Fixtures.settle(10);
	}

	/** Waits for the rows of the list page the activity shows, checks them all and taps the button. */
	private static void checkAllAndTap(Activity page, int button) {
		for (int i = 0; i < 200 && rows(page) == 0; i++) {
			Fixtures.settle(1);
		}
		ViewGroup list = (ViewGroup) page.findViewById(R.id.antivirus_list);
		assertTrue(list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).performClick();
		}
		page.findViewById(button).performClick();
		Fixtures.settle(20);
	}

	private static int rows(Activity page) {
		return ((ViewGroup) page.findViewById(R.id.antivirus_list)).getChildCount();
	}

	/** Quarantines a downloaded threat from the unresolved threats page and opens the quarantine page. */
	private static PageActivity quarantineDownload() throws Exception {
		downloadThreat(CmdCode.ANTIVIRUS_FILE_DOWNLOADED, CmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS, CmdCode.ANTIVIRUS_RESOLVE_THREATS,
				CmdCode.ANTIVIRUS_QUARANTINE_INSERT_LIST, CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS, CmdCode.ANTIVIRUS_QUARANTINE_RESTORE);
		checkAllAndTap(Fixtures.open(UnresolvedThreatsPage.class), R.id.antivirus_quarantine_button);
		assertFalse(download().exists());
		return Fixtures.open(QuarantinePage.class);
	}

	@Test
	public void doneOnTheScanReportClosesIt() throws Exception {
		startCoreAndEngine();
		Fixtures.recordBus(CmdCode.ANTIVIRUS_ODSCAN_START, CmdCode.ANTIVIRUS_GET_SCAN_REPORT, CmdCode.ANTIVIRUS_ODSCAN_RESOLVE_THREATS);
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		activity.findViewById(R.id.tile_antivirus).performClick();
		idle();
		activity.findViewById(R.id.scan_button).performClick();
		for (int i = 0; i < 500 && activity.findViewById(R.id.antivirus_done_button) == null; i++) {
			Fixtures.settle(1);
		}
		activity.findViewById(R.id.antivirus_done_button).performClick();
		idle();
		assertEquals(Integer.valueOf(0), CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.UI_CHANNEL_INIT).getResult());
	}

	@Test
	public void pauseTappedOnAPageLeftBehindByAnEndedScanLeavesNoScanRunning() throws Exception {
		// Enough media files that the scan still runs when it is paused.
		for (int i = 0; i < 5000; i++) {
			write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "media/" + i + ".txt"), "clean");
		}
		startCoreAndEngine();
		Fixtures.recordBus(CmdCode.ANTIVIRUS_ODSCAN_START, CmdCode.ANTIVIRUS_ODSCAN_PAUSE, CmdCode.ANTIVIRUS_ODSCAN_RESUME, CmdCode.ANTIVIRUS_GET_SCAN_REPORT);
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		first.findViewById(R.id.tile_antivirus).performClick();
		idle();
		View button = first.findViewById(R.id.scan_button);
		button.performClick();
		// Pause as soon as the page shows the running scan.
		for (int i = 0; i < 5000 && findText(button, first.getString(R.string.antivirus_pause_scan)) == null; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(1);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		button.performClick();
		// The page opened again, as the scan notification opens it, resumes the scan and shows its end.
		PageActivity second = Fixtures.open(AntivirusPage.class);
		second.findViewById(R.id.scan_button).performClick();
		for (int i = 0; i < 500 && second.findViewById(R.id.antivirus_done_button) == null; i++) {
			Fixtures.settle(1);
		}
		// The first page still shows the paused scan: its tap asks to pause a scan that has ended.
		button.performClick();
		idle();
		assertEquals(Integer.valueOf(3), CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.UI_CHANNEL_INIT).getResult());
	}

	@Test
	public void ignoredThreatLeavesTheUnresolvedThreatsPage() throws Exception {
		downloadThreat(CmdCode.ANTIVIRUS_FILE_DOWNLOADED, CmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS, CmdCode.ANTIVIRUS_RESOLVE_THREATS);
		PageActivity page = Fixtures.open(UnresolvedThreatsPage.class);
		checkAllAndTap(page, R.id.antivirus_ignore_button);
		assertEquals(0, rows(page));
	}

	@Test
	public void restoredFileLeavesTheQuarantinePage() throws Exception {
		PageActivity page = quarantineDownload();
		checkAllAndTap(page, R.id.antivirus_restore_button);
		assertTrue(download().exists());
		assertEquals(0, rows(page));
	}

	@Test
	public void failedRestoreNamesTheFileAndTheReason() throws Exception {
		PageActivity page = quarantineDownload();
		File file = download();
		// The downloads folder is gone and a file holds its name, so the file cannot go back.
		File folder = file.getParentFile();
		assertTrue(folder.renameTo(new File(folder.getPath() + ".gone")));
		write(folder, "not a folder");
		checkAllAndTap(page, R.id.antivirus_restore_button);

		// The dialog started last.
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, shown).setup().get();
		assertTrue(screen(dialog).contains(dialog.getString(R.string.quarantine_restore_failed_unknown_reason_description, file.getPath())));
	}
}
