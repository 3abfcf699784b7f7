package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public class CloudMaintenanceModule extends BaseModule implements ModuleMessageHandler {

    private CloudHashTask maintenanceTask;

    public CloudMaintenanceModule() {
        // Registered in the constructor, so setting changes made before init still reach the task.
        Preferences.addSettingListener(PrefKey.CLOUD_PROTECTION_ENABLED, this);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.CLOUD_MAINTENANCE;
    }

    @Override
    protected void onAsyncInitFinished() {
        super.onAsyncInitFinished();

        // recalculate pending hashes
        boolean hashesOngoing = Preferences.getSetting(PrefKey.CLOUD_HASHES_PENDING);
        boolean hashesDone = Preferences.getSetting(PrefKey.CLOUD_HASHES_DONE);

        // Hashing resumes only if it was pending and never marked done; CloudMaintenanceListener
        // sets done on event -3.
        if (hashesOngoing && !hashesDone) {
            calculateCloudHashes();
        }
    }

    @Override
    public void handleCommand(ModuleChannel fromChannel, CommandMessage command) {
        switch (command.getCode()) {
            case CALCULATE_CLOUD_HASHES:
                calculateCloudHashes();
                break;
            case LICENSE_ACTIVATION_FINISHED_BROADCAST: {
                // Maintenance runs after license activation only when the license is FREE.
                boolean isFree = LicenseManager.isLicenseTypeValid(License.Type.FREE);
                if (isFree) {
                    runCloudMaintenance();
                }
                break;
            }
        }
        super.handleCommand(fromChannel, command);
    }

    /**
     * Creates the single task and its listener lazily. All posts and setting changes go to that
     * same instance.
     */
    private CloudHashTask notifyListeners() {
        if (maintenanceTask == null) {
            maintenanceTask = new CloudHashTask();
            maintenanceTask.setListener(new CloudMaintenanceListener(this));
        }
        return maintenanceTask;
    }

    private void calculateCloudHashes() {
        Dispatcher.post(notifyListeners(), CloudHashTask.Command.CALCULATE_CLOUD_HASHES);
    }

    private void runCloudMaintenance() {
        Dispatcher.post(notifyListeners(), CloudHashTask.Command.RUN_CLOUD_MAINTENANCE);
    }

    @Override
    public void onSettingChanged(PrefKey<?> key, SettingsCommand<?> settingsCommand) {
        if (key == PrefKey.CLOUD_PROTECTION_ENABLED) {
            // Creates the task if needed, so the new setting is applied even before any post.
            notifyListeners().setMaintenanceEnabled(Preferences.getSetting(PrefKey.CLOUD_PROTECTION_ENABLED));
        }
    }
}
