/*
 * Relays database update task events to VirusDatabaseUpdater. A finish or a failure passes the
 * Integer result to onUpdateFinished and clears updateTask. Event 1 stores its Long payload as
 * updater task data.
 */
package unnamed;

class UpdaterTaskListener implements BillingCallbacks.BillingListener {
  final VirusDatabaseUpdater updater;

  UpdaterTaskListener(VirusDatabaseUpdater updater) {
    this.updater = updater;
  }

  @Override
  public void onEvent(int resultCode, Object resultObject) {
    switch (resultCode) {
      case BillingCallbacks.EVENT_FAILED:
      case BillingCallbacks.EVENT_FINISHED: {
        updater.onUpdateFinished(((Integer) resultObject).intValue());
        updater.updateTask = null;
        break;
      }
      case 1: {
        SettingsAccessor.setSetting(SettingKey.UPDATER_TASK_DATA, (Long) resultObject);
        break;
      }
    }
  }
}
