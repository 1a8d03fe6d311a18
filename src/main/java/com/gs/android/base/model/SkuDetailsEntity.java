package com.gs.android.base.model;

/**
 * Details of one store product handed to the game.
 */
public class SkuDetailsEntity {

    private String priceCurrencyCode;

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }
}
