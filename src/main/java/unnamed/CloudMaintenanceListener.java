package unnamed;

class CloudMaintenanceListener implements Callback.Listener {
    final CloudMaintenanceModule owner;


    CloudMaintenanceListener(CloudMaintenanceModule _owner) {
        owner = _owner;
    }

    @Override
    public void onQueueEvent(int event, Object result) {
        // Only event -3 is handled. It marks hashes done, so onAsyncInitFinished does not restart
        // them.
        switch (event) {
            case -3:
                Preferences.addSettingItem(PrefKey.CLOUD_HASHES_DONE, true);
                break;
        }
    }
}
