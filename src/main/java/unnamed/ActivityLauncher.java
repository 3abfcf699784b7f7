package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.ServiceActivity;

/**
 * Utility for launching new activities.
 */
public class ActivityLauncher {

	private ActivityLauncher() {
	}
	
	public static void sendServiceStartedBroadcast() {
		Intent intent = new Intent("com.quanorix.ems2.SERVICE_STARTED");
		ServiceLocator2.get(CoreService.class).sendBroadcast(intent);
	}

	/**
	 * Start either the main activity or the page activity.
	 */
	public static void startExternalActivity(String intentAction, String intentData, ModuleAddress returnCmdCategory, CmdCode returnCmd) {
		Class<?> activityClass = IntentLauncher.isTablet() ? MainActivity.class : PageActivity.class;
		Intent intent = new Intent(ServiceLocator2.get(CoreService.class), activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTERNAL_INTENT_REQUEST_CODE", 65535);
		intent.putExtra("EXTERNAL_INTENT_ACTION", intentAction);
		intent.putExtra("EXTERNAL_INTENT_URL", intentData);
		intent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY", returnCmdCategory);
		intent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE", returnCmd);
		startActivitySafely(intent);
	}

	/**
	 * Start either the main activity or the page activity with an intent sender included.
	 */
	public static void startActivityForSender(IntentSender intentSender, ModuleAddress returnCmdCategory, CmdCode returnCmd) {
		Class<?> activityClass = IntentLauncher.isTablet() ? MainActivity.class : PageActivity.class;
		Intent intent = new Intent(ServiceLocator2.get(CoreService.class), activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTERNAL_INTENT_REQUEST_CODE", 65534);
		intent.putExtra("EXTERNAL_INTENT_SENDER", intentSender);
		intent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY", returnCmdCategory);
		intent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE", returnCmd);
		startActivitySafely(intent);
	}

	/**
	 * Start service activity
	 */
	public static void startServiceActivity(int intentRequestCode, String intentData) {
		Intent intent = new Intent(ServiceLocator2.get(CoreService.class), ServiceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra("EXTERNAL_INTENT_REQUEST_CODE", intentRequestCode);
		intent.putExtra("EXTERNAL_INTENT_DATA", intentData);
		startActivitySafely(intent);
	}

	/**
	 * Start a generic activity with given URI (aka: open a URL in a browser view).
	 */
	public static void startActivityWithUri(String intentAction, Uri uri) {
		Intent intent;
		if (uri != null) {
			intent = new Intent(intentAction, uri);
		} else {
			intent = new Intent(intentAction);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivitySafely(intent);
	}
	
	/**
	 * Opens a URI in a new Activity. The method encapsulates matching and transferring
	 * the intent to a generic startActivity call with an intent as a parameter.
	 */
	public static void openUri(Uri uri) {
		startActivityWithUri(Intent.ACTION_VIEW, uri);
	}

	private static void startActivitySafely(Intent intent) {
		try {
			ServiceLocator2.get(CoreService.class).startActivity(intent);
		} catch (Exception e) {
			Logger.log(16, ActivityLauncher.class, new Object[]{"${142}", e});
		}
	}
}
