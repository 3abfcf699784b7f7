/*
 * Static helpers that start screens, dialogs, notifications and toasts from outside an activity,
 * using the application or core-service context that ServiceLocator2 returns. Those contexts are
 * not activities, so every intent built here sets FLAG_ACTIVITY_NEW_TASK. Most launches go through
 * startActivitySafely, which logs a failed start and returns false instead of throwing. Detached
 * dialogs all open DialogActivity: the dialog class travels in the DETACHED_DIALOG_NAME extra and
 * its arguments are converted by DialogActivity.toExtras. Pages open MainActivity with a
 * navigation path extra.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.gui.DialogActivity;
import com.quanorix.ems2.gui.LockSupportActivity;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.WakeUpActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class IntentLauncher {

    /**
     * The private constructor means no instance can be created outside the class.
     */
    private IntentLauncher() {
        // do nothing
    }

    public static void showThreatDetails(Threat threat) {
        Intent intent = new Intent(ServiceLocator2.getContext(CoreService.class), DialogActivity.class);
        // MULTIPLE_TASK together with NEW_TASK starts each detached dialog in a new task rather
        // than bringing an existing DialogActivity task forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("DETACHED_DIALOG_NAME", ThreatDialog.class);
        intent.putExtras(DialogActivity.toExtras(ThreatDialog.createArguments(threat)));

        startActivitySafely(intent);
    }

    public static void showAppDialog() {
        Intent intent = new Intent(ServiceLocator2.getContext(EmsApplication.class), DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("DETACHED_DIALOG_NAME", ApplicationDialog.class);

        startActivitySafely(intent);
    }

    public static void showCategoryDialog(ThreatCategory category, String message) {
        Intent intent = new Intent(ServiceLocator2.getContext(CoreService.class), DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("DETACHED_DIALOG_NAME", CategoryDialog.class);
        intent.putExtras(DialogActivity.toExtras(CategoryDialog.createArguments(category, message)));

        startActivitySafely(intent);
    }

    public static void showFileProblem(FileProblemInfo problem) {
        // The error type and file name of the problem become the dialog arguments, so problem must
        // not be null.
        startDialog(FileManipulationProblemFragment.class, FileManipulationProblemFragment.createArguments(problem.getErrorType(), problem.getFileName()));
    }

    public static void startDialog(Class<? extends BaseDialog> dialogClass) {
        // Passing null arguments makes the two-argument overload add no extras at all.
        startDialog(dialogClass, null);
    }

    public static void startDialog(Class<? extends BaseDialog> dialogClass, SettingsWriter<SettingKey2> arguments) {
        Intent intent = new Intent(ServiceLocator2.getContext(CoreService.class), DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("DETACHED_DIALOG_NAME", dialogClass);

        // Without arguments, DialogActivity receives only the dialog class extra.
        if (arguments != null) {
            intent.putExtras(DialogActivity.toExtras(arguments));
        }

        startActivitySafely(intent);
    }

    public static void startPage(GuiModuleNavigationPath guiModuleNavigationPath) {
        startPage(guiModuleNavigationPath, false);
    }

    public static void startPage(GuiModuleNavigationPath guiModuleNavigationPath, boolean ignoreWizards) {
        Intent intent = new Intent(ServiceLocator2.getContext(EmsApplication.class), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The IGNORE_WIZARDS extra is added only when the flag is true; when it is false the
        // intent has no such key.
        if (ignoreWizards) {
            intent.putExtra("IGNORE_WIZARDS", true);
        }
        intent.putExtra("DETAIL_PAGE_LOADER", guiModuleNavigationPath);
        startActivitySafely(intent);
    }

    /**
     * Builds an empty notification with FLAG_NO_CLEAR set, so the clear-all action does not remove
     * it once it is shown.
     */
    public static Notification createFlaggedNotification() {
        Notification notification = new Notification();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    public static void showMainScreen() {
        Intent intent = new Intent(ServiceLocator2.getContext(EmsApplication.class), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(intent);
    }

    /**
     * @return true when no task of this application holds the main screen, so it may be started
     */
    public static boolean canLaunch() {
        Context context = ServiceLocator2.getContext(EmsApplication.class);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the activity service cannot be obtained, the loop is skipped and the method reports
        // that launching is allowed.
        if (manager != null) {
            // getAppTasks lists only this app's tasks, so a base activity whose class name matches
            // MainActivity means the main screen already roots one of them; a task with a null
            // base activity is skipped.
            for (ActivityManager.AppTask task : manager.getAppTasks()) {
                ComponentName base = task.getTaskInfo().baseActivity;
                if (base != null && base.getClassName().equals(MainActivity.class.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void showWakeUpScreen() {
        Intent intent = new Intent(ServiceLocator2.getContext(EmsApplication.class), WakeUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(intent);
    }

    public static void showLockScreen() {
        Context context = ServiceLocator2.getContext(EmsApplication.class);

        // The fragment is built by hand, outside any activity, and its onCreateView is called
        // directly with a null container and null state. That call binds the container, sets the
        // page title host and adds the view as a window overlay, and only then is the locked page
        // navigated to.
        LockPageFragment pageFragment = new LockPageFragment();
        pageFragment.onCreateView(LayoutInflater.from(context), null, null);

        pageFragment.navigate(GuiModuleNavigationPath.standalonePage(DeviceLockedPage.class));

        Intent intent = new Intent(context, LockSupportActivity.class);
        // REORDER_TO_FRONT brings an existing LockSupportActivity forward instead of stacking a
        // new one, and NO_ANIMATION suppresses the transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivitySafely(intent);
    }

    public static void showNotification(int id, Notification notification) {
        NotificationManager notificationManager = (NotificationManager)ServiceLocator2.getContext(EmsApplication.class).getSystemService(Context.NOTIFICATION_SERVICE);
        // The id identifies the notification: notifying again with the same id replaces it, and
        // cancelNotification with that id removes it.
        notificationManager.notify(id, notification);
    }

    public static void cancelNotification(int id) {
        NotificationManager notificationManager = (NotificationManager)ServiceLocator2.getContext(EmsApplication.class).getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static void showToast(int textRes) {
        Toast.makeText(ServiceLocator2.getContext(EmsApplication.class), textRes, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String text) {
        Toast.makeText(ServiceLocator2.getContext(EmsApplication.class), text, Toast.LENGTH_LONG).show();
    }

    public static void showAntispamToast(String phoneNumber) {
        Context context = ServiceLocator2.getContext(EmsApplication.class);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom layout is inflated without a parent because a toast owns its view.
        View layout = inflater.inflate(R.layout.toast_antispam_block_call, null);

        // The message is the blocked-outgoing-call string, a space and the number; for number 555
        // the text ends with " 555".
        StringBuilder phoneNumberInfo = new StringBuilder();
        phoneNumberInfo.append(AppResources.getString2(R.string.antispam_blocked_outgoing_call));
        phoneNumberInfo.append(" ");
        phoneNumberInfo.append(phoneNumber);

        TextView info = (TextView)layout.findViewById(R.id.textInfo);
        info.setText(phoneNumberInfo);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void openAppSettingsIfSupported(String packageName) {
        // App details settings open only on SDK level 9 or later; on older levels the call does
        // nothing.
        if (AndroidVersion.getSdkVersion() >= 9) {
            openAppSettings(packageName);
        }
    }

    @TargetApi(9)
    private static void openAppSettings(String packageName) {
        Context context = ServiceLocator2.getContext(EmsApplication.class);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This start does not go through startActivitySafely, so an exception from startActivity
        // reaches the caller.
        context.startActivity(intent);
    }

    public static void goHome() {
        // An ACTION_MAIN intent with CATEGORY_HOME opens the home screen, which moves this app to
        // the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(intent);
    }

    /**
     * @return true when the store application that the purchase intents open is there and enabled
     */
    public static boolean isAvailable() {
        return "available".equals(DeviceInfo.getGooglePlayAppState());
    }

    public static boolean isTablet() {
        // The device class is read from the layout_type string resource, which resource qualifiers
        // can vary; only the exact value tablet counts.
        return AppResources.getString2(R.string.layout_type).equals("tablet");
    }

    /**
     * Starts the intent from the application context and catches any exception, which it logs and
     * reports as false. True means only that startActivity returned without throwing.
     */
    public static boolean startActivitySafely(Intent intent) {
        try {
            ServiceLocator2.getContext(EmsApplication.class).startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.log(8, IntentLauncher.class, new Object[]{"startActivityInternal failed: ", e});
            return false;
        }
    }

    /**
     * Same pattern for a pending intent: a send() failure, for example on a cancelled
     * PendingIntent, is logged and returned as false.
     */
    public static boolean executePendingIntent(PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
            return true;
        } catch (Exception e) {
            Logger.log(8, IntentLauncher.class, new Object[]{"executePendingIntent failed: ", e});
            return false;
        }
    }

    public static void openUrl(String url) {
        openUri(url);
    }

    /**
     * The string is parsed unchanged into the data of an ACTION_VIEW intent, so its scheme decides
     * which app handles it.
     */
    public static void openUri(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));
        startActivitySafely(intent);
    }

    public static void showAppRatingDialog() {
        // Sends a command to the rating module address instead of starting an activity here.
        CommandDispatcher.sendCommand(ModuleAddress.APP_STORE_RATING, CmdCode.APP_STORE_RATING_TRY_SHOW_DIALOG);
    }

    /**
     * Ends the process and opens the main screen again a moment later, in a new process.
     */
    public static void restart() {
        Context context = ServiceLocator2.getContext(EmsApplication.class);
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK with NEW_TASK starts the relaunched main screen in a fresh task with nothing
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent that matches this intent and
        // request code 0 and creates a new one. FLAG_IMMUTABLE stops a sender from changing the
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set on the wall clock 500 ms from now, and RTC does not wake a sleeping
        // device. The process is killed right away, but the alarm manager keeps the alarm outside
        // this process, so the pending intent still opens MainActivity.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
