/*
 * A wizard controller that stores its state as nested byte blobs, with the outer blob holding the
 * controller part and the fragment part under the two StateKey entries. saveState asks the
 * StateHandler found in the key to fill two writers and packs whatever they produce. restoreState
 * unpacks the same entries into readers and hands them, together with the page class, to that
 * handler's restore. Entering the flow restores with no saved state and then issues OPEN.
 */
package unnamed;

public class WizardController<T extends ModulePage & DataSourceAware> extends WizardBase<T> {

	public static int FLAG_FIRST = 2;
	public static int FLAG_SECOND = 4;

	/**
	 * Keys of the saved wizard state.
	 */
	enum StateKey {
		/**
		 * State of controller
		 */
		CONTROLLER_STATE,
		/**
		 * State of underlying fragment. 
		 */
		FRAGMENT_STATE;
	}

	private final Class<T> controllerClass;
	private int flags;
	/**
	 * -1 marks a request or result code that has not been set.
	 */
	private int requestCode = -1, resultCode = -1;
	/**
	 * Menu item controller class associated with this wizard.
	 */
	private Class<? extends MenuItemController> fragmentClass;
	private SettingsWriter<SettingKey2> state;
	
	public WizardController(Class<T> controllerClass, int flags) {
		this.controllerClass = controllerClass;
		this.flags = flags;
		
		setMode(1);
	}

	public void setState(SettingsWriter<SettingKey2> state) {
		this.state = state;
	}
	
	public SettingsWriter<SettingKey2> getState() {
		return state;
	}

	public int getFlags() {
		return flags;
	}

	public Class<? extends MenuItemController> getFragmentClass() {
		return fragmentClass;
	}

	public void setFragmentClass(Class<? extends MenuItemController> fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public void restoreState(Key wizardKey, byte[] wizardState) {

		StateHandler wizardController = getController(wizardKey);
		SettingsReader controllerState, fragmentState;
		if (wizardState != null) {
			
			SettingsReader wizardStateReader = new SettingsReader<>(wizardState);
			byte[] bytes = wizardStateReader.getBytes(StateKey.CONTROLLER_STATE);
			controllerState = null;
			// A missing entry leaves its reader null instead of failing.
			if (bytes != null) {
				controllerState = new SettingsReader<>(bytes);
			}
			
			bytes = wizardStateReader.getBytes(StateKey.FRAGMENT_STATE);
			fragmentState = null;
			if (bytes != null) {
				fragmentState = new SettingsReader<>(bytes);
			}
		}
		else {
			// With no saved state at all, the handler receives null for both readers.
			controllerState = null;
			fragmentState = null;
		}
		
		wizardController.restore(controllerClass, this, wizardKey, controllerState, fragmentState);
	}

	@Override
	public void reloadState(Key wizardKey, byte[] wizardState) {
		// Reloading does exactly what restoring does.
		restoreState(wizardKey, wizardState);
	}

	@Override
	public byte[] saveState(Key wizardKey) {

		SettingsWriter controllerWriter = new SettingsWriter<>();
		SettingsWriter fragmentWriter = new SettingsWriter<>();
		getController(wizardKey).save(controllerWriter, fragmentWriter);

		SettingsWriter wizardState = new SettingsWriter<>();
		byte[] controllerBytes = controllerWriter.toBytes();
		byte[] fragmentBytes = fragmentWriter.toBytes();
		
		// A writer that yields null bytes adds no entry, and restoreState then reads that part
		// back as a null reader.
		if(controllerBytes != null)
			wizardState.putBytes(StateKey.CONTROLLER_STATE, controllerBytes);
		if(fragmentBytes != null)
			wizardState.putBytes(StateKey.FRAGMENT_STATE, fragmentBytes);
		
		return wizardState.toBytes();
	}

	@Override
	void enter(FlowHost host) {
		// Passing null means restore receives null readers for both parts.
		restoreState(host.getKey(), null);
		// A page that acts as soon as it is opened, such as a website entry, does so now.
		host.onCommand(PageCommand.OPEN);
	}

	@Override
	public String toString() {
		// The returned text ends with a newline.
		return this.getClass().getSimpleName() + "[" + controllerClass.getName() + "]\n";
	}

}
