/*
 * Stand-in for Google Play services' availability check: this host has no Play services, so the
 * answer is always that they are missing.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    public static final int SERVICE_MISSING = 1;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // The answer is fixed here, unlike the real check, which reports the device.
        return SERVICE_MISSING;
    }
}
