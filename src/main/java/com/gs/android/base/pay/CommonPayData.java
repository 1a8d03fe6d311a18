/*
 * Holds one product's id, name, fee, star count and order sign as a Serializable value, so it can
 * travel in a bundle; of these, only the id can be read back.
 */
package com.gs.android.base.pay;

import java.io.Serializable;

/**
 * The product of one payment, handed to the pay screens inside the pay bundle.
 */
public class CommonPayData implements Serializable {

    private String productId;
    private String productName;
    private int totalFee;
    private int star;
    private String orderSign;

    /**
     * The one-argument form leaves name and sign null and fee and star 0.
     */
    public CommonPayData(String productId) {
        this.productId = productId;
    }

    public CommonPayData(String productId, String productName, int totalFee, int star, String orderSign) {
        this.productId = productId;
        this.productName = productName;
        this.totalFee = totalFee;
        this.star = star;
        this.orderSign = orderSign;
    }

    public String getProductId() {
        return productId;
    }
}
