/*
 * Builds the graph of wizard controllers for the activation flow and returns the node the flow
 * starts at. buildActivationFlow creates a fixed set of steps and wires their finish, cancel and
 * command transitions. It then picks the first step from the mode, creating one page step per
 * activation method through newActivationStep. addCommonSteps hangs a closing step after the
 * finished page, and findModuleItem looks up the method for a module address. The same controller
 * objects are shared between branches, so a step's transitions can be set once here and set again
 * in a branch below.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class ActivationFlowBuilder {

	public static Controller buildActivationFlow(FlowHost flow, ActivationWizard.ActivationMode mode, boolean isResume) {

		// The menu node sits in front of the chosen first step only when the flow is not resuming;
		// otherwise it is only reached through RESYNC_ON_RESUME.
		Controller menuNode = ControllerFactory.createWizard(ComponentRegistry.getDefaultType(), 0);
		Controller activationStep = ControllerFactory.createWizard(ActivationMenu.class, 0);
		// Both progress steps use the same page class and differ only in wiring: the fast step
		// cancels to the host's next step, while the custom step cancels back to the method menu.
		Controller fastActivationStep = ControllerFactory.createWizard(ActivationProgressPage.class, 0);
		Controller customOptionsStep = ControllerFactory.createWizard(ActivationProgressPage.class, 0);
		Controller finishedStep = ControllerFactory.createWizard(ActivationFinishedController.class, 0);

		Transition finish = Transitions.onCommand(PageCommand.FINISH);
		Transition cancel = Transitions.onCommand(PageCommand.CANCEL);

		menuNode.setOnCancel(cancel);
		activationStep.setOnCancel(cancel);

		fastActivationStep.setOnFinish(Transitions.toNode(finishedStep));
		fastActivationStep.setOnCancel(flow.getNextStep());
		fastActivationStep.setOnCommand(ActivationProgressPage.CANCEL_COMMAND, flow.getNextStep());
		// Retry returns to the method's page, whose activation sends the request again.
		fastActivationStep.setOnCommand(RetryablePage.retryCommand, flow.getNextStep());
		customOptionsStep.setOnFinish(Transitions.toNode(finishedStep));
		// This lets the user pick another method after canceling the custom route; the
		// single-method startup branch sets this again to end the flow, because there is no menu
		// to return to.
		customOptionsStep.setOnCancel(Transitions.toNode(activationStep));
		customOptionsStep.setOnCommand(ActivationProgressPage.CANCEL_COMMAND, flow.getNextStep());
		customOptionsStep.setOnCommand(RetryablePage.retryCommand, flow.getNextStep());

		// Sets finishedStep's finish transition to the closing step, so finishing the finished
		// page runs the common settings actions.
		addCommonSteps(flow, finishedStep);

		// Resuming or canceling the finished page emits FINISH instead of passing through the
		// closing step.
		finishedStep.setOnResume(finish);
		finishedStep.setOnCancel(finish);

		Controller firstStep = null;
		switch (mode) {
		// Free trial and premium purchase open their page directly, with no menu, and continue
		// into the fast progress step.
		case FREE_TRIAL:
			firstStep = newActivationStep(TrialActivationPage.class, fastActivationStep, false);
			break;
		case BUY_PREMIUM:
			firstStep = newActivationStep(GooglePlayBuyActivationPage.class, fastActivationStep, false);
			break;
		case ACTIVATION_AFTER_EXPIRE: {
			// Each method gets its own page step: methods on the default route continue to the
			// fast progress step, and the rest continue to the custom step. Canceling a method
			// page returns to the menu, and choosing the method's command in the menu opens it.
			for (MenuItem item : ActivationMenu.getActivationItems(false)) {
				Controller itemStep = newActivationStep(item.getCommand().getActivationClass(),
						item.isDefaultRoute() ? fastActivationStep : customOptionsStep, false);
				itemStep.setOnCancel(Transitions.toNode(activationStep));
				activationStep.setOnCommand(item.getCommand(), Transitions.toNode(itemStep));
			}

			activationStep.setOnCommand(ActivationMenu.RESYNC_ON_RESUME, Transitions.toNode(menuNode));
			activationStep.setOnFinish(finish);
			activationStep.addAction(FlowActions.resetFlow());
			firstStep = activationStep;
		}
			break;
		case STARTUP_ACTIVATION:
			boolean trialSelected = false;
			// Trial is chosen only when product info allows it and a trial activation item exists.
			// The module-state check is added to both the trial page and the fast progress step,
			// and finishing that progress step emits FINISH instead of going to the finished page.
			if (ProductInfoProvider.getProductInfo().trialActivationAllowed) {
				MenuItem trialActivation = findModuleItem(ModuleAddress.TRIAL_ACTIVATION);
				if (trialActivation != null) {
					firstStep = newActivationStep(trialActivation.getCommand().getActivationClass(),
							fastActivationStep, false);
					firstStep.addAction(FlowActions.checkModuleState(ModuleAddress.TRIAL_ACTIVATION,
							CmdCode.COMMON_GET_MODULE_STATUS, ModuleState.DEFAULT));
					fastActivationStep.setOnFinish(finish);
					fastActivationStep.addAction(FlowActions.checkModuleState(ModuleAddress.TRIAL_ACTIVATION,
							CmdCode.COMMON_GET_MODULE_STATUS, ModuleState.DEFAULT));
					trialSelected = true;
				}
			}
			// Without trial, both progress steps reset the flow and emit FINISH on finish, so the
			// startup route never reaches the finished page.
			if (!trialSelected) {
				fastActivationStep.addAction(FlowActions.resetFlow());
				fastActivationStep.setOnFinish(finish);
				customOptionsStep.addAction(FlowActions.resetFlow());
				customOptionsStep.setOnFinish(finish);

				if (ProductInfoProvider.getProductInfo().isFreeActivationAllowed()) {
					MenuItem freeActivation = findModuleItem(ModuleAddress.FREE_ACTIVATION);
					if (freeActivation != null) {
						firstStep = newActivationStep(freeActivation.getCommand().getActivationClass(),
								fastActivationStep, true);
					}
				} else if (ActivationMenu.getActivationItems(false).size() == 1) {
					final MenuItem mainItem = ActivationMenu.getActivationItems(false).get(0);
					firstStep = newActivationStep(mainItem.getCommand().getActivationClass(),
							mainItem.isDefaultRoute() ? fastActivationStep : customOptionsStep, true);
					customOptionsStep.setOnCancel(Transitions.end());
				} else {
					// Two or more methods are handled as in the after-expire branch, except that
					// each method step also resets the flow.
					for (MenuItem item : ActivationMenu.getActivationItems(false)) {
						Controller itemStep = newActivationStep(item.getCommand().getActivationClass(), item
								.isDefaultRoute() ? fastActivationStep : customOptionsStep, true);
						itemStep.setOnCancel(Transitions.toNode(activationStep));
						activationStep.setOnCommand(item.getCommand(), Transitions.toNode(itemStep));
					}

					activationStep.setOnCommand(ActivationMenu.RESYNC_ON_RESUME, Transitions.toNode(menuNode));
					activationStep.setOnFinish(finish);
					activationStep.addAction(FlowActions.resetFlow());
					firstStep = activationStep;
				}
			}
			break;
		default: {
			// In the default mode, method steps do not reset the flow, and the resync route is
			// added only when product info enables resync on resume.
			for (MenuItem item : ActivationMenu.getActivationItems(false)) {
				Controller itemStep = newActivationStep(item.getCommand().getActivationClass(), item.isDefaultRoute() ? fastActivationStep
						: customOptionsStep, false);
				itemStep.setOnCancel(Transitions.toNode(activationStep));
				activationStep.setOnCommand(item.getCommand(), Transitions.toNode(itemStep));
			}

			if (ProductInfoProvider.getProductInfo().resyncOnResumeEnabled) {
				activationStep.setOnCommand(ActivationMenu.RESYNC_ON_RESUME, Transitions.toNode(menuNode));
			}
			firstStep = activationStep;
			break;
		}
		}

		// when not resuming, the flow starts at the menu node and continues to the chosen first step
		if (!isResume) {
			// Finishing, resuming or declining the menu node all continue to the chosen first
			// step, and that step's cancel is set to emit CANCEL. Example: DEFAULT mode, not
			// resuming, returns menuNode, which leads to activationStep.
			menuNode.setOnFinish(Transitions.toNode(firstStep));
			menuNode.setOnResume(Transitions.toNode(firstStep));
			menuNode.setOnDecline(Transitions.toNode(firstStep));

			firstStep.setOnCancel(cancel);
			firstStep = menuNode;
		}
		return firstStep;

	}

	/**
	 * The closing step is keyed by FINISH. Its action sequence marks the wizard completed and no
	 * longer required, then provides premiumEnabled as read when the flow is built. Finishing or
	 * resuming ends the flow, canceling goes to the host's next step, and DEACTIVATE is re-emitted
	 * as a command.
	 */
	private static void addCommonSteps(FlowHost flow, Controller finishEndpoint) {
		final PageCommand first = PageCommand.FINISH;
		Controller comonSteps = ControllerFactory.createForKey(first);
		Transition toCommonSteps = Transitions.toNode(comonSteps);
		//common actions that should be executed at the end 
		comonSteps.addAction(FlowActions.sequence(
				FlowActions.setSetting(SettingKey.ACTIVATION_WIZARD_COMPLETED, Boolean.valueOf(true)),
				FlowActions.setSetting(SettingKey.ACTIVATION_WIZARD_REQUIRED, Boolean.valueOf(false)),
				FlowActions.provide(ProviderFactory.ofValue(Boolean.valueOf(ProductInfoProvider.getProductInfo().premiumEnabled)))));
		comonSteps.setOnFinish(Transitions.end());
		comonSteps.setOnResume(Transitions.end());
		comonSteps.setOnCancel(flow.getNextStep());
		comonSteps.setOnCommand(ModuleSwitchController.DEACTIVATE,
				Transitions.onCommand(ModuleSwitchController.DEACTIVATE));

		finishEndpoint.setOnFinish(toCommonSteps);
	}

	/**
	 * Finishing the page, or asking to wait for the activation, goes to previous, the progress
	 * step, and canceling emits CANCEL.
	 * resetFlow adds a flow reset action, used in the startup flow.
	 */
	private static Controller newActivationStep(Class<? extends ActivationPage> pageClass, Controller previous, boolean resetFlow) {
		Controller result = ControllerFactory.createWizard(pageClass, 0);
		result.setOnFinish(Transitions.toNode(previous));
		result.setOnCommand(PageCommand.WAIT, Transitions.toNode(previous));
		result.setOnCancel(Transitions.onCommand(PageCommand.CANCEL));
		if (resetFlow)
			result.addAction(FlowActions.resetFlow());
		return result;
	}

	/**
	 * Linear search comparing module addresses by reference, returning the first match or null if
	 * none. It passes false, so no module status is queried.
	 */
	private static MenuItem findModuleItem(ModuleAddress moduleAddress) {
		for (MenuItem item : ActivationMenu.getActivationItems(false)) {
			if (moduleAddress == item.getModuleAddress()) {
				return item;
			}
		}
		return null;
	}

}
