package com.fenranix.nativeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.fenranix.auth.R;
import com.fenranix.auth.activity.GuestLoginPromptActivity;
import com.fenranix.auth.activity.WecanLoginCenterActivity;
import com.fenranix.auth.utils.WecanUtil;
import com.fenranix.standin.BackendStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/**
 * Plays the game's part: starts the backend stand-in, makes the host activity and the bridge, and
 * drives the SDK's screens as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    protected static final String GAME_ID = "game-1";

    protected BackendStandIn backend;
    protected Activity host;
    protected SuperSdkBridge bridge;

    @Before
    public void startGame() throws Exception {
        UnityPlayer.sentMessages.clear();
        BillingClient.setPaidByTest(false);
        backend = BackendStandIn.start(RuntimeEnvironment.getApplication(), JsonParser.parseString(
                "[{\"product_id\":\"gem_small\",\"imoney\":\"30\",\"gmoney\":\"60\",\"desc\":\"60 gems\",\"name\":\"Small gems\"},"
                        + "{\"product_id\":\"gem_large\",\"imoney\":\"150\",\"gmoney\":\"330\",\"desc\":\"330 gems\",\"name\":\"Large gems\"}]")
                .getAsJsonArray());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new SuperSdkBridge(host);
        bridge.initialize(1, GAME_ID, "push-1", 0);
        await(() -> WecanUtil.googleAAID != null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the next message to the game's method and takes it. */
    protected static JsonObject awaitMessage(String method) {
        await(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m[1].equals(method)));
        String[] message = UnityPlayer.sentMessages.stream().filter(m -> m[1].equals(method)).findFirst().get();
        UnityPlayer.sentMessages.remove(message);
        assertEquals("SuperPluginBridge", message[0]);
        return JsonParser.parseString(message[2]).getAsJsonObject();
    }

    /** The login center that the last call opened from the host. */
    protected WecanLoginCenterActivity nextLoginCenter() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WecanLoginCenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WecanLoginCenterActivity.class, intent).setup().get();
    }

    /** Clicks a provider's button and answers its sign-in screen with the result intent. */
    protected static void providerLogin(WecanLoginCenterActivity center, int button, Intent result) {
        center.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(center).getNextStartedActivityForResult();
        shadowOf(center).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent providerResult(String id, String token) {
        return new Intent().putExtra("id", id).putExtra("token", token).putExtra("email", id + "@example.com");
    }

    /** Guest, then "Play as guest" on the prompt; returns the prompt. */
    protected static GuestLoginPromptActivity guestLogin(WecanLoginCenterActivity center) {
        center.findViewById(R.id.btn_guest).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        GuestLoginPromptActivity prompt = Robolectric.buildActivity(GuestLoginPromptActivity.class, intent).setup().get();
        prompt.findViewById(R.id.btn_play_as_guest).performClick();
        return prompt;
    }

    /** A guest login through the bridge; returns its OnStartLogin answer. */
    protected JsonObject loginAsGuest() {
        bridge.startLogin();
        guestLogin(nextLoginCenter());
        return awaitMessage("OnStartLogin");
    }
}
