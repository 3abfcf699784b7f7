/*
 * Base page for wizard-like screens with retry and skip buttons. Clicks are routed by view id to
 * commands handed to the presenter set through setListener. A reply channel is opened when a
 * fragment attaches and released on detach. The page records whether wizard data was missing from
 * the received result, and writes back whether a page command has completed the wizard.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "DONT_TRACK")
public abstract class RetryablePage extends ModulePage implements
		ChannelRegistry.ReplyListener, DataSourceAware {

	public static final ActionButton retryButton = new ActionButton(R.id.retry_button, 0, R.string.activation_retry);
	public static final ActionButton skipButton = new ActionButton(R.id.skip_button, 0, R.string.common_skip);
	
	public static final PageCommand retryCommand = new PageCommand("retry", false);
	
	private final PageClickHandler clickHandler = new PageClickHandler();
	
	protected FriendDataSource presenter;

	/**
	 * Initialised to false so the unboxing in onArgsReceived never meets null.
	 */
	private Boolean wizardDataMissing = false;
	private Boolean wizardCompleted = false;
    private ModuleChannel session;
	
	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		clickHandler.setOnFragmentClickLissener(this);
        session = ChannelRegistry.open(getClass(), this);
	}
	
	protected Boolean isWizardDataMissing() {
		return wizardDataMissing;
	}

    protected void onPageStateChanged(int state, int data) {
        clickHandler.updateButton(state, data);
        refreshButtons();
    }

    @Override
    public void onDetach() {
        if (session != null) {
            session.release();
        }
        super.onDetach();
    }
	
	@Override
	public BasePage3 getController() {
		return clickHandler;
	}

	@Override
	public void onItemClicked(int viewId) {
		switch(viewId) {
		case R.id.retry_button:
			onRetryClicked();
			break;
		case R.id.skip_button:
			onSkipClicked();
			break;
		default:
			break;
		}
		// The superclass still sees every click, including retry and skip, after they are handled
		// here.
		super.onItemClicked(viewId);
	}

	protected void onRetryClicked() {
		dispatchCommand(retryCommand);
	}

	@Override
	public boolean onPageCommand(PageCommand command) {
		// Any page command marks the wizard completed and is reported as handled; this flag is
		// what onArgsReceived writes out.
		wizardCompleted = true;
		return true;
	}
	
	@Override
	public void setListener(FriendDataSource dataSource) {
		this.presenter = dataSource;		
	}
	
	protected void onSkipClicked() {
		dispatchCommand(PageCommand.SKIP);
	}
	
	protected void dispatchCommand(final PageCommand command) {
		// Requires setListener to have been called first, since presenter starts null.
		presenter.handleCommand(command);
	}

	/** 
	 * Update state of a button. 
	 * @param id id of a button
	 * @param visible button visibility (one of {@link View#VISIBLE} | {@link View#GONE} | {@link View#INVISIBLE})
	 * @param enabled button enabled state
	 */
	protected void updateFragmentState(int id, int visible, int enabled) {
	    clickHandler.updateButton(id, visible, enabled);
	}

	/** 
	 * Update state of a button. 
	 * @param id id of a button
	 * @param visible button visibility (one of {@link View#VISIBLE} | {@link View#GONE} | {@link View#INVISIBLE})
	 * @param text new text of the button
	 */
	protected void updateFragmentText(int id, int visible, String text) {
	    clickHandler.updateButton(id, visible, text);
	}
	
	
	@Override
	public void onResultReceived(SettingsReader<SettingKey2> result) {
		
		// Data counts as missing when the WIZARD_DATA flag in the result is false.
		wizardDataMissing = !result.getBoolean(SettingKey2.WIZARD_DATA);
		
		super.onResultReceived(result);
	}
	
	@Override
	public void onArgsReceived(SettingsWriter<SettingKey2> outputData) {
		super.onArgsReceived(outputData);
		
		outputData.putBoolean(SettingKey2.WIZARD_DATA, wizardCompleted.booleanValue());
	}	
	
}
