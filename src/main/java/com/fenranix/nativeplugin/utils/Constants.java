/*
 * Holds the shared JSON key names and status strings for sessions, products, results and
 * callbacks.
 */
package com.fenranix.nativeplugin.utils;

public class Constants {
    public static String SESSION = "session";

    public static String GAME_MONEY = "gmoney";
    /**
     * The real-money amount from SuperProductItem.toJson goes under "imoney" and the game-money
     * amount under "gmoney".
     */
    public static String MONEY = "imoney";

    public static String PRODUCT_ID = "product_id";
    public static String NAME = "name";
    public static String DESC = "desc";

    public static String PRODUCTS = "products";

    /**
     * The result key is only "r", unlike the longer "code".
     */
    public static String RESULT = "r";
    public static String CODE = "code";

    public static String SUCCESS = "success";
    public static String FAIL = "fail";

    public static String CALL_BACK_TYPE = "callbackType";
}
