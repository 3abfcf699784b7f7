package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Map;
import java.util.Set;

/**
 * Handles antitheft audit requests.
 */
public class AntitheftAuditHandler implements CommandHandler {

    /**
     * Listener that needs to be notified when audit data change.
     */
    private final ConfigurationChangeListener listener;

    public AntitheftAuditHandler(ConfigurationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleCommand(ModuleChannel source, CommandMessage message) {
        switch (message.getCode()) {
            case ANTITHEFT_CONFIGURATION_AUDIT_CHANGED:
                listener.onConfigurationChanged();
                break;

            case ANTITHEFT_GET_OPTIMIZATION_STARS_COUNT:
                replyOptimizationStarsCount(message);
                break;

            case ANTITHEFT_GET_OPTIMIZATION_STATUS:
                replyOptimizationStatus(message);
                break;

            case AUDIT_GET_FEATURE_STATUS:
                replyFeatureStatus(message);
                break;

            case AUDIT_ACTIVATE_FEATURE:
                setFeatureActive(message, true);
                break;

            case AUDIT_DEACTIVATE_FEATURE:
                setFeatureActive(message, false);
                break;

            case AUDIT_GET_FEATURE_ACTIVE:
                replyFeatureActive(message);
                break;

            default:
                break;
        }
    }


    private void replyOptimizationStatus(CommandMessage message) {
        // True when some feature the user enabled is not in its desired state.
        message.setResult(hasUnactivatedFeatures());
    }


    /**
     * Replies with state of the queried feature that is active status set by the user.
     *
     * @param message request for feature active status
     */
    private void replyFeatureActive(CommandMessage message) {
        AntitheftFeature feature = (AntitheftFeature) message.getData();
        message.setResult(isFeatureActive(feature));
    }


    /**
     * Changes active status of the feature.
     *
     * @param message request for changing status
     */
    private void setFeatureActive(CommandMessage message, boolean value) {
        AntitheftFeature feature = (AntitheftFeature) message.getData();
        // Changes only the user setting, not the real state of the feature.
        SettingsAccessor.setSetting(feature.getSettingKey(), value);
    }


    /**
     * Replies with requested feature's status in the real world.
     *
     * @param message messages requesting feature status
     */
    private void replyFeatureStatus(CommandMessage message) {
        AntitheftFeature feature = (AntitheftFeature) message.getData();

        Map<AntitheftFeature, Boolean> audit = fetchAuditData();
        // A missing audit map or a feature absent from it yields FeatureStatus(false, true).
        if (audit != null && audit.containsKey(feature)) {
            boolean active = !isFeatureActive(feature);
            message.setResult(new FeatureStatus(audit.get(feature), active));

        } else {
            message.setResult(new FeatureStatus(false, true));
        }
    }


    /**
     * Calculates how many features are in desired state
     */
    private void replyOptimizationStarsCount(CommandMessage message) {
        // Counts features reported in the desired state, giving 0 when no audit data is available.
        int countOptimized = 0;
        Map<AntitheftFeature, Boolean> data = fetchAuditData();

        if (data != null) {
            Set<AntitheftFeature> keySet = data.keySet();
            for (AntitheftFeature feature : keySet) {
                if (data.get(feature) == true) {
                    countOptimized++;
                }
            }
        }

        message.setResult(countOptimized);
    }


    private boolean isFeatureActive(AntitheftFeature feature) {
        return SettingsAccessor.getSetting(feature.getSettingKey());
    }


    private Map<AntitheftFeature, Boolean> fetchAuditData() {
        Object result = CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_PORTAL,
                CmdCode.RDM_GET_CONFIGURATION_AUDIT_DATA).getResult();

        // Any result that is not a Map, including null, becomes null.
        return (result instanceof Map<?, ?>) ? ((Map<AntitheftFeature, Boolean>) result) : null;
    }


    /**
     * Tells if there are some active features that are not in desired state.
     *
     * @return {@code true} if there is at least one such feature, {@code false} otherwise
     */
    public boolean hasUnactivatedFeatures() {
        boolean result = false;

        // Licenses other than premium always get false, without fetching audit data.
        if (LicenseStatus.getLicenseType() == LicenseManager.LicenseType.PREMIUM) {
            Map<AntitheftFeature, Boolean> data = fetchAuditData();

            if (data != null) {
                int unactivatedCount = 0;

                Set<AntitheftFeature> keySet = data.keySet();
                for (AntitheftFeature antitheftFeature : keySet) {
                    // A feature counts only when it is off in reality but enabled in the user
                    // setting.
                    if (data.get(antitheftFeature) == false && isFeatureActive(antitheftFeature)) {
                        unactivatedCount++;
                    }
                }

                if (unactivatedCount > 0) {
                    result = true;
                }
            }
        }

        return result;
    }


    /**
     * Register handler as listener of every feature's settings modification.
     */
    public void bindFeatureSettings(SettingChangeListener handler) {
        AntitheftFeature[] values = AntitheftFeature.values();
        for (AntitheftFeature value : values) {
            // Every feature's setting key gets the same handler.
            SettingsAccessor.registerListener(value.getSettingKey(), handler);
        }
    }


    /**
     * Notifies when configuration changes.
     */
    public interface ConfigurationChangeListener {
        /**
         * Notifies that feature configuration was changed.
         */
        void onConfigurationChanged();
    }
}
