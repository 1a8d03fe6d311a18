// Stands in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.common;

import android.content.Context;

/** Play services count as present. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
