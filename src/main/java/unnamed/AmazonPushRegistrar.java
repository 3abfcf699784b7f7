/*
 * Registers or unregisters the device with Amazon Device Messaging, but only when the ADM class
 * can be loaded at runtime. register starts only when no registration ID is held, and unregister
 * only when one is. Support is probed once by reflection and cached in a static field. Each call
 * builds a fresh ADM client from the application object taken from the service locator.
 */
package unnamed;

import com.amazon.device.messaging.ADM;
import com.quanorix.ems2.core.EmsApplication;

public class AmazonPushRegistrar extends PushMessagingModule {

    /**
     * Three states: null means not probed yet, and isAdmSupported2 sets it once to true or false.
     */
    private static Boolean admSupported;

    @Override
    protected void register() {
        if (isAdmSupported2()) {
            ADM adm = new ADM(ServiceLocator2.get(EmsApplication.class));
            if (TextUtils2.isEmpty(getRegistrationId())) {
                adm.startRegister();
            }
        }
    }

    @Override
    protected void unregister() {
        if (isAdmSupported2()) {
            ADM adm = new ADM(ServiceLocator2.get(EmsApplication.class));
            if (!TextUtils2.isEmpty(getRegistrationId())) {
                adm.startUnregister();
            }
        }
    }

    @Override
    protected Provider getProvider() {
        return Provider.AMAZON;
    }

    public static boolean isAdmSupported2() {
        if (admSupported == null) {
            // Set to false before the probe, so a ClassNotFoundException leaves a cached false and
            // later calls neither retry nor log again.
            admSupported = false;
            try {
                Class.forName("com.amazon.device.messaging.ADM");
                admSupported = true;
            } catch (ClassNotFoundException e) {
                Logger.log(4, AmazonPushRegistrar.class,
                        new Object[]{
                                "isAdmSupported() ADM not available"
                        });
            }
        }
        return admSupported;
    }
}
