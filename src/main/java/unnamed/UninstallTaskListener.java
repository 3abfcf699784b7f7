/*
 * Waits for the uninstall report send to end. Only on success does it record that the report was
 * sent. On success or failure it starts the uninstall task and removes the ServiceRequest
 * registration.
 */
package unnamed;

class UninstallTaskListener implements BillingCallbacks.BillingListener {
  final UninstallReporter reporter;

  UninstallTaskListener(UninstallReporter reporter) {
    this.reporter = reporter;
  }

  @Override
  public void onEvent(int eventType, Object payload) {
    switch (eventType) {
      case BillingCallbacks.EVENT_FINISHED:
      case BillingCallbacks.EVENT_FAILED:
      {
        if (eventType == BillingCallbacks.EVENT_FINISHED) {
          SettingsAccessor.setSetting(SettingKey.UNINSTALL_REPORT_SENT, true);
        }

        reporter.notifyListeners();
        ServiceLocator2.remove(ServiceRequest.class);
        break;
      }
    }
  }
}
