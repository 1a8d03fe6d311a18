// Stands in for the Google Play Licensing library (com.google.android.vending.licensing), which can't be had here.
package com.google.android.vending.licensing;

public interface Policy {

    /** The reason a refusal gives: the licence server says the app is not licensed. */
    int NOT_LICENSED = 0x0231;
}
