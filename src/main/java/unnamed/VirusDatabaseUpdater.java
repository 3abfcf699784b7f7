/*
 * Schedules and runs signature database updates and keeps the out-of-date status current.
 * notifyListeners works out the delay to the next periodic update from the last update time, the
 * interval setting and a lock file. The periodic command then triggers a version check and, when
 * allowed, a ModuleUpdateTask, at most one at a time. The lock is touched before each task is sent
 * and reset in onUpdateFinished, so a lock found at scheduling time means the last run never
 * finished. UpdaterTaskListener reports the result back and clears updateTask.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

public class VirusDatabaseUpdater extends BaseModule implements SettingChangeListener {

  public static final String updateLockPath = PathHelper.getRootPath() + "updater_update_in_progress.lock";
  private ModuleChannel replyChannel;
  /**
   * Holds the periodic command until an update finishes, when it is executed again and the next
   * run is scheduled.
   */
  private CommandMessage pendingRequest;
  ModuleUpdateTask updateTask;
  /**
   * True when the last finished update returned a negative result; an overdue reschedule then
   * waits a full interval instead of running at once.
   */
  private boolean updateFailed;
  private FileStamp lockFile;

  public VirusDatabaseUpdater() {
    replyChannel = null;
    updateTask = null;
    updateFailed = false;
    lockFile = new FileStamp(updateLockPath);
  }

  @Override
  public ModuleAddress getAddress() {
    return ModuleAddress.UPDATER;
  }

  @Override
  protected void onAsyncInit() {
    // Registering makes a change to UPDATE_INTERVAL reschedule through onSettingChanged.
    SettingsAccessor.registerListener(SettingKey.UPDATE_INTERVAL, this);
    notifyListeners();
    refreshDatabaseStatus();
    super.onAsyncInit();
  }

  private void notifyListeners() {
    int interval = 0;
    long lastTime = SettingsAccessor.getSetting(SettingKey.LAST_UPDATE_TIME).longValue();
    int updateIntervalMinutes = SettingsAccessor.getSetting(SettingKey.UPDATE_INTERVAL).intValue();
    long now = System.currentTimeMillis();
    // A lock still on disk means the last task never reached onUpdateFinished, so the full
    // interval is used.
    if (lockFile.exists()) {
      interval = updateIntervalMinutes;
      Logger.log(4, VirusDatabaseUpdater.class, new Object[] {
                 "rescheduleAutoUpdate() rescheduled to next interval due to last update native crash"
                                                            });
    }
    else if (lastTime < now) {
      // The delay is in minutes. With an interval of 1440 and a last update 1000 minutes ago, it
      // is 440. At 1500 minutes ago it is -60, which becomes 0 (run now), or 1440 after a failure.
      // A last update time at or after now leaves 0.
      long delta = now - lastTime;
      interval = (int) (updateIntervalMinutes - delta / 60000L);
      if (interval < 0) {
        if (updateFailed) {
          interval = updateIntervalMinutes;
        } else {
          interval = 0;
        }
      }
    }
    SchedulerService processor = ServiceLocator2.getService(SchedulerService.class);
    CommandMessage msg = new CommandMessage(
        ModuleAddress.UPDATER, CmdCode.VIRUS_DATABASE_PERIODIC_UPDATE);
    processor.schedule(msg, interval, 2);
  }

  void onUpdateFinished(int result) {
    lockFile.reset();
    // For -2, an activation resync is sent as well; the reply, status refresh and reschedule
    // follow as for a failure.
    if (result == -2) {
      CommandDispatcher.sendCommand(ModuleAddress.ACTIVATION,
                           CmdCode.ACTIVATION_RESYNC);
    }
    {
      // Any negative result counts as a failure. Results 0 and 1 both store a new last update
      // time, which the later reschedule then measures from.
      updateFailed = result < 0;
      if (!updateFailed) {
        SettingsAccessor.setSetting(SettingKey.LAST_UPDATE_TIME, System.currentTimeMillis());
      }
      // Sent whatever the result, so a first scan waiting for the update runs after a failed one
      // too.
      CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS,
                             CmdCode.VIRUS_DATABASE_UPDATED);
      // Only a periodic update leaves a pending request. It is handed back once and the next one
      // is scheduled.
      if (pendingRequest != null) {
        ServiceLocator2.getService(SchedulerService.class).execute(pendingRequest);
        pendingRequest = null;
        notifyListeners();
      }
      CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS,
                           CmdCode.BROADCAST_REFRESH_MODULE_STATUS);
      if (replyChannel != null) {
        // 0 maps to VIRUS_DATABASE_UPDATED and 1 to NEW_VERSION_CHECK_FINISHED; every other
        // result, -2 included, maps to the error reply. Clearing the channel means each request
        // gets one reply.
        ReplyCmdCode replyCode = ReplyCmdCode.VIRUS_DATABASE_NEW_VERSION_CHECK_FINISHED_ERROR;
        if (result == 0) {
          replyCode = ReplyCmdCode.VIRUS_DATABASE_UPDATED;
        }
        else if (result == 1) {
          replyCode = ReplyCmdCode.VIRUS_DATABASE_NEW_VERSION_CHECK_FINISHED;
        }
        replyChannel.onReply(new ReplyMessage(replyCode));
        replyChannel = null;
      }
      refreshDatabaseStatus();
    }
  }

  @Override
  public void handleCommand(ModuleChannel channel, CommandMessage cmd) {
    switch (cmd.getCode()) {
      case BROADCAST_PERIODIC_REFRESH:
        refreshDatabaseStatus();
        break;
      case VIRUS_DATABASE_UPDATE:
        // If a task is already running, invokeUpdaterTask2 starts nothing, and this channel gets
        // its reply when the running task finishes.
        replyChannel = channel;
        String updateUrl = SettingsAccessor.getSetting(SettingKey.UPDATE_SERVER_URL);
        invokeUpdaterTask2(updateUrl);
        break;
      case VIRUS_DATABASE_IS_UPDATE_IN_PROGRESS:
        cmd.setResult(updateTask != null);
        break;
      case VIRUS_DATABASE_PERIODIC_UPDATE:
        pendingRequest = cmd;
        tryNewVersionCheck();
        replyChannel = channel;
        shouldUpdateNow();
        break;
      case VIRUS_GET_DATABASE_OUT_OF_DATE:
        cmd.setResult(isDatabaseOutOfDate());
        break;
      case VIRUS_GET_DATABASE_VERSION_STATUS:
        VirusDbStatus status = new VirusDbStatus(
            SignatureDatabase.getVersion(), getDaysSinceUpdate());
        cmd.setResult(status);
        break;
      case LICENSE_ACTIVATION_FINISHED_BROADCAST:
        long lastUpdate = SettingsAccessor.getSetting(SettingKey.LAST_UPDATE_TIME).longValue();
        // A zero last update time means no update has completed yet, so activation reschedules at
        // once.
        if (lastUpdate == 0L) {
          notifyListeners();
        }
        break;
    }

    super.handleCommand(channel, cmd);
  }

  private void shouldUpdateNow() {
    long lastUpdate = SettingsAccessor.getSetting(SettingKey.LAST_UPDATE_TIME).longValue();

    // An update runs when none has ever completed, when the license allows PREMIUM, or when the
    // product enables free updates; otherwise only the version check was sent.
    if (lastUpdate == 0
        || LicenseStatus.isLicenseTypeAllowed(LicenseManager.LicenseType.PREMIUM)
        || ProductInfoProvider.getProductInfo().freeUpdatesEnabled) {
      String updateUrl = SettingsAccessor.getSetting(SettingKey.UPDATE_SERVER_URL);
      invokeUpdaterTask2(updateUrl);
    }
  }

  @Override
  protected void onLicenseChanged(LicenseManager.LicenseType newLicense) {
    super.onLicenseChanged(newLicense);
    // With an unknown license, status 8 is cleared, matching refreshDatabaseStatus, which never
    // raises it in that case.
    if (newLicense == LicenseManager.LicenseType.UNKNOWN) {
      ProtectionStatusModule statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
      statusMgr.removeStatus(8);
    }
  }

  @Override
  public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> command) {
    if(key.equals(SettingKey.UPDATE_INTERVAL)) {
      notifyListeners();
    }
  }

  private void invokeUpdaterTask2(String baseUrl) {
    if (updateTask == null) {
      updateTask = new ModuleUpdateTask();
      // The fixed URL gives type 0, "prelease" gives type 1 with no URL set, and anything else
      // gives type 2 with the given URL.
      if (baseUrl.equals("http://update.vendor.example/mobile/ad2")) {
        updateTask.setUpdateUrl(baseUrl);
        updateTask.setUpdateType(0);
      } else if (baseUrl.equals("prelease")) {
        updateTask.setUpdateType(1);
      } else {
        updateTask.setUpdateUrl(baseUrl);
        updateTask.setUpdateType(2);
      }
      Logger.log(4, VirusDatabaseUpdater.class, new Object[] {
          "invokeUpdaterTask() url: ", baseUrl});
      updateTask.setListener(new UpdaterTaskListener(this));
      // This is the Long that UpdaterTaskListener stored from event 1 of an earlier task, passed
      // to the new task as its data.
      Long periodInHours = SettingsAccessor.getSetting(SettingKey.UPDATER_TASK_DATA);
      // The lock is touched just before sending, so a crash during the update leaves it on disk
      // for notifyListeners to find.
      lockFile.touch();
      MessageSender.sendMessageWithData(updateTask, periodInHours);
    }
  }

  private void tryNewVersionCheck() {
    if (ProductInfoProvider.getProductInfo().versionCheckEnabled) {
      CommandDispatcher.sendCommand(ModuleAddress.VERSION_CHECK,
                           CmdCode.VERSION_CHECK_TRY);
    }
  }

  private boolean isDatabaseOutOfDate() {
    int daysAgo = getDaysSinceUpdate();

    // Counts only whole days, so 7.9 days gives 7 and is not out of date. A database reporting the
    // version string "3.1" counts as out of date regardless of age.
    return daysAgo > 7
        || SignatureDatabase.getVersion().equals("3.1");
  }

  private void refreshDatabaseStatus() {
    // With an unknown license the database is always reported up to date and status 8 is cleared.
    if ((LicenseStatus.getLicenseType() != LicenseManager.LicenseType.UNKNOWN)
                    && (isDatabaseOutOfDate())) {
      CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS,
      CmdCode.VIRUS_DATABASE_OUT_OF_DATE);
      ProtectionStatusModule statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
      statusMgr.addStatus(8);
    } else {
      CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS,
              CmdCode.VIRUS_DATABASE_UP_TO_DATE);
      ProtectionStatusModule statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
      statusMgr.removeStatus(8);
    }
  }

  private int getDaysSinceUpdate() {
    int daysAgo = 0;
    long lastUpdate = SettingsAccessor.getSetting(SettingKey.LAST_UPDATE_TIME).longValue();
    // A zero last update time gives 0 days. A clock earlier than the last update is clamped to 0,
    // and the rest is floored; for example, 36 hours gives 1.
    if (lastUpdate > 0L) {
      long now = AndroidVersion.now();
      long elapsedMillis = now - lastUpdate;
      if (elapsedMillis < 0L) elapsedMillis = 0L;
      daysAgo = (int) (elapsedMillis / 86400000L);
    }
    return daysAgo;
  }
}
