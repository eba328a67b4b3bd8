/*
 * Tests logins through the bridge and through SuperSDKManager directly: a guest login followed by
 * auto-login and logout, the Google, Line and Facebook logins, the failure codes, the language
 * choice and the Line token refresh. Each provider's sign-in screen is answered with a result
 * intent that the provider stubs read. The results arrive as UnityPlayer messages or as SDK
 * callbacks, which the tests wait for by running the main looper.
 */
package com.fenranix.nativeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.GuestLoginPromptActivity;
import com.fenranix.auth.activity.WecanLoginCenterActivity;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.signIn.SdkLineSignIn;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginTest extends BridgeTestBase {

    @Test
    public void guestLoginThenAutoLoginThenLogoutOpensTheLoginCenterAgain() {
        bridge.startLogin();
        WecanLoginCenterActivity center = nextLoginCenter();
        GuestLoginPromptActivity prompt = guestLogin(center);
        JsonObject login = awaitMessage("OnStartLogin");
        assertEquals("success", login.get("r").getAsString());
        assertEquals("Guest", login.get("callbackType").getAsString());
        String session = login.get("session").getAsString();
        // After a successful guest login, both the login center and the guest prompt close.
        assertTrue(center.isFinishing() && prompt.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(log -> log.msg.equals("logEvent af_login {login_type=Guest}")));
        // The session token must not show up in any log line.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(session)));

        bridge.startLogin();
        // A second startLogin while logged in answers with the same session. No screen opens,
        // which the null started activity confirms.
        assertEquals(session, awaitMessage("OnStartLogin").get("session").getAsString());
        assertNull(shadowOf(host).getNextStartedActivity());

        bridge.logout();
        assertEquals("success", awaitMessage("OnLogout").get("r").getAsString());
        bridge.startLogin();
        // After logout, startLogin opens the login center again; nextLoginCenter asserts this.
        nextLoginCenter();
    }

    @Test
    public void googleLineAndFacebookLoginsAnswerWithTheirTypeAndKeepTheAccount() {
        int[] buttons = {R.id.btn_google, R.id.btn_line, R.id.btn_facebook};
        String[] types = {"Google", "Line", "Facebook"};
        List<String> accounts = new ArrayList<>();
        // Logs in with a different id for each provider (user-0, user-1, user-2) and logs out
        // between them, so each login starts from the login center.
        for (int i = 0; i < buttons.length; i++) {
            bridge.startLogin();
            providerLogin(nextLoginCenter(), buttons[i], providerResult("user-" + i, "token-" + i));
            JsonObject login = awaitMessage("OnStartLogin");
            assertEquals("success", login.get("r").getAsString());
            assertEquals(types[i], login.get("callbackType").getAsString());
            accounts.add(new SharedPreferencesUtils(host).getDecryptAccount());
            bridge.logout();
        }
        // Three distinct stored accounts means each provider identity got its own account.
        assertEquals(3, accounts.stream().distinct().count());
        // providerResult builds the email as the id plus "@example.com". The Facebook login,
        // user-2, was the last one, and its email is still stored after the logout.
        assertEquals("user-2@example.com", new SharedPreferencesUtils(host).getGameAccount());

        bridge.startLogin();
        // The same Google id with a new token must map back to the first stored account.
        providerLogin(nextLoginCenter(), R.id.btn_google, providerResult("user-0", "token-again"));
        awaitMessage("OnStartLogin");
        assertEquals(accounts.get(0), new SharedPreferencesUtils(host).getDecryptAccount());
    }

    @Test
    public void failedLoginsReachOnFailWithTheirCode() throws Exception {
        List<String> codes = new ArrayList<>();
        // The callback is called directly rather than through the bridge, so the error codes are
        // collected in order.
        SuperSDKManager.instance(host).startLogin(host, new SuperSDKCallback() {
            @Override
            public void onSuccess(Info info) {
                codes.add("success");
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                codes.add(errorInfo.getErrorCode());
            }
        });
        WecanLoginCenterActivity center = nextLoginCenter();

        // The Line result carries a token but no id.
        providerLogin(center, R.id.btn_line, new Intent().putExtra("token", "line-token"));
        // With an "error" extra, the Facebook stub reports an authorization error.
        providerLogin(center, R.id.btn_facebook, new Intent().putExtra("error", "denied"));
        // An expiry of 0 is already past, so the Graph request stub answers with no object.
        providerLogin(center, R.id.btn_facebook, providerResult("user", "token").putExtra("expires", 0L));
        providerLogin(center, R.id.btn_google, new Intent());
        assertEquals(List.of("-1", "-1", "-1"), codes);

        // The game key is static and shared, so it is put back right after this check to keep it
        // from leaking into other tests.
        SuperSDKManager.gameKey = "not-the-game-key";
        providerLogin(center, R.id.btn_google, providerResult("user", "token"));
        await(() -> codes.size() == 4);
        assertEquals("101", codes.get(3));
        SuperSDKManager.gameKey = host.getString(R.string.game_key);

        // With the backend stopped, the login request cannot connect, and the SDK reports -2.
        backend.stop();
        providerLogin(center, R.id.btn_google, providerResult("user", "token"));
        await(() -> codes.size() == 5);
        assertEquals("-2", codes.get(4));

        HttpServer noInfo = HttpServer.create(new InetSocketAddress("localhost", URI.create(host.getString(R.string.api_url)).getPort()), 0);
        noInfo.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"1\",\"session\":\"s\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noInfo.start();
        try {
            providerLogin(center, R.id.btn_google, providerResult("user", "token"));
            await(() -> codes.size() == 6);
            assertEquals("-3", codes.get(5));
        } finally {
            noInfo.stop(0);
        }
        // No failure closes the login center, so the player can try again.
        assertFalse(center.isFinishing());
    }

    @Test
    public void theChosenLanguageShowsOnBothScreensAndTheLoadingText() {
        // With no language stored, the device locale decides, so it is set here to get the English
        // screen first.
        Locale.setDefault(Locale.US);
        bridge.startLogin();
        WecanLoginCenterActivity center = nextLoginCenter();
        assertEquals("Guest", ((TextView) center.findViewById(R.id.btn_guest)).getText().toString());

        center.findViewById(R.id.btn_language).performClick();
        // Choosing item 2 stores language 2, and the next login center opens in Japanese.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, new SharedPreferencesUtils(host).getSdkLanguage());

        bridge.startLogin();
        center = nextLoginCenter();
        assertEquals("ゲスト", ((TextView) center.findViewById(R.id.btn_guest)).getText().toString());
        GuestLoginPromptActivity prompt = guestLogin(center);
        assertEquals("ゲストでプレイ", ((TextView) prompt.findViewById(R.id.btn_play_as_guest)).getText().toString());
        // The loading dialog shown by the guest prompt uses the chosen language too.
        assertEquals("読み込み中…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Consumes the login answer so the test ends with the login finished.
        awaitMessage("OnStartLogin");
    }

    @Test
    public void withNoLanguageStoredTheDeviceLanguageDecides() {
        String[] devices = {"zh-TW", "ja-JP", "fr-FR"};
        // zh-TW gives 0 and ja-JP gives 2. fr-FR, which matches neither, gives 1.
        int[] languages = {0, 2, 1};
        for (int i = 0; i < devices.length; i++) {
            Locale.setDefault(Locale.forLanguageTag(devices[i]));
            assertEquals(languages[i], new SharedPreferencesUtils(host).getSdkLanguage());
        }
    }

    @Test
    public void lineRefreshGivesANewAccessTokenOnlyWhileLoggedIn() {
        bridge.startLogin();
        providerLogin(nextLoginCenter(), R.id.btn_line, providerResult("user", "token"));
        awaitMessage("OnStartLogin");
        String first = SdkLineSignIn.getInstance().refreshAccessToken(host);
        assertNotNull(first);
        // Each refresh while logged in to Line returns a token different from the one before.
        assertNotEquals(first, SdkLineSignIn.getInstance().refreshAccessToken(host));

        bridge.logout();
        awaitMessage("OnLogout");
        // Waits by running the looper, since after logout the refresh may return null only once
        // pending main-thread work has run.
        await(() -> SdkLineSignIn.getInstance().refreshAccessToken(host) == null);
    }
}
