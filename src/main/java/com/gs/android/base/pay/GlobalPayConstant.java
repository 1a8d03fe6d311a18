package com.gs.android.base.pay;

/**
 * State of the payment under way.
 */
public class GlobalPayConstant {

    /**
     * The game's order number of the payment under way; "" once its result has been reported.
     */
    public static String globalOutTradeNo = "";
}
