package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

import unnamed.BillingCallbacks.BillingListener;

class SettingsTaskListener implements BillingListener {
  final SettingsModule owner;

  SettingsTaskListener(SettingsModule owner) {
    this.owner = owner;
  }

  /**
   * The result must be a SettingsTaskData for every status, because the cast happens first. Only
   * status 0 is handled. An import applies the settings before the reply is sent. The task
   * reference is reset only on status 0.
   */
  @Override public void onEvent(int statusCode, Object result) {
    SettingsTaskData taskData = (SettingsTaskData) result;
    switch (statusCode) {
      case 0:
        switch (taskData.getType()) {
          case 11:
            owner.applyConfiguration(taskData);
            if (owner.channel != null) {
              owner.channel.onReply(new ReplyMessage(ReplyCmdCode.SETTINGS_IMPORT_RESULT, taskData.getData()));
            }
            break;
          case 10:
            if (owner.channel != null) {
              owner.channel.onReply(new ReplyMessage(ReplyCmdCode.SETTINGS_EXPORT_RESULT, taskData.getData()));
            }
            break;
        }
        owner.settingsTask = null;
        break;
      default:
        break;
    }
  }
}
