package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class StartupWizardFlow {

    /**
     * Steps are linked in this order: EULA, other products, Live Grid, unwanted apps, activation,
     * optional trial, complete. The EULA step is returned as the entry point.
     */
    public static WizardStep buildWizard(WizardModel model) {
        // Step 1: EULA screen
        final WizardStep eulaStep = buildAcceptStep(model);

        // Step 2: Other products installed
        eulaStep.setOnBack(model.defaultBack());
        final WizardStep anotherProductsStep = WizardSteps.createWizard(AnotherProductsPage.class, 0);
        // Shown only when the detection command reports true.
        anotherProductsStep.setShowCondition(Conditions.commandResult(ModuleAddress.SECURITY_PRODUCTS_DETECTION,
                        CmdCode.SECURITY_PRODUCTS_DETECTED, true));
        anotherProductsStep.setOnBack(model.defaultBack());
        anotherProductsStep.setOnDecline(Transitions.onCommand(PageCommand.CANCEL));
        eulaStep.setNext(Transitions.to(anotherProductsStep));

        // Step 3: Live Grid
        final WizardStep livegridStep = WizardSteps.createWizard(LiveGridPage.class, PageStep.FLAG_SECOND);
        final Condition liveGridPref = Conditions.hasSetting(SettingKey.LIVE_GRID_ENABLED);
        // Skipped unless Conditions.hasSetting holds for LIVE_GRID_ENABLED.
        livegridStep.setSkipCondition(Conditions.not(liveGridPref));
        livegridStep.setOnBack(model.defaultBack());
        anotherProductsStep.setNext(Transitions.to(livegridStep));

        // Step 5: Installation complete
        final PageStep completeStep = WizardSteps.createWizard(StartupWizardCompletePage.class, PageStep.FLAG_SECOND);
        completeStep.setNext(Transitions.finish());
        completeStep.setResultCode(R.string.common_finish);

        // Step 4: Unwanted and Potentially Unsafe apps screen
        final WizardStep unwantedAppsStep = WizardSteps.createWizard(UnwantedAppsPage.class, PageStep.FLAG_SECOND);
        final Condition unwantedAppsPref = Conditions.hasSetting(SettingKey.DETECT_UNWANTED_APPS);
        // Skipped unless Conditions.hasSetting holds for UNWANTED_APPS_DETECTION.
        unwantedAppsStep.setSkipCondition(Conditions.not(unwantedAppsPref));
        unwantedAppsStep.setOnBack(model.defaultBack());
        livegridStep.setNext(Transitions.to(unwantedAppsStep));

        // Activation sub-flow
        final WizardStep activationSubFlow =
                WizardSteps.createItemList(
                        ActivationFlowBuilder.buildActivationFlow(model, ActivationWizard.ActivationMode.STARTUP_ACTIVATION, false));
        activationSubFlow.setOnBack(model.defaultBack());
        unwantedAppsStep.setNext(Transitions.to(activationSubFlow));

        eulaStep.setOnBack(model.defaultBack());

        // After the activation sub-flow: trial page if the condition holds, else the complete page.
        final PageStep trialPage = WizardSteps.createWizard(StartupTrialPage.class, PageStep.FLAG_SECOND);
        final Condition allSent = Conditions.trialAvailable();
        // If trialAvailable holds, the trial page follows activation; otherwise the flow goes
        // straight to the complete page. Back from the complete page uses the same condition.
        activationSubFlow.setNext(Transitions.either(Transitions.conditional(allSent, trialPage), Transitions.to(completeStep)));
        completeStep.setOnBack(Transitions.conditional(allSent, trialPage));

        // Trial screen: declining goes to the complete page.
        trialPage.setRequestCode(R.string.common_no_thanks);
        trialPage.setResultCode(R.string.startup_start_trial);
        trialPage.setOnDecline(Transitions.to(completeStep));

        // Activation sub-flow for the free trial.
        final WizardStep freeTrialFlow = ActivationFlowBuilder.buildActivationFlow(model,
                ActivationWizard.ActivationMode.FREE_TRIAL, true);
        trialPage.setNext(Transitions.to(freeTrialFlow));
        // Back from the free-trial activation returns to the trial page rather than using the
        // default back.
        freeTrialFlow.setOnBack(Transitions.to(trialPage));
        freeTrialFlow.setNext(Transitions.to(completeStep));

        return eulaStep;
    }

    /**
     * Build the first step page of the wizard
     * @param model Model for the steps
     * @return First step page
     */
    private static WizardStep buildAcceptStep(WizardModel model) {
        final PageStep eulaStep = WizardSteps.createWizard(EulaPage.class,
                WizardSteps.DEFAULT_FLAGS - PageStep.FLAG_FIRST);
        eulaStep.setResultCode(R.string.startup_accept);
        eulaStep.setRequestCode(R.string.startup_decline);

        // The EULA step is skipped once acceptance is recorded.
        eulaStep.setSkipCondition(Conditions.eulaAccepted());

        // Declining the EULA and pressing back both send CANCEL.
        final Transition accept = Transitions.onCommand(PageCommand.CANCEL);
        eulaStep.setOnDecline(accept);
        eulaStep.setOnBack(accept);

        final PageStep eulaHelp = WizardSteps.createWizard(EulaHelpPage.class, 0);
        // Links the showEulaClick command on the EULA step to the help page.
        SubPageLinks.attach(model, EulaPage.showEulaClick, eulaStep, eulaHelp);
        return eulaStep;
    }
}
