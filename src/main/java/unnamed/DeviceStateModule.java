package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;

/**
 * Module at the anti-theft portal address. It hands the module commands, remote management
 * commands, their responses, events and setting changes to the handler of the device seat states.
 */
public class DeviceStateModule extends BaseModule implements RdmCommandListener, AppEventListener, RdmResponseCallback, SettingChangeListener {

	private final AntitheftStateHandler handler = new AntitheftHandler(this);

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.ANTITHEFT_PORTAL;
	}

	@Override
	protected void onInit() {
		super.onInit();
		SettingsAccessor.registerListener(SettingKey.REGULAR_MONITORING_ENABLED, this);
		SettingsAccessor.registerListener(SettingKey.SNAPSHOT_INTERVAL, this);
		// The audit data of this module go to the server with every configuration audit.
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_REGISTER_PRODUCT_DATA_PROVIDER, getAddress());
		handler.init();
	}

	@Override
	public void handleCommand(ModuleChannel channel, CommandMessage message) {
		handler.handleCommand(channel, message);
		super.handleCommand(channel, message);
	}

	@Override
	public RdmResponse handleRequest(RdmCommand command) {
		return handler.handleRequest(command);
	}

	@Override
	public void onResponse(RdmResponse response) {
		handler.onResponse(response);
	}

	@Override
	public void onEvent(RdmEvent event) {
		handler.onEvent(event);
	}

	@Override
	public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> command) {
		handler.onSettingChanged(key, command);
	}

	/**
	 * Called by the handler with every seat state it sets, once it has stored it in SEAT_STATE; the
	 * module refreshes its status.
	 */
	public void setSeatState(AntitheftSeatState state) {
		Logger.log(4, DeviceStateModule.class, new Object[]{"setSeatState(): ", state});
		refreshStatus();
	}
}
