/*
 * Runs a persisted rating-dialog state machine kept in the RATING_STATE setting, with values 0 to
 * 3. At async init, state 0 either starts a 7-day wait, resumes a stored wait, or moves straight
 * to 1 if the stored due time has passed. The scheduled APP_STORE_RATING_ENABLE_SHOW_DIALOG
 * command also moves the state to 1. A try-show request displays the dialog only in state 1: the
 * first display moves the state to 2, and a later one moves it to 3. A finished scan returns state
 * 2 to 1, which allows exactly one more display. Opening the rating page always ends at 3.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * @see AppStoreRatingModule#handleCommand(ModuleChannel, CommandMessage)
 */
public class AppStoreRatingModule extends SettingModule {
    @Override
    protected void onAsyncInit() {
        super.onInit();
        long currentTime;
        long dialogShowTime = 0;
        // Only state 0 reaches the scheduling below; any other stored value leaves init with
        // nothing to do.
        boolean showDialog = (SettingsAccessor.getSetting(SettingKey.RATING_STATE) == 0); // loaded as int (not enum)
        if (showDialog) {
            dialogShowTime = SettingsAccessor.getSetting(SettingKey.RATING_DATE);
            if (dialogShowTime == 0) {
                // set after 7 days
                currentTime = System.currentTimeMillis();
                // The delay is 7*24*60*60 = 604800 seconds, and multiplying by 1000L gives
                // 604,800,000 ms, computed as a long.
                dialogShowTime = currentTime + (7 * 24 * 60 * 60 * 1000L);
                // The absolute due time is stored, so later inits take the else branch and keep
                // the original deadline instead of restarting the 7 days.
                SettingsAccessor.setSetting(SettingKey.RATING_DATE, dialogShowTime);
                scheduleRatingDialog(dialogShowTime);
            } else {
                long waitTime = dialogShowTime - System.currentTimeMillis();
                // A deadline that passed while no command was pending enables the dialog directly,
                // rather than scheduling a command in the past.
                if (waitTime <= 0) {
                    SettingsAccessor.setSetting(SettingKey.RATING_STATE, 1);
                } else {
                    scheduleRatingDialog(dialogShowTime);
                }
            }
        }
    }

    /**
     * Posts APP_STORE_RATING_ENABLE_SHOW_DIALOG back to this module's own address at the given
     * absolute time; the trailing 2 is passed to the scheduler as is.
     */
    private void scheduleRatingDialog(long dialogShowTime) {
        SchedulerService service;
        ModuleAddress destination = ModuleAddress.APP_STORE_RATING;

        service = ServiceLocator2.get(SchedulerService.class);
        service.scheduleAt(new CommandMessage(destination, CmdCode.APP_STORE_RATING_ENABLE_SHOW_DIALOG),
                dialogShowTime, 2);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.APP_STORE_RATING;
    }

    /**
     * App rating logic.
     *
     * @see AppStoreRatingModule#onAsyncInit()
     */
    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage message) {
        super.handleCommand(channel, message);
        switch (message.getCode()) {
            case APP_STORE_RATING_ENABLE_SHOW_DIALOG:
                SettingsAccessor.setSetting(SettingKey.RATING_STATE, 1);
                break;

            case APP_STORE_RATING_TRY_SHOW_DIALOG:
                // try show Rating dialog (skipped for country "TR") and increment showCount
                if (!"TR".equals(SettingsAccessor.getSetting(SettingKey.COUNTRY)) &&
                    !"TR".equals(SettingsAccessor.getSetting(SettingKey.SIM_COUNTRY))) {

                    // Any state other than 1 (0 waiting, 2 shown once, 3 done) makes the try a
                    // no-op, and the count is not changed.
                    int state = SettingsAccessor.getSetting(SettingKey.RATING_STATE);
                    if (state == 1) {
                        int showCount = SettingsAccessor.getSetting(SettingKey.RATING_TRY_COUNT);
                        DeviceController.showRatingDialog();
                        // The pre-increment stores the new count. From 0 it stores 1 and the state
                        // becomes 2; from 1 it stores 2 and the state becomes 3.
                        SettingsAccessor.setSetting(SettingKey.RATING_TRY_COUNT, ++showCount);

                        if (showCount == 1) {
                            SettingsAccessor.setSetting(SettingKey.RATING_STATE, 2);
                        } else {
                            SettingsAccessor.setSetting(SettingKey.RATING_STATE, 3);
                        }
                    }
                }
                break;

            case APP_STORE_RATING_SHOW_RATING_PAGE:
                // mark as done, show rate page
                SettingsAccessor.setSetting(SettingKey.RATING_STATE, 3);
                String templateUrl = ProductInfoProvider.getProductInfo().ratingUrlTemplate;
                String productPackage = DeviceInfo.getPackageName();
                // Every "{product_package}" placeholder in the template is replaced with the
                // running package name before the URL is opened.
                String url = templateUrl.replace("{product_package}", productPackage);
                IntentLauncher.openUrl(url);
                break;

            case APP_STORE_RATING_SCAN_FINISHED:
                int state = SettingsAccessor.getSetting(SettingKey.RATING_STATE);
                // Only state 2 is reset, so after a second display has set state 3, later scans
                // leave the dialog disabled.
                if (state == 2) {
                    SettingsAccessor.setSetting(SettingKey.RATING_STATE, 1);
                }
                break;
        }

    }

}
