package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

import unnamed.BillingCallbacks.BillingListener;

class SettingsTaskListener implements BillingListener {
  final SettingsModule owner;

  SettingsTaskListener(SettingsModule owner) {
    this.owner = owner;
  }

  /**
   * The result must be a SettingsTaskData for every status, because the cast happens first.
   * Status 0 and a failure are answered; an import applies the settings before the reply is sent.
   * The task reference is reset after either.
   */
  @Override public void onEvent(int statusCode, Object result) {
    SettingsTaskData taskData = (SettingsTaskData) result;
    switch (statusCode) {
      case BillingCallbacks.EVENT_HANDLED:
        switch (taskData.getType()) {
          case SettingsTask.TYPE_IMPORT:
            owner.applyConfiguration(taskData);
            if (owner.channel != null) {
              owner.channel.onReply(new ReplyMessage(ReplyCmdCode.SETTINGS_IMPORT_RESULT, taskData.getData()));
            }
            break;
          case SettingsTask.TYPE_EXPORT:
            if (owner.channel != null) {
              owner.channel.onReply(new ReplyMessage(ReplyCmdCode.SETTINGS_EXPORT_RESULT, taskData.getData()));
            }
            break;
        }
        owner.settingsTask = null;
        break;
      case BillingCallbacks.EVENT_FAILED:
        // A failed import or export is answered too, without data.
        if (owner.channel != null) {
          owner.channel.onReply(new ReplyMessage(taskData.getType() == SettingsTask.TYPE_IMPORT ? ReplyCmdCode.SETTINGS_IMPORT_RESULT
              : ReplyCmdCode.SETTINGS_EXPORT_RESULT, null));
        }
        owner.settingsTask = null;
        break;
      default:
        break;
    }
  }
}
