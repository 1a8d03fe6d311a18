package com.gs.android.pay.payHistory;

import com.google.gson.JsonArray;

/**
 * Data of /gapi/client/query.history.order. history_paid_orders is kept as parsed JSON, so its
 * toString() gives the compact JSON text that data_sign signs.
 */
public class OrderResponse {

    private JsonArray history_paid_orders;
    private String data_sign;
    private String next_page_token;

    public JsonArray getHistory_paid_orders() {
        return history_paid_orders;
    }

    public String getData_sign() {
        return data_sign;
    }

    public String getNext_page_token() {
        return next_page_token;
    }
}
