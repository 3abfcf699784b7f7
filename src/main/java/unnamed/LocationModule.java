package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * Module answering the remote management location commands. A found location is dispatched as a
 * LOCATION_FOUND event: once for a location request, and at most once a minute while tracking.
 */
public class LocationModule extends BaseModule implements RdmCommandListener {

	private static final long TRACKING_PERIOD_MS = 60000L;

	private LocationHelper helper;
	private boolean requested;
	private boolean tracking;
	private long lastReport;

	private final LocationHelper.LocationUpdateCallback updates = new LocationHelper.LocationUpdateCallback() {
		@Override
		public void onUpdate(LocationFix fix) {
			onLocation(fix);
		}
	};

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.LOCATION;
	}

	@Override
	public RdmResponse handleRequest(RdmCommand command) {
		RdmResponse response = new RdmResponse(command, null);
		switch (command.getCode()) {
			case AT_GET_LOCATION_ASYNC:
				requested = true;
				startUpdates();
				break;
			case AT_CANCEL_LOCATION_REQUEST:
				requested = false;
				stopUnlessNeeded();
				break;
			case AT_START_TRACKING:
				tracking = true;
				lastReport = 0L;
				startUpdates();
				break;
			case AT_STOP_TRACKING:
				tracking = false;
				stopUnlessNeeded();
				break;
			case AT_GET_BEST_CACHED_LOCATION:
				final LocationFix[] best = new LocationFix[1];
				getHelper().requestLastLocation(new LocationHelper.LocationFixCallback() {
					@Override
					public void onFix(LocationFix fix) {
						best[0] = fix;
					}
				});
				response.setData(best[0]);
				break;
			default:
				response = null;
				break;
		}
		return response;
	}

	private LocationHelper getHelper() {
		if (helper == null) {
			helper = new LocationHelper();
		}
		return helper;
	}

	private void startUpdates() {
		if (!getHelper().isEnabled()) {
			getHelper().start(updates);
		}
	}

	private void stopUnlessNeeded() {
		if (!requested && !tracking && helper != null) {
			helper.stop();
		}
	}

	private void onLocation(LocationFix fix) {
		if (fix == null) {
			return;
		}
		long now = System.currentTimeMillis();
		if (requested || (tracking && now - lastReport >= TRACKING_PERIOD_MS)) {
			requested = false;
			lastReport = now;
			CommandDispatcher.dispatchEvent(RdmEventType.LOCATION_FOUND, fix);
		}
		stopUnlessNeeded();
	}
}
