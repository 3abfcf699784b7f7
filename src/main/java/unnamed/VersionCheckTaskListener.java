/*
 * Maps AppVersionUpdater events onto VersionCheckModule. A failure or a finish clears status 6 and
 * versionCheckTask. A finish that carries an UpdateInfo goes to onDownloadFinished; otherwise the
 * module returns to DEFAULT. Event 1 marks a download in progress and raises status 6. Event 2
 * forwards its payload to the notification channel when one is registered.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

class VersionCheckTaskListener implements BillingCallbacks.BillingListener {
  final VersionCheckModule module;

  VersionCheckTaskListener(VersionCheckModule module) {
    this.module = module;
  }

  @Override
  public void onEvent(int resultCode, Object resultObject) {
    ProtectionStatusModule statusMgr;
    switch (resultCode) {
      case BillingCallbacks.EVENT_FAILED: {
        statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
        statusMgr.removeStatus(6);
        module.setUpdateStatus(UpdateStatus.DEFAULT);
        // The UI is told NO_UPDATE while the module's stored status becomes DEFAULT, so that later
        // start and try commands are accepted again.
        module.notifyStatus(UpdateStatus.NO_UPDATE);
        module.versionCheckTask = null;
        break;
      }
      case BillingCallbacks.EVENT_FINISHED: {
        statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
        statusMgr.removeStatus(6);
        UpdateInfo updateInfo = (UpdateInfo) resultObject;
        if (updateInfo != null) {
          module.onDownloadFinished(updateInfo);
        } else {
          module.setUpdateStatus(UpdateStatus.DEFAULT);
          module.notifyStatus(UpdateStatus.NO_UPDATE);
        }
        module.versionCheckTask = null;
        break;
      }
      case 1: {
        module.setUpdateStatus(UpdateStatus.DOWNLOAD_IN_PROGRESS);
        module.notifyStatus(module.notifyListeners());
        statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
        statusMgr.addStatus(6);
        break;
      }
      case 2: {
        if (module.notificationChannel != null) {
          module.notificationChannel.onReply(
              new ReplyMessage(ReplyCmdCode.VERSION_CHECK_DOWNLOADING_PROGRESS,
              resultObject));
        }
        break;
      }
    }
  }
}
