/*
 * Base for push providers. It holds the current registration ID in memory and answers queries
 * about it and about the provider. On activation, on a periodic refresh, or on a connectivity
 * change with no ID held, it asks the subclass to register. A changed ID is broadcast to all
 * modules. Unregistration clears the ID and broadcasts that too. While the module is inactive,
 * only unregistration is handled by its own code.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public abstract class PushMessagingModule extends SettingModule {

    public enum Provider {
        GOOGLE,
        AMAZON
    }

    /**
     * Held only in memory; getRegistrationId treats null and empty the same way.
     */
    private String registrationId;

    public PushMessagingModule() {
        this.setEnabledSetting(SettingKey.PUSH_MESSAGING_ENABLED);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.PUSH_MESSAGING;
    }

    @Override
    public void onActivate() {
        register();
    }

    @Override
    public void onDeactivate() {
        unregister();
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage request) {
        // While inactive, every command except PUSH_MESSAGING_ON_UNREGISTER skips this switch, so
        // an unregister completion after deactivation still clears the ID.
        if (isActive()) {
            switch (request.getCode()) {
                case PUSH_MESSAGING_GET_REGISTRATION_ID:
                    request.setResult(getRegistrationId());
                    break;
                case PUSH_MESSAGING_GET_PROVIDER:
                    request.setResult(getProvider());
                    break;
                case PUSH_MESSAGING_ON_REGISTER:
                    // instanceof also rejects null data.
                    if (request.getData() instanceof String) {
                        onRegistered((String) request.getData());
                    }
                    break;
                case PUSH_MESSAGING_ON_MESSAGE:
                    Logger.log(4, PushMessagingModule.class,
                            new Object[]{
                                    "new message received time: ",
                                    AndroidVersion.now(),
                                    " ",
                                    request.getData()
                            });
                    CommandDispatcher.sendCommand(ModuleAddress.ALL,
                            CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED, request.getData());
                    break;
                case BROADCAST_PERIODIC_REFRESH:
                    // A periodic refresh always calls register; the Amazon subclass then does
                    // nothing if an ID is already held.
                    register();
                    break;
                case SYSTEM_BROADCAST_CONNECTIVITY_CHANGE:
                    // A connectivity change registers only while no ID is held.
                    if (TextUtils2.isEmpty(getRegistrationId())) {
                        register();
                    }
                    break;
            }
        }

        switch (request.getCode()) {
            case PUSH_MESSAGING_ON_UNREGISTER:
                onUnregistered();
                break;
        }

        super.handleCommand(channel, request);
    }

    public static boolean isAvailable() {
        return true;
    }

    protected void onRegistered(String regId) {
        // Empty or null IDs are dropped, so a failed registration never erases a known ID.
        if (TextUtils2.isEmpty(regId)) {
            return;
        }

        String savedRegId = getRegistrationId();
        // The ID is saved and broadcast only when it differs; receiving "abc" twice broadcasts
        // once.
        if (TextUtils2.isEmpty(savedRegId) || !regId.equals(savedRegId)) {
            saveRegistrationId(regId);
            if (regId != null) {
                CommandDispatcher.sendCommand(ModuleAddress.ALL,
                        CmdCode.BROADCAST_PUSH_MESSAGING_REGISTERED, regId);
            }
        }
    }

    protected void onUnregistered() {
        Logger.log(4, PushMessagingModule.class,
                new Object[]{
                        "Push messaging successfully unregistered"
                });
        // Saves an empty string rather than null, because saveRegistrationId ignores null.
        saveRegistrationId("");
        CommandDispatcher.sendCommand(ModuleAddress.ALL,
                CmdCode.BROADCAST_PUSH_MESSAGING_UNREGISTERED);
    }

    private void saveRegistrationId(String regId) {
        if (regId != null) {
            Logger.log(4, PushMessagingModule.class,
                    new Object[]{"new push messaging registration regId=" + regId});
            this.registrationId = regId;
        }
    }

    protected String getRegistrationId() {
        String result = this.registrationId;
        // Never returns null, so callers can test emptiness or compare without null checks.
        return TextUtils2.isEmpty(result) ? "" : result;
    }

    protected abstract void register();

    protected abstract void unregister();

    protected abstract Provider getProvider();
}
