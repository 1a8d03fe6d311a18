package com.gs.android.pay.payHistory;

/**
 * Result of one page of paid history orders.
 */
public interface HistoryOrderListener {

    void onFailed(int errorCode, String errorMsg);

    /**
     * @param orders        the orders as JSON array text, exactly the text whose signature was checked
     * @param nextPageToken token of the next page, empty or null on the last page
     */
    void onSuccess(String orders, String nextPageToken);
}
