/*
 * Reports device events to the server by wrapping each one in an EventReportRequest without a
 * callback and sending it to the module at the ECP address, which RdmProvider serves. The class
 * also builds the device name sent with association requests.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class RdmEventReporter {

	public static void report(EventReportType type)
  {
    reportWithPayload(type, "");
	}


  public static void reportWithPayload(EventReportType type, String payload)
  {
    // A null payload is sent as an empty string, the same as with report.
    if (payload == null) {
      payload = "";
    }

    EventReportRequest request = new EventReportRequest(null, type, payload);

    Logger.log(4, RdmEventReporter.class, new Object[]{"reportEvent, type=", type.name(), " payload=", payload});
    CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, request);
  }

  public static String getSanitizedName() {
      String deviceName = SettingsAccessor.getSetting(SettingKey.DEVICE_NAME);
      if (TextUtils2.isEmpty(deviceName)) {
          deviceName = DeviceInfo.getName();
      }
      // Each listed punctuation character becomes a space, keeping the length, so "My.phone#1"
      // becomes "My phone 1".
      return deviceName.replaceAll("[`~/!@#$%\\^&*()=+_\\[\\]{}\\\\|;:.'<>?]", " ");
  }
}
