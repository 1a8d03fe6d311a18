package com.gs.android.googlepaylib.model;

/**
 * A paid order kept for revenue reporting: amount, currency and the store order number.
 */
public class AdPurchase {

    private String totalFee;
    private String currency;
    private String rechargeOrderNo;

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRechargeOrderNo() {
        return rechargeOrderNo;
    }

    public void setRechargeOrderNo(String rechargeOrderNo) {
        this.rechargeOrderNo = rechargeOrderNo;
    }
}
