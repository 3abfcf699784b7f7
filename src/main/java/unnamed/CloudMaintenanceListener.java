/*
 * Records completion of the cloud hash work by setting CLOUD_HASHES_DONE on EVENT_FINISHED;
 * CloudMaintenanceModule reads that setting at start-up to decide whether to resume.
 */
package unnamed;

class CloudMaintenanceListener implements BillingCallbacks.BillingListener {
    final CloudMaintenanceModule owner;


    CloudMaintenanceListener(CloudMaintenanceModule _owner) {
        owner = _owner;
    }

    @Override
    public void onEvent(int event, Object result) {
        switch (event) {
            case BillingCallbacks.EVENT_FINISHED:
                SettingsAccessor.setSetting(SettingKey.CLOUD_HASHES_DONE, true);
                break;
        }
    }
}
