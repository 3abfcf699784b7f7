/*
 * Runs one trial A/B experiment and records how the user responds. startExperiment creates an
 * ExperimentData with a start time and a random group and persists it as the only item of the
 * TRIAL_EXPERIMENT setting list, which onInit reloads. While the experiment is unfinished,
 * commands record button presses and screen time. It finishes after a successful buy-new
 * activation, a "no thanks", repeated postponing, or five days after the first visit. Finishing
 * saves the data and exports it to a JSON file, which ExperimentExportListener then hands to
 * ModuleAddress.CHARON.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class TrialAbTestingModule extends BaseModule {

    /**
     * Null until loadExperiment finds a stored experiment or startExperiment creates one; a
     * finished experiment stays here and keeps a new one from starting.
     */
    private ExperimentData trialExperiment;

    private ExperimentSender experimentReporter;

    /**
     * Set only from the configuration container and not persisted, so it is false until the first
     * configuration broadcast.
     */
    private boolean enabled;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.TRIAL_AB_TESTING;
    }

    @Override
    protected void onInit() {
        super.onInit();

        // Init direct link to the existing experiment. Check for null.
        trialExperiment = loadExperiment();
    }

    private ExperimentData loadExperiment() {
        LinkedList<ExperimentData> experimentHistory = SettingsAccessor
                .getSettingList(SettingKey.TRIAL_EXPERIMENT);
        // Only the first item is used; saveExperiment keeps the list at one item.
        if (experimentHistory.size() > 0) {
            return experimentHistory.getFirst();
        }
        return null;
    }

    @Override
    public void handleCommand(ModuleChannel responder, CommandMessage cmd) {
        CmdCode code = cmd.getCode();

        if (code == CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED) {
            onLicenseChanged((ContainerConfig.ContainerWrapper) cmd.getData());
        } else if (code == CmdCode.TRIAL_AB_TESTING_IS_ENABLED) {
            cmd.setResult(Boolean.valueOf(shouldShowExperiment()));
        } else if (code == CmdCode.TRIAL_AB_TESTING_START_EXPERIMENT) {
            startExperiment();
        } else if (isExperimentActive()) {
            switch (code) {
                case TRIAL_AB_TESTING_GET_TEST_GROUP_ID:
                    cmd.setResult(Integer.valueOf(getExperiment().getGroupId()));
                    break;
                case TRIAL_AB_TESTING_PRESS_BUTTON:
                    handleChoice((Choice) cmd.getData());
                    break;
                case TRIAL_AB_TESTING_TIME_ON_PREMIUM_EXPIRED_SCREEN:
                    getExperiment().addTotalTime(((Long) cmd.getData()).longValue());
                    break;
                case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                    handleLicenseActivated(cmd);
                    break;
                case BROADCAST_PERIODIC_REFRESH:
                    disableIfExpired();
                    break;
            }
        } else {
            super.handleCommand(responder, cmd);
        }
    }

    private ExperimentSender getReporter() {
        // Created once, so every export reports back through the same listener.
        if (experimentReporter == null) {
            experimentReporter = new ExperimentSender();
            experimentReporter.setListener(new ExperimentExportListener(this));
        }
        return experimentReporter;
    }

    protected void onLicenseChanged(ContainerConfig.ContainerWrapper evt) {
        // A null event or container keeps the previous flag.
        if ((evt != null) && (evt.getContainer() != null)) {
            enabled = evt.getContainer().getBoolean("muni_trial_ab_testing_enabled");
        }
    }

    private void disableIfExpired() {
        if (isExperimentActive()) {
            // five days in milliseconds
            long activateWindow = getExperiment().getFirstVisitTime() + 432000000L;
            // With a first visit at time T, the experiment ends at the first refresh at or after T
            // + 432,000,000 ms.
            if (activateWindow <= System.currentTimeMillis()) {
                setExperimentChosen(false);
            }
        }
    }

    private boolean isExperimentActive() {
        return getExperiment() != null && !getExperiment().isTestFinished();
    }

    private boolean shouldShowExperiment() {
        // Before an experiment exists, all three conditions must hold, and the language is fetched
        // synchronously from ModuleAddress.LOCALIZATION; after that, only whether it has finished
        // matters.
        if (getExperiment() == null) {
            String language = (String) CommandDispatcher.sendCommand(ModuleAddress.LOCALIZATION,
                    CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE).getResult();
            return enabled && SettingsAccessor.getSetting(SettingKey.ENABLE_TRIAL_EXPERIMENT).booleanValue()
                    && language.toLowerCase().equals("en");
        } else {
            return !getExperiment().isTestFinished();
        }
    }

    private void startExperiment() {
        // Any stored experiment, finished or not, blocks a new one.
        if (trialExperiment == null) {
            trialExperiment = new ExperimentData();
            getExperiment().setFirstVisitTime(System.currentTimeMillis());
            // nextInt(3) yields group 0, 1 or 2.
            getExperiment().setGroupId(
                    new Random(System.currentTimeMillis()).nextInt(3));
            saveExperiment();
            EventBus.send(StatisticsEvent.START_MUNI_EXPERIMENT);
        }
    }

    private void setExperimentChosen(boolean chosen) {
        getExperiment().setFinalDecision(chosen);
        getExperiment().setTestFinished(true);
        // Only a purchase records a purchase time; every finish is saved and exported.
        if (chosen) {
            getExperiment().setLicensePurchasedTime(System.currentTimeMillis());
        }
        saveExperiment();
        notifyListeners();
    }

    private void saveExperiment() {
        trialExperiment.logExperimentData();
        // Clearing before adding keeps exactly one stored item; trialExperiment must be non-null
        // here.
        SettingsAccessor.clearSettingList(SettingKey.TRIAL_EXPERIMENT);
        SettingsAccessor.addSettingItem(SettingKey.TRIAL_EXPERIMENT, trialExperiment);
    }

    protected void notifyListeners() {
        String fileName = PathHelper.getRootPath() + "/muni_trial_experiment.json";
        ABTestingExportRequest exportFile = ABTestingExportRequest.createExportRequest(fileName, trialExperiment);
        // Completion arrives later in ExperimentExportListener, which calls uploadExportFile.
        MessageSender.sendMessageWithData(getReporter(), exportFile);
    }

    protected void uploadExportFile(String fileName) {
        List<ReportFile> requestForCharon = new LinkedList<ReportFile>();
        requestForCharon
                .add(new ReportFile(fileName, ReportFile.ReportType.MUNI_EXPERIMENT));
        // The file is queued with CHARON first, and then an immediate send is scheduled.
        CommandDispatcher.sendCommand(ModuleAddress.CHARON,
                CmdCode.CHARON_ADD_AND_DELETE_FILES, requestForCharon);
        CommandDispatcher.sendCommand(ModuleAddress.CHARON, CmdCode.CHARON_SCHEDULE_SEND_NOW, Integer.valueOf(3));
    }

    public ExperimentData getExperiment() {
        return trialExperiment;
    }

    private void handleChoice(Choice choice) {
        switch (choice) {
            // BUY only counts the press; the experiment finishes when the purchase activation
            // succeeds in handleLicenseActivated.
            case BUY:
                getExperiment().pressYesButton();
                break;
            case NO_THANKS:
                getExperiment().pressNoButton();
                getExperiment().setButtonNoTime(System.currentTimeMillis());
                setExperimentChosen(false);
                break;
            case ASK_ME_LATER:
                postponePrompt();
                break;
        }
        // Saves after every choice, including ones that setExperimentChosen already saved.
        saveExperiment();
    }

    private void postponePrompt() {
        int askMeLaterCount = getExperiment().getCountAskMeLater();
        // A count below 5 is incremented, for example 4 becomes 5; the next postponement sees 5
        // and ends the experiment without a purchase.
        if (getExperiment().getCountAskMeLater() < 5) {
            getExperiment().setCountAskMeLater(++askMeLaterCount);
        } else {
            setExperimentChosen(false);
        }
    }

    private void handleLicenseActivated(CommandMessage cmd) {
        ActivationEvent.ActivationResponse response = (ActivationEvent.ActivationResponse) cmd
                .getData();
        // Only a code 0 result from the buy-new activation address counts as a purchase.
        if (response.getAddress() == ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION &&
                response.getResult().getCode() == 0) {
            getExperiment().setLicensePurchased(true);
            setExperimentChosen(true);
        }
    }

    public static enum Choice {
        BUY,
        NO_THANKS,
        ASK_ME_LATER
    }
}
