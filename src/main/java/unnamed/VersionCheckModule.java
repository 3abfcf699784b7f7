/*
 * Tracks the application's self-update state as an UpdateStatus plus the UpdateInfo of an
 * available or downloaded version. At init it restores the first persisted entry, deleting stale
 * package files on the way. Commands start at most one AppVersionUpdater at a time.
 * VersionCheckTaskListener feeds progress and results back through setUpdateStatus,
 * onDownloadFinished and notifyStatus, and clears versionCheckTask when done. setUpdateInfo keeps
 * the persisted list in step with the field, and status reaches the UI only once a UI channel has
 * been registered.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class VersionCheckModule extends BaseModule {
  /**
   * Non-null while a check or download task is running. It is package-visible so the task listener
   * can clear it.
   */
  AppVersionUpdater versionCheckTask;
  /**
   * Receives download progress replies from the listener; stays null until the
   * notification-channel init command arrives.
   */
  ModuleChannel notificationChannel;
  private ModuleChannel uiChannel;
  private UpdateStatus updateStatus;
  private UpdateInfo updateInfo;

  public VersionCheckModule() {
    versionCheckTask = null;
    notificationChannel = null;
    uiChannel = null;
    updateStatus = UpdateStatus.DEFAULT;
    updateInfo = null;
  }

  @Override
  public ModuleAddress getAddress() {
    return ModuleAddress.VERSION_CHECK;
  }

  @Override
  protected void onInit() {
    super.onInit();
    setUpdateInfo(findLatestDownloadedVersion());
    UpdateStatus status = UpdateStatus.DEFAULT;
    // With no stored info the status stays DEFAULT. Info with a file path such as "ems3.0.apk"
    // gives INSTALL; info with an empty path gives READY_FOR_DOWNLOADING.
    if (getUpdateInfo() != null) {
      status = UpdateStatus.INSTALL;
      if (TextUtils2.isEmpty(getUpdateInfo().getFilePath())) {
        status = UpdateStatus.READY_FOR_DOWNLOADING;
      }
    }
    setUpdateStatus(status);
  }

  @Override
  public void handleCommand(ModuleChannel channel, CommandMessage cmd) {
    switch (cmd.getCode()) {
      case UI_CHANNEL_INIT:
        uiChannel = channel;
        break;
      case VERSION_CHECK_NOTIFICATION_CHANNEL_INIT:
        notificationChannel = channel;
        break;
      case VERSION_CHECK_START_DOWNLOAD:
        // A download starts only from READY_FOR_DOWNLOADING; in every other state the command is
        // ignored.
        if (UpdateStatus.READY_FOR_DOWNLOADING == notifyListeners()) {
          startVersionCheckTask(
              new NewVersionRequest(NewVersionRequest.NewVersionCommand.START_DOWNLOADING_NEW_VERSION,
                                    getUpdateInfo()));
        }
        break;
      case VERSION_CHECK_TRY:
        // A try starts only from DEFAULT or INSTALL. The current status is sent to the UI either
        // way, and it reads CHECK_IN_PROGRESS when a task was just started.
        if ((notifyListeners() == UpdateStatus.DEFAULT) || (notifyListeners() == UpdateStatus.INSTALL)) {
          startVersionCheckTask(new NewVersionRequest(NewVersionRequest.NewVersionCommand.TRY_NEW_VERSION));
        }
        notifyStatus(notifyListeners());
        break;
      case VERSION_CHECK_GET_UPDATE_INFO:
        // Hands out the current info and clears status 7, which onDownloadFinished raises after a
        // finished download.
        cmd.setResult(updateInfo);
        ProtectionStatusModule statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
        statusMgr.removeStatus(7);
        break;
      case VERSION_CHECK_GET_UPDATE_STATUS:
        // The file check runs first, so a package deleted from disk is reported as DEFAULT rather
        // than INSTALL.
        checkInstallFileExists();
        cmd.setResult(notifyListeners());
        break;
    }

    super.handleCommand(channel, cmd);
  }

  /**
   * Only returns the stored status; it sends nothing to anyone.
   */
  public UpdateStatus notifyListeners() {
    return updateStatus;
  }

  private void checkInstallFileExists() {
    // Applies only in INSTALL with a non-null path. A missing file resets the status to DEFAULT
    // and clears the info, which also empties the persisted list.
    if ((updateStatus == UpdateStatus.INSTALL) && (getUpdateInfo() != null)) {
      if ((getUpdateInfo().getFilePath() != null) && (!new File(getUpdateInfo().getFilePath()).exists())) {
          setUpdateStatus(UpdateStatus.DEFAULT);
          setUpdateInfo((UpdateInfo) null);
      }
    }
  }

  public void setUpdateStatus(UpdateStatus newStatus) {
    updateStatus = newStatus;
    // Only these three states broadcast a refresh; CHECK_IN_PROGRESS and DOWNLOAD_IN_PROGRESS
    // change the field silently.
    if ((updateStatus == UpdateStatus.INSTALL) ||
       (updateStatus == UpdateStatus.READY_FOR_DOWNLOADING) ||
       (updateStatus == UpdateStatus.DEFAULT)) {
      CommandDispatcher.sendCommand(ModuleAddress.SETTINGS_STATUS,
                           CmdCode.BROADCAST_REFRESH_MODULE_STATUS);
    }
  }

  /**
   * Only the first stored entry counts. If it is not newer than the running version, null is
   * returned and every matching file is deleted. Otherwise only files whose name holds its version are kept,
   * e.g. "ems3.0.apk" gives "3.0". An empty list deletes nothing.
   */
  private UpdateInfo findLatestDownloadedVersion() {
    List<UpdateInfo> listOfDownloadedVersions = SettingsAccessor.getSettingList(SettingKey.DOWNLOADED_VERSIONS);
    UpdateInfo downloadedUpdateInfo = null;
    if (listOfDownloadedVersions.size() > 0) {
      downloadedUpdateInfo = listOfDownloadedVersions.get(0);
      // The stored entry survives only when comparing the running version with it yields
      // NEW_VERSION_AVAILABLE.
      if (VersionRequests.compareVersions(DeviceInfo.getVersion(), downloadedUpdateInfo.getVersion()) != VersionState.NEW_VERSION_AVAILABLE) {
        downloadedUpdateInfo = null;
      }
      File downloadDir = null;
      String downloadPath = PathHelper.getDownloadDirectory();
      // Without a download path, no file is touched, though the result is still returned.
      if (!TextUtils2.isEmpty(downloadPath))
      {
        downloadDir = new File(downloadPath);
        if ((downloadDir.exists()) && (downloadDir.isDirectory())) {
          for (File apk : listApkFiles(downloadDir)) {
            if (downloadedUpdateInfo != null) {
              String apkVersion = apk.getName().replace("ems", "").replace(".apk", "");
              // Files whose parsed version is not EQUAL_VERSION_WITH_CURRENT against the kept
              // entry are deleted.
              if (VersionRequests.compareVersions(downloadedUpdateInfo.getVersion(),
                                                  apkVersion) != VersionState.EQUAL_VERSION_WITH_CURRENT) {
                apk.delete();
              }
            } else {
              apk.delete();
            }
          }
        }
      }
    }
    return downloadedUpdateInfo;
  }

  private File[] listApkFiles(File directory) {
    FilenameFilter apkFileFilter = new EmsFileFilter(this);
    File[] files = directory.listFiles(apkFileFilter);
    // File.listFiles returns null when the path cannot be listed, so null becomes an empty array
    // and the caller's loop does nothing.
    return files != null ? files : new File[0];
  }

  private void startVersionCheckTask(NewVersionRequest versionrequest) {
    // Only one task may run; a second request while one is running is just logged at level 8 and
    // dropped.
    if (versionCheckTask == null) {
      // The status is set and sent before the task is sent, so the UI sees CHECK_IN_PROGRESS
      // before any task event arrives.
      setUpdateStatus(UpdateStatus.CHECK_IN_PROGRESS);
      notifyStatus(notifyListeners());
      versionCheckTask = new AppVersionUpdater();
      versionCheckTask.setVersionCheckConfig(VersionRequests.createCurrentVersionInfo());
      versionCheckTask.setListener(new VersionCheckTaskListener(this));
      MessageSender.sendMessageWithData(versionCheckTask, versionrequest);
    } else {
      Logger.log(8, VersionCheckModule.class, new Object[] { "runVersionCheckTask() m_versionCheckTask != null" });
    }
  }

  void onDownloadFinished(UpdateInfo updateInfo) {
    setUpdateInfo(updateInfo);
    // A non-empty path means the package is on disk, which gives status 7 and INSTALL. An empty
    // path means a version is only available, which gives status 18 and READY_FOR_DOWNLOADING.
    // Both statuses carry the version.
    if (!TextUtils2.isEmpty(updateInfo.getFilePath())) {
      ProtectionStatusModule statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
      statusMgr.addStatus(7, getUpdateInfo().getVersion());
      setUpdateStatus(UpdateStatus.INSTALL);
    } else {
      ProtectionStatusModule statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
      statusMgr.addStatus(18, getUpdateInfo().getVersion());
      setUpdateStatus(UpdateStatus.READY_FOR_DOWNLOADING);
    }
    notifyStatus(notifyListeners());
  }

  private void setUpdateInfo(UpdateInfo newUpdateInfo) {
    updateInfo = newUpdateInfo;

    // The list is cleared each time, so it holds at most one entry. A null leaves it empty, which
    // findLatestDownloadedVersion reads as nothing downloaded at the next init.
    SettingsAccessor.clearSettingList(SettingKey.DOWNLOADED_VERSIONS);
    if (updateInfo != null) {
      SettingsAccessor.addSettingItem(SettingKey.DOWNLOADED_VERSIONS, updateInfo);
    }
  }

  private UpdateInfo getUpdateInfo() {
    return updateInfo;
  }

  void notifyStatus(UpdateStatus status) {
    // Without a UI channel, status updates are dropped.
    if (uiChannel != null) {
      uiChannel.onReply(new ReplyMessage(ReplyCmdCode.VERSION_CHECK_GET_STATUS_RESULT, status));
    }
  }
}
