package com.fenranix.auth.model;

/**
 * One in-app purchase: the product, the game's standAlone flag and an extra that the backend
 * keeps with the order.
 */
public class IabModel {
    private String productId;
    private String standAlone;
    private String extra;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStandAlone() {
        return standAlone;
    }

    public void setStandAlone(String standAlone) {
        this.standAlone = standAlone;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
