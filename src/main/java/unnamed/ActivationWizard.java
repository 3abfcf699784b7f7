/*
 * Wizard that hosts the activation flow in one of the ActivationMode modes. onCreateFlow builds
 * the graph for the current mode. The mode is kept in the saved state under ACTIVATION_MODE, and
 * createArguments writes it in that same form. On FINISH or SKIP it reports the elapsed wizard
 * time and, after expiry, opens the main screen.
 */
package unnamed;

@TrackedPage(name = "DONT_TRACK")
public class ActivationWizard extends FlowWizard {

	private ActivationMode	activationMode	= ActivationMode.DEFAULT;

	@Override
	public void onCreateFlow() {
		FlowHost flow = getFlow();
		// Passes isResume as false, so the flow starts at the menu node in front of the mode's
		// first step.
		flow.setStart(Transitions.toNode(ActivationFlowBuilder.buildActivationFlow(flow, activationMode, false)));
	}

	@Override
	public void restoreState(SettingsReader<SettingKey2> state) {
		String modeName = state.getString(SettingKey2.ACTIVATION_MODE);
		// An empty or missing name gives DEFAULT; any other name must match a constant exactly, or
		// Enum.valueOf throws IllegalArgumentException.
		activationMode = TextUtils2.isEmpty(modeName) ? ActivationMode.DEFAULT : Enum.valueOf(ActivationMode.class,
				modeName);
		super.restoreState(state);
	}

	@Override
	public void saveState(SettingsWriter<SettingKey2> out) {
		out.putString(SettingKey2.ACTIVATION_MODE, activationMode.name());
		super.saveState(out);
	}

	public static SettingsWriter<SettingKey2> createArguments(ActivationMode mode) {
		SettingsWriter<SettingKey2> result = new SettingsWriter<SettingKey2>();
		result.putString(SettingKey2.ACTIVATION_MODE, mode.name());
		return result;
	}

	@Override
	public void onActionFinished(PageCommand action) {
		if (action == PageCommand.FINISH || action == PageCommand.SKIP) {

			// Elapsed time is the current time in milliseconds minus the wizard's start time,
			// formatted into a label.
			String timeInfo = LabelFormatter.describeElapsed(System.currentTimeMillis() - getStartTime());
			EventBus.send(new PurchaseEvent(StatisticsEvent.ACTIVATION_WIZARD_TIME, timeInfo));
			if (activationMode == ActivationMode.ACTIVATION_AFTER_EXPIRE) {
				if (IntentLauncher.canLaunch())
					IntentLauncher.showMainScreen();
			}
		}
		super.onActionFinished(action);
	}

	public static enum ActivationMode {
		DEFAULT,
		/**
		 * Mode that starts with trial activation
		 */
		FREE_TRIAL,
		/**
		 * Mode that starts with buying premium
		 */
		BUY_PREMIUM,
		/**
		 * Default mode of startup activation, that will check
		 * whether trial activation is available and route to proper screen
		 */
		STARTUP_ACTIVATION,
		ACTIVATION_AFTER_EXPIRE
	}
}
