// Stands in for the Google Play Licensing library (com.google.android.vending.licensing), which can't be had here.
package com.google.android.vending.licensing;

import android.content.Context;

/** Keeps nothing: the stand-in checker refuses whatever the policy would allow. */
public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
