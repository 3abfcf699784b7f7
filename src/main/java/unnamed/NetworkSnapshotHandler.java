package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

/**
 * Module answering the remote management network snapshot: what the device sees of its mobile and
 * Wi-Fi networks is dispatched as a NETWORK_SNAPSHOT_CREATED event.
 */
public class NetworkSnapshotHandler extends BaseModule implements RdmCommandListener {

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.NETWORK_SNAPSHOT;
	}

	@Override
	public RdmResponse handleRequest(RdmCommand command) {
		RdmResponse response = null;
		switch (command.getCode()) {
			case NETWORK_SNAPSHOT:
				CommandDispatcher.dispatchEvent(RdmEventType.NETWORK_SNAPSHOT_CREATED, takeSnapshot());
				response = new RdmResponse(command, null);
				break;
			default:
				break;
		}
		return response;
	}

	private static NetworkSnapshot takeSnapshot() {
		Context context = ServiceLocator2.get(EmsApplication.class);
		NetworkSnapshot snapshot = new NetworkSnapshot(System.currentTimeMillis());
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null) {
			snapshot.put("operator", telephony.getNetworkOperatorName())
					.put("operatorcode", telephony.getNetworkOperator())
					.put("country", telephony.getNetworkCountryIso());
		}
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi != null && wifi.isWifiEnabled()) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				snapshot.put("ssid", info.getSSID()).put("bssid", info.getBSSID());
			}
		}
		return snapshot;
	}
}
