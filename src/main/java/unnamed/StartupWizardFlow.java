/*
 * Builds the startup wizard as a graph of controller nodes and returns its first node, the license
 * step. Each step's finish transition points at the next step: license, other products found,
 * LiveGrid, unwanted apps, the activation sub-flow, and then either the trial offer or the
 * completion page. Cancel on most steps goes to model.getNextStep(). The trial page branches into
 * a free-trial activation flow that returns to the trial page on cancel and goes to the completion
 * page on finish. StartupWizardPage installs the returned node as the start of its flow.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class StartupWizardFlow {

    public static Controller buildWizard(FlowHost model) {
        // Step 1: EULA screen
        final Controller eulaStep = buildAcceptStep(model);

        // Step 2: Other products installed
        eulaStep.setOnCancel(model.getNextStep());
        final Controller anotherProductsStep = ControllerFactory.createWizard(AnotherProductsPage.class, 0);
        // The show condition depends on the detection module's result for
        // SECURITY_PRODUCTS_DETECTED. EulaPage sends the detection request early, and
        // AnotherProductsPage still skips itself on an empty list.
        anotherProductsStep.setShowCondition(Conditions.commandResult(ModuleAddress.SECURITY_PRODUCTS_DETECTION,
                        CmdCode.SECURITY_PRODUCTS_DETECTED, true));
        anotherProductsStep.setOnCancel(model.getNextStep());
        // Declining this page fires the transition for the CANCEL page command.
        anotherProductsStep.setOnDecline(Transitions.onCommand(PageCommand.CANCEL));
        eulaStep.setOnFinish(Transitions.toNode(anotherProductsStep));

        // Step 3: Live Grid
        final Controller livegridStep = ControllerFactory.createWizard(LiveGridPage.class, WizardController.FLAG_SECOND);
        final Condition liveGridPref = Conditions.hasSetting(SettingKey.LIVE_GRID_ENABLED);
        // The LiveGrid and unwanted-apps steps both use the negation of hasSetting, so each is
        // skipped while its setting has never been stored.
        livegridStep.setSkipCondition(Conditions.not(liveGridPref));
        livegridStep.setOnCancel(model.getNextStep());
        anotherProductsStep.setOnFinish(Transitions.toNode(livegridStep));

        // Step 5: Installation complete
        final WizardController completeStep = ControllerFactory.createWizard(StartupWizardCompletePage.class, WizardController.FLAG_SECOND);
        completeStep.setOnFinish(Transitions.end());
        completeStep.setResultCode(R.string.common_finish);

        // Step 4: Unwanted and Potentially Unsafe apps screen
        final Controller unwantedAppsStep = ControllerFactory.createWizard(UnwantedAppsPage.class, WizardController.FLAG_SECOND);
        final Condition unwantedAppsPref = Conditions.hasSetting(SettingKey.DETECT_UNWANTED_APPS);
        unwantedAppsStep.setSkipCondition(Conditions.not(unwantedAppsPref));
        unwantedAppsStep.setOnCancel(model.getNextStep());
        livegridStep.setOnFinish(Transitions.toNode(unwantedAppsStep));

        // Activation sub-flow
        final Controller activationSubFlow =
                ControllerFactory.createItemList(
                        ActivationFlowBuilder.buildActivationFlow(model, ActivationWizard.ActivationMode.STARTUP_ACTIVATION, false));
        activationSubFlow.setOnCancel(model.getNextStep());
        unwantedAppsStep.setOnFinish(Transitions.toNode(activationSubFlow));

        eulaStep.setOnCancel(model.getNextStep());

        // After the activation sub-flow: trial page if the condition holds, else the complete page.
        final WizardController trialPage = ControllerFactory.createWizard(StartupTrialPage.class, WizardController.FLAG_SECOND);
        // trialAvailable is checked both after activation and on cancel from the completion page,
        // so cancelling there returns to the trial offer when a trial is available.
        final Condition allSent = Conditions.trialAvailable();
        activationSubFlow.setOnFinish(Transitions.either(Transitions.conditional(allSent, trialPage), Transitions.toNode(completeStep)));
        completeStep.setOnCancel(Transitions.conditional(allSent, trialPage));

        // Trial screen: declining goes to the complete page.
        trialPage.setRequestCode(R.string.common_no_thanks);
        trialPage.setResultCode(R.string.startup_start_trial);
        trialPage.setOnDecline(Transitions.toNode(completeStep));

        // Activation sub-flow for the free trial.
        final Controller freeTrialFlow = ActivationFlowBuilder.buildActivationFlow(model,
                ActivationWizard.ActivationMode.FREE_TRIAL, true);
        trialPage.setOnFinish(Transitions.toNode(freeTrialFlow));
        // Cancelling the free-trial activation returns to the trial offer instead of leaving the
        // wizard.
        freeTrialFlow.setOnCancel(Transitions.toNode(trialPage));
        freeTrialFlow.setOnFinish(Transitions.toNode(completeStep));

        return eulaStep;
    }

    /**
     * Build the first step page of the wizard
     * @param model Model for the steps
     * @return First step page
     */
    private static Controller buildAcceptStep(FlowHost model) {
        final WizardController eulaStep = ControllerFactory.createWizard(EulaPage.class,
                ControllerFactory.DEFAULT_FLAGS - WizardController.FLAG_FIRST);
        eulaStep.setResultCode(R.string.startup_accept);
        eulaStep.setRequestCode(R.string.startup_decline);

        // The step is skipped when eulaAccepted holds, so the license is shown until it has been
        // accepted.
        eulaStep.setSkipCondition(Conditions.eulaAccepted());

        // Declining and cancelling share one transition, and both fire the CANCEL page command.
        final Transition accept = Transitions.onCommand(PageCommand.CANCEL);
        eulaStep.setOnDecline(accept);
        eulaStep.setOnCancel(accept);

        final WizardController eulaHelp = ControllerFactory.createWizard(EulaHelpPage.class, 0);
        // Links EulaPage.showEulaClick to the help page, so the license link on the license step
        // opens EulaHelpPage as a sub-page.
        SubPageLinks.attach(model, EulaPage.showEulaClick, eulaStep, eulaHelp);
        return eulaStep;
    }
}
