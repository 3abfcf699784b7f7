package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * A page that runs a flow: it shows the page of the current step in its own fragment, carries
 * out the commands the step pages give and reports how the flow ended.
 */
public abstract class FlowWizard extends ModulePage
		implements FriendDataSource, ModulePage.PageNavigator, StateHandler, FlowHost.Listener {

	private final Key key = new Key(new Key.Id(System.currentTimeMillis()));
	private final FlowHost flow = new FlowHost(this, key);
	private final long startTime = System.currentTimeMillis();
	private ModulePage currentPage;
	private WizardController<?> currentStep;
	private PageCommand leftCommand, rightCommand;
	private final StepHost stepHost = new StepHost();
	private boolean modal;
	private boolean created;

	public FlowWizard() {
		key.put(WizardBase.wizardKey, this);
	}

	public FlowHost getFlow() {
		return flow;
	}

	/**
	 * Builds the nodes of the flow and sets its start.
	 */
	public abstract void onCreateFlow();

	public long getStartTime() {
		return startTime;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	@Override
	public boolean canGoBack() {
		return !modal;
	}

	public void restoreState(SettingsReader<SettingKey2> state) {
	}

	public void saveState(SettingsWriter<SettingKey2> out) {
	}

	@Override
	public void onArgsReceived(SettingsWriter<SettingKey2> settingsWriter) {
		saveState(settingsWriter);
	}

	@Override
	public void onResultReceived(SettingsReader<SettingKey2> settingsReader) {
		restoreState(settingsReader);
	}

	/**
	 * Called when the flow has ended with the given command; leaves the page.
	 */
	@Override
	public void onActionFinished(PageCommand action) {
		currentPage = null;
		getFragment().navigateBackPage();
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		if (!created) {
			created = true;
			onCreateFlow();
			flow.start();
		}
		super.attachFragment(fragment);
		if (currentPage != null)
			attachStep(fragment);
	}

	/**
	 * Fills the page's buttons from the current step, then lets the step's page attach; the
	 * page may set buttons of its own.
	 */
	private void attachStep(PageFragment fragment) {
		ActionButton left = null, right = null;
		leftCommand = null;
		rightCommand = null;
		if (currentStep.getRequestCode() != -1) {
			left = new ActionButton(R.id.button_left, 0, currentStep.getRequestCode());
			leftCommand = PageCommand.SKIP;
		} else if ((currentStep.getFlags() & WizardController.FLAG_FIRST) != 0) {
			left = new ActionButton(R.id.button_left, 0, R.string.common_back);
			leftCommand = PageCommand.CANCEL;
		}
		if ((currentStep.getFlags() & WizardController.FLAG_SECOND) != 0) {
			right = new ActionButton(R.id.button_right, 0,
					currentStep.getResultCode() != -1 ? currentStep.getResultCode() : R.string.common_next);
			rightCommand = PageCommand.NEXT;
		}
		if (left == null && right == null)
			fragment.hideButtonsBar();
		else
			fragment.setButtons(left, right);
		currentPage.attachFragment(fragment);
		fragment.setOnFragmentClickLissener(this);
	}

	@Override
	public void onItemClicked(int id) {
		PageCommand command = id == R.id.button_left ? leftCommand : id == R.id.button_right ? rightCommand : null;
		if (command != null)
			flow.onCommand(command);
		else if (currentPage != null)
			currentPage.onItemClicked(id);
	}

	@Override
	public BasePage3 getController() {
		return stepHost;
	}

	/**
	 * The page's view: holds the view of the current step, which changes as the flow moves on.
	 */
	private class StepHost extends BasePage3 {
		private ViewGroup container;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			this.container = container;
			showStep();
			return container;
		}

		void showStep() {
			if (container == null)
				return;
			container.removeAllViews();
			if (currentPage != null)
				currentPage.getController().onCreateView(LayoutInflater.from(container.getContext()), container, null);
		}
	}

	// FriendDataSource

	@Override
	public void handleCommand(PageCommand command) {
		flow.onCommand(command);
	}

	@Override
	public Object getDataSource() {
		return key;
	}

	@Override
	public PageTitle getProgressHost() {
		return getFragment().getPageHost();
	}

	@Override
	public EnabledStateListener getActionBar() {
		return new FragmentListener();
	}

	/**
	 * A yes/no step of the flow starts on the protective answer.
	 */
	@Override
	public boolean getDefaultValue() {
		return true;
	}

	// PageNavigator

	@Override
	public void goBack() {
		flow.onCommand(PageCommand.CANCEL);
	}

	@Override
	public void openPath(GuiModuleNavigationPath path) {
		openModulePath(path);
	}

	// StateHandler

	@Override
	@SuppressWarnings("unchecked")
	public <T extends ModulePage & DataSourceAware> T getWizard() {
		return (T) currentPage;
	}

	@Override
	public <T extends ModulePage & DataSourceAware> void restore(Class<T> pageClass, WizardController<T> step, Key key,
			SettingsReader controllerState, SettingsReader fragmentState) {
		T page;
		try {
			page = pageClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(pageClass.getName(), e);
		}
		page.setListener(this);
		page.setNavigator(this);
		currentPage = page;
		currentStep = step;
		if (fragmentState != null)
			page.onResultReceived(fragmentState);
		stepHost.showStep();
		if (getFragment() != null)
			attachStep(getFragment());
	}

	@Override
	public void save(SettingsWriter controllerState, SettingsWriter fragmentState) {
	}
}
