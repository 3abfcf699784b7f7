// Stand-in for Google Play services' com.google.android.gms.common.api.Result (only what the app calls).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
