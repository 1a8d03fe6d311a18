// Stands in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/** There is no advertising id here: the answer is the all-zero id with ad tracking limited. */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return new Info("00000000-0000-0000-0000-000000000000", true);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
