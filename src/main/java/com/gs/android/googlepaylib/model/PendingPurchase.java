/*
 * A plain bean that Gson writes inside GooglePendingPurchasePreference's list, so its field names
 * are the stored JSON keys; renaming one makes entries saved earlier lose that value.
 */
package com.gs.android.googlepaylib.model;

/**
 * A Google purchase that was paid but not yet confirmed by the server's verification. The Google
 * order id, data and signature identify it.
 */
public class PendingPurchase {

    /**
     * Together with googleData and googleSign this is the identity that the preference's remove
     * compares, with null matching null.
     */
    private String googleOrderId;
    private String googleData;
    private String googleSign;
    private String bsOrderNo;
    private String productId;
    private String price;
    private String currency;

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getGoogleData() {
        return googleData;
    }

    public void setGoogleData(String googleData) {
        this.googleData = googleData;
    }

    public String getGoogleSign() {
        return googleSign;
    }

    public void setGoogleSign(String googleSign) {
        this.googleSign = googleSign;
    }

    public String getBsOrderNo() {
        return bsOrderNo;
    }

    public void setBsOrderNo(String bsOrderNo) {
        this.bsOrderNo = bsOrderNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
