// Stand-in for Amazon Device Messaging's com.amazon.device.messaging.ADM: no server is reached; the
// registration result comes back at once as the REGISTRATION broadcast to this application. It is for the
// compile only: the build leaves it out of the classes the app runs with, as a Google Play phone has no ADM.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class ADM {

    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";

    private static String registrationId;

    private final Context context;

    public ADM(Context context) {
        this.context = context;
    }

    public void startRegister() {
        synchronized (ADM.class) {
            if (registrationId == null) {
                registrationId = "amzn1.adm-registration." + UUID.randomUUID();
            }
        }
        Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }

    public void startUnregister() {
        String oldId;
        synchronized (ADM.class) {
            oldId = registrationId;
            registrationId = null;
        }
        Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_UNREGISTERED, oldId);
        context.sendBroadcast(intent);
    }

    public String getRegistrationId() {
        synchronized (ADM.class) {
            return registrationId;
        }
    }
}
