/*
 * Provides the behavior shared by every seat state. It answers the audit-data command with a
 * freshly collected map of feature states and handles the remote commands that toggle antitheft
 * and save a password. It also applies configuration that arrives in CONFIGURATION_CHANGED events
 * to settings. Seat changes, whether from events or from the DEVICE_STATE property, go through
 * setSeatState, which a subclass can override to add actions before the controller is told.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles commands and messages that are shared by all antitheft states.
 */
public class AntitheftBaseHandler implements AntitheftStateHandler {

    protected final DeviceStateModule controller;


    public AntitheftBaseHandler(DeviceStateModule controller) {
        this.controller = controller;
    }



    @Override
    public void init() {
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage message) {
        CmdCode code = message.getCode();

        switch (code) {
            case RDM_GET_CONFIGURATION_AUDIT_DATA:
                message.setResult(collectAuditData());
                break;

            default:
                break;

        }

    }

    @Override
    public RdmResponse handleRequest(RdmCommand request) {
        RdmResponse result = null;

        RdmCmdCode code = request.getCode();

        switch (code) {
            case AT_FEATURE:
                result = new RdmResponse(request, null);
                CommandPayloads.Payload payload = (CommandPayloads.Payload) request.getPayload();
                // The antitheft setting becomes true only when this number is 0; any other value
                // disables it.
                long number = TextUtils2.toLong2(payload.getFirst(), 1);

                SettingsAccessor.setSetting(SettingKey.ANTITHEFT_ENABLED, number == 0);
                break;

            case EA_SET_PASSWORD:
                result = new RdmResponse(request, null);
                payload = (CommandPayloads.Payload) request.getPayload();
                String pass = payload.getSecond();
                // An empty password is ignored, but the request is still answered. Otherwise the
                // currently stored hint is saved along with the new password.
                if (!TextUtils2.isEmpty(pass)) {
                    PasswordSettings.savePassword(pass, SettingsAccessor.getSetting(SettingKey.PASSWORD_HINT), false);
                }
                break;

            default:
                break;

        }

        return result;
    }

    @Override
    public void onResponse(RdmResponse result) {

    }

    @Override
    public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> cmd) {
        // Not used.
    }

    @Override
    public void onEvent(RdmEvent event) {
        switch (event.getType()) {
            case CONFIGURATION_CHANGED:
                applyConfiguration((PropertySet) event.getPayload());
                break;

            case ANTITHEFT_SEAT_STATE_CHANGED:
                setSeatState((AntitheftSeatState) event.getPayload());
                break;

            default:
                break;

        }

    }



    protected void applyConfiguration(PropertySet set) {
        if (set.hasProperty("DEVICE_STATE")) {
            // The integer property is mapped to a seat state and passed to setSeatState, so a
            // subclass override of that method receives it through dynamic dispatch.
            AntitheftSeatState state = AntitheftSeatState.valueOf((int) set.getPropertyValueLong2("DEVICE_STATE", 0));
            setSeatState(state);
        }

        if (set.hasProperty("LAST_SIGNAL_FLAIR")) {
            long val = set.getPropertyValueLong2("LAST_SIGNAL_FLAIR", 1);
            // As with the other flags in this code, a value of 0 means enabled.
            SettingsAccessor.setSetting(SettingKey.LAST_SIGNAL_FLAIR_ENABLED, val == 0);
        }

        if (set.hasProperty("SCAN_INTERVAL")) {
            long val = set.getPropertyValueLong2("SCAN_INTERVAL", 0);
            // The property is in seconds: for example 30 becomes 30000 before being narrowed to
            // int for the setting.
            val *= 1000; // Convert to ms
            SettingsAccessor.setSetting(SettingKey.SNAPSHOT_INTERVAL, (int) val);
        }


        if (set.hasProperty("DEVICE_NAME")) {
            String name = set.getPropertyValue("DEVICE_NAME");
            // An empty name is only logged, so the previously stored device name stays in effect;
            // the user id below is treated the same way.
            if (!TextUtils2.isEmpty(name)) {
                SettingsAccessor.setSetting(SettingKey.DEVICE_NAME, name);
            } else {
                Logger.log(16, AntitheftBaseHandler.class, new Object[]{"${119}"});
            }
        }

        if (set.hasProperty("WEB_USER_ID")) {
            String userId = set.getPropertyValue("WEB_USER_ID");
            if (!TextUtils2.isEmpty(userId)) {
                SettingsAccessor.setSetting(SettingKey.WEB_USER_ID, userId);
            } else {
                Logger.log(16, AntitheftBaseHandler.class, new Object[]{"${120}"});
            }
        }
    }

    /**
     * Collects data about current state of features and settings important for user experience.
     *
     * @return map where key is the feature and value if it is in desired state
     */
    protected Map<AntitheftFeature, Boolean> collectAuditData() {
        Map<AntitheftFeature, Boolean> result = new HashMap<AntitheftFeature, Boolean>();

        // Location and GPS default to true when the device lacks that hardware, so a missing
        // capability does not count as an undesired state; only present hardware is queried.
        boolean locationServicesEnabled = true;
        if (LocationHelper.hasNetworkFeature()) {
            locationServicesEnabled = LocationHelper.isNetworkEnabled();
        }
        result.put(AntitheftFeature.LOCATION_SERVICES, locationServicesEnabled);

        boolean gpsSatellitesEnabled = true;
        if (LocationHelper.hasGpsFeature()) {
            gpsSatellitesEnabled = LocationHelper.isGpsEnabled();
        }
        result.put(AntitheftFeature.GPS_SATELLITES, gpsSatellitesEnabled);


        // Screen lock counts as in place only when device admin is active and the password quality
        // check also passes.
        boolean screenLockEnabled = DeviceAdminHelper2.isAdminActive2() && DeviceAdminHelper2.isPasswordQualityAllowed();
        result.put(AntitheftFeature.SCREEN_LOCK, screenLockEnabled);


        boolean dataInEmptySlotEnabled = SystemSettings.isMobileDataEnabled();
        result.put(AntitheftFeature.MOBILE_DATA, dataInEmptySlotEnabled);


        // Play services are checked only on Play-based products; elsewhere the entry is reported
        // as true.
        boolean googlePlayServicesEnabled = true;
        if (ProductInfoProvider.getProductInfo().isGooglePlayBased()) {
            googlePlayServicesEnabled = PlayServices.isAvailable();
        }
        result.put(AntitheftFeature.GOOGLE_PLAY_SERVICES, googlePlayServicesEnabled);
        return result;
    }

    @Override
    public void setSeatState(AntitheftSeatState state) {
        // The base handler only forwards the state to the controller, with no state-entry actions
        // of its own.
        controller.setSeatState(state);
    }


}
