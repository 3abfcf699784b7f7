/*
 * Registers the snapshot-related modules with CommandDispatcher2 and routes remote commands and
 * events to them through RdmDispatcher. The handle that registerModule returns is what
 * RdmDispatcher receives, so each module is registered with the command dispatcher before it is
 * routed.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;

public class SnapshotHandlerRegistrar implements Initializer {

	@Override
	public void init() {

		CommandDispatcher2 dispatcher = ServiceLocator2.get(CommandDispatcher2.class);
		// RdmProvider is registered, but its handle is not routed to any command code here.
		dispatcher.registerModule(new RdmProvider());

		// The returned handle is cast to RdmCommandListener and AppEventListener below, so the
		// module registered here must implement both or registration fails with a
		// ClassCastException.
		ModuleHandler snapshotDispatcherModule = dispatcher.registerModule(new DeviceStateModule());

		RdmDispatcher rdmDispatcher = ServiceLocator2.get(RdmDispatcher.class);
		// The device-state module handles five command codes itself, from AT_SNAPSHOT through
		// AT_ON_DEMAND_SNAPSHOT.
		rdmDispatcher.registerHandler((RdmCommandListener) snapshotDispatcherModule, RdmCmdCode.AT_SNAPSHOT,
				RdmCmdCode.AT_SET_NOTICE, RdmCmdCode.EA_SET_PASSWORD, RdmCmdCode.AT_FEATURE,
				RdmCmdCode.AT_ON_DEMAND_SNAPSHOT);
		// It also listens to a fixed list of app events; event types not listed here do not reach
		// it through this registration.
		rdmDispatcher.addEventListener((AppEventListener) snapshotDispatcherModule, RdmEventType.CONFIGURATION_CHANGED,
				RdmEventType.ANTITHEFT_SEAT_STATE_CHANGED, RdmEventType.TRUSTED_FRIEND_CALLED, RdmEventType.WIPE_RECEIVED,
				RdmEventType.WIPE_EXECUTED, RdmEventType.SIREN_STARTED, RdmEventType.SIREN_STOPPED,
				RdmEventType.DISPLAY_PASSWORD_FAILED, RdmEventType.DISPLAY_PASSWORD_SUCCEEDED,
				RdmEventType.INCORRECT_SECURITY_PASSWORD, RdmEventType.AT_SNAPSHOT_COMPLETE,
				RdmEventType.CORRECT_SECURITY_PASSWORD, RdmEventType.UNKNOWN_SIM_IN_USE, RdmEventType.LOCATION_FOUND,
				RdmEventType.PICTURES_CREATED, RdmEventType.NETWORK_SNAPSHOT_CREATED, RdmEventType.MESSAGE_DISPLAYED,
				RdmEventType.BATTERY_LOW, RdmEventType.BATTERY_OK, RdmEventType.LSF_LOCATION_FOUND,
				RdmEventType.ACTIVITY_CHANGED);

		// Camera and network snapshots each get their own module, registered and routed to a
		// single command code in one expression.
		rdmDispatcher.registerHandler(dispatcher.registerModule(new CameraSnapshotHandler()), RdmCmdCode.CAMERA_SNAPSHOT);

		rdmDispatcher.registerHandler(dispatcher.registerModule(new NetworkSnapshotHandler()), RdmCmdCode.NETWORK_SNAPSHOT);
	}
}
