/*
 * Wraps a ProductItem and turns it into a Gson JsonObject whose keys come from Constants, so
 * product data can be passed on as JSON.
 */
package com.fenranix.nativeplugin.models;

import com.google.gson.JsonObject;
import com.fenranix.auth.api.response.ProductItem;
import com.fenranix.nativeplugin.utils.Constants;

public class SuperProductItem {

    private final ProductItem productItem;

    public SuperProductItem(ProductItem productItem) {
        this.productItem = productItem;
    }

    /**
     * Builds a new object on each call from the getter values at that moment, so later changes to
     * the wrapped item show up on the next call; a null item fails here, not in the constructor.
     */
    public JsonObject toJson(){
        JsonObject jsonProduct = new JsonObject();
        jsonProduct.addProperty(Constants.PRODUCT_ID, productItem.getProductId());
        jsonProduct.addProperty(Constants.MONEY, productItem.getRealMoney());
        jsonProduct.addProperty(Constants.GAME_MONEY, productItem.getGameMoney());
        jsonProduct.addProperty(Constants.DESC, productItem.getDescription());
        jsonProduct.addProperty(Constants.NAME, productItem.getProductName());
        return jsonProduct;
    }
}
