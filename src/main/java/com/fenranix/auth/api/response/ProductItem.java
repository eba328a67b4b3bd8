/*
 * Gson reads each element of the product list's "data" array into one of these, mapping
 * product_id, imoney, gmoney, desc and name to the fields. A missing key leaves that field null.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * One product of the backend's list.
 */
public class ProductItem {
    @SerializedName("product_id")
    private String productId;
    @SerializedName("imoney")
    private String realMoney;
    @SerializedName("gmoney")
    private String gameMoney;
    @SerializedName("desc")
    private String description;
    @SerializedName("name")
    private String productName;

    public String getProductId() {
        return productId;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public String getGameMoney() {
        return gameMoney;
    }

    public String getDescription() {
        return description;
    }

    public String getProductName() {
        return productName;
    }
}
