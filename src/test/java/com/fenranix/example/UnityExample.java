package com.fenranix.example;

import static org.robolectric.Shadows.shadowOf;

import com.fenranix.nativeplugin.BridgeTestBase;

import org.junit.Test;

/**
 * Does Unity's part and no more: the backend stand-in runs, the host activity and the bridge are
 * made and initialized (see BridgeTestBase), then the game sets the log, asks for the products and
 * starts a login. The UnityPlayer stand-in prints every message.
 */
public class UnityExample extends BridgeTestBase {

    @Test
    public void run() {
        awaitMessage("OnInitialize");
        bridge.setLog(true, 2);
        bridge.getProducts();
        awaitMessage("OnProducts");
        bridge.startLogin();
        System.out.println("Screen opened: " + shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
