package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the data of an A/B testing experiment as a JSON object to the file the export request
 * names. A written file is reported as handled (event 0) with the request.
 */
public class ExperimentSender extends BillingCallbacks {

    @Override
    protected boolean process(Object message) {
        ABTestingExportRequest request = (ABTestingExportRequest) message;
        ExperimentData experiment = request.getExportOptions();
        if (experiment == null || TextUtils2.isEmpty(request.getData())) {
            return false;
        }
        OutputStream out = null;
        try {
            JSONObject json = new JSONObject();
            json.put("groupId", experiment.getGroupId());
            json.put("licensePurchased", experiment.isLicensePurchased());
            json.put("licensePurchasedTime", experiment.getLicensePurchasedTime());
            json.put("firstVisitTime", experiment.getFirstVisitTime());
            json.put("totalTime", experiment.getTotalTime());
            json.put("yesButton", experiment.isYesButton());
            json.put("noButton", experiment.isNoButton());
            json.put("buttonNoTime", experiment.getButtonNoTime());
            json.put("countAskMeLater", experiment.getCountAskMeLater());
            json.put("finalDecision", experiment.isFinalDecision());
            json.put("testFinished", experiment.isTestFinished());
            out = new FileOutputStream(request.getData());
            out.write(json.toString().getBytes("UTF-8"));
            return true;
        } catch (JSONException e) {
            Logger.log(16, ExperimentSender.class, e);
            return false;
        } catch (IOException e) {
            Logger.log(16, ExperimentSender.class, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.log(16, ExperimentSender.class, e);
                }
            }
        }
    }
}
