/*
 * Tests the bridge's startup, its log switch, the product list, purchases and trace events. The
 * AppsFlyer stub's calls are read back from Robolectric's captured log under the tag "AppsFlyer".
 * The billing stub's outcome is chosen per test with setPaidByTest, which the setup resets to
 * unpaid.
 */
package com.fenranix.nativeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class ShopTest extends BridgeTestBase {

    private static List<String> logs(String tag) {
        // Returns the messages logged under one tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void theBridgeStartsAppsFlyerAndInitializeSetsTheGame() {
        // Building the bridge in setup has already initialized AppsFlyer with the key from
        // resources and started tracking with the host activity.
        assertTrue(logs("AppsFlyer").contains("init " + host.getString(R.string.apps_flyer_key)));
        assertTrue(logs("AppsFlyer").contains("startTracking android.app.Activity"));
        assertEquals("success", awaitMessage("OnInitialize").get("r").getAsString());
        // initialize stored the game id passed in setup in a static field.
        assertEquals(GAME_ID, SuperSDKManager.gameID);
    }

    @Test
    public void setLogGovernsWhatShowLogPrints() {
        // With level 1, showLog prints level 1 but not level 2. After setLog(false), nothing
        // prints, whatever the level.
        bridge.setLog(true, 1);
        assertEquals("success", awaitMessage("OnSetLog").get("r").getAsString());
        SuperSDKManager.mLogger.showLog(1, "shown");
        SuperSDKManager.mLogger.showLog(2, "too detailed");
        bridge.setLog(false, 2);
        SuperSDKManager.mLogger.showLog(0, "silenced");
        assertEquals(List.of("shown"), logs("SuperSDK"));
    }

    @Test
    public void getProductsListsTheBackendsProducts() {
        bridge.getProducts();
        JsonArray products = awaitMessage("OnProducts").getAsJsonArray("products");
        assertEquals(2, products.size());
        JsonObject small = products.get(0).getAsJsonObject();
        assertEquals("gem_small", small.get("product_id").getAsString());
        assertEquals("30", small.get("imoney").getAsString());
        assertEquals("60", small.get("gmoney").getAsString());
        assertEquals("60 gems", small.get("desc").getAsString());
        assertEquals("Small gems", small.get("name").getAsString());

        backend.stop();
        // Without the backend, the product list fails with -2, the same code as a login that
        // cannot reach it.
        bridge.getProducts();
        JsonObject fail = awaitMessage("OnProducts");
        assertEquals("fail", fail.get("r").getAsString());
        assertEquals("-2", fail.get("code").getAsString());
    }

    @Test
    public void purchaseNeedsALoginAPaymentAndAListedProduct() {
        bridge.startPurchase("gem_small", "0");
        // Purchasing without a login answers -4.
        assertEquals("-4", awaitMessage("OnStartPurchase").get("code").getAsString());

        loginAsGuest();
        bridge.startPurchase("gem_small", "0");
        JsonObject unpaid = awaitMessage("OnStartPurchase");
        assertEquals("fail", unpaid.get("r").getAsString());
        // Setup left the billing stub unpaid, so the stub's USER_CANCELED code, 1, is passed
        // through as the failure code.
        assertEquals(String.valueOf(BillingClient.BillingResponseCode.USER_CANCELED), unpaid.get("code").getAsString());

        BillingClient.setPaidByTest(true);
        bridge.startPurchase("gem_small", "0");
        JsonObject paid = awaitMessage("OnStartPurchase");
        assertEquals("success", paid.get("r").getAsString());
        assertEquals("gem_small", paid.get("product_id").getAsString());

        // Checked while paid, so the 103 comes from the product not being on the backend's list,
        // not from payment.
        bridge.startPurchase("gem_unknown", "0");
        assertEquals("103", awaitMessage("OnStartPurchase").get("code").getAsString());
    }

    @Test
    public void traceEventsReachAppsFlyerWithTheirParameters() {
        // The JSON parameters become the event map, logged here as {level=3}. A null parameter
        // string still reaches the stub as an empty map, logged as {}.
        bridge.sendTraceEvent("level_up", "{\"level\":3}");
        bridge.sendTraceEvent("tutorial_done", null);
        assertTrue(logs("AppsFlyer").contains("logEvent level_up {level=3}"));
        assertTrue(logs("AppsFlyer").contains("logEvent tutorial_done {}"));
    }
}
