/*
 * Sends cloud hash calculation and maintenance commands to a single, lazily created CloudHashTask.
 * At async init it resumes hash calculation when CLOUD_HASHES_PENDING is set and CLOUD_HASHES_DONE
 * is not, the latter being set by CloudMaintenanceListener. After a license activation it runs
 * maintenance only if the FREE license type is valid. Changes to LIVE_GRID_ENABLED are pushed into
 * the task as its maintenance switch.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public class CloudMaintenanceModule extends BaseModule implements SettingChangeListener {

    private CloudHashTask maintenanceTask;

    public CloudMaintenanceModule() {
        // Registered in the constructor, so setting changes are observed from construction on,
        // before async init.
        SettingsAccessor.registerListener(SettingKey.LIVE_GRID_ENABLED, this);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.CLOUD_MAINTENANCE;
    }

    @Override
    protected void onAsyncInitFinished() {
        super.onAsyncInitFinished();

        // recalculate pending hashes
        boolean hashesOngoing = SettingsAccessor.getSetting(SettingKey.CLOUD_HASHES_PENDING);
        boolean hashesDone = SettingsAccessor.getSetting(SettingKey.CLOUD_HASHES_DONE);

        // Resumes only unfinished work: pending with done still false. Once the listener sets
        // done, later starts skip it.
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
                boolean isFree = LicenseStatus.isLicenseTypeValid(LicenseManager.LicenseType.FREE);
                if (isFree) {
                    runCloudMaintenance();
                }
                break;
            }
        }
        // The base handler runs for every command, handled or not.
        super.handleCommand(fromChannel, command);
    }

    /**
     * Creates the task and attaches its listener on first use only; every later caller gets the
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
        MessageSender.sendMessageWithData(notifyListeners(), CloudHashTask.Command.CALCULATE_CLOUD_HASHES);
    }

    private void runCloudMaintenance() {
        MessageSender.sendMessageWithData(notifyListeners(), CloudHashTask.Command.RUN_CLOUD_MAINTENANCE);
    }

    @Override
    public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> settingsCommand) {
        if (key == SettingKey.LIVE_GRID_ENABLED) {
            // May create the task here, so the maintenance flag can be set before any command has
            // been sent.
            notifyListeners().setMaintenanceEnabled(SettingsAccessor.getSetting(SettingKey.LIVE_GRID_ENABLED));
        }
    }
}
