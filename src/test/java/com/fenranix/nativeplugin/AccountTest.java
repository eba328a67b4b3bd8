package com.fenranix.nativeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenranix.auth.R;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends BridgeTestBase {

    private String gameServerUrl() {
        // The path is appended to the same api_url base that the SDK calls. The two strings are
        // joined as they are, with no separator added.
        return host.getString(R.string.api_url) + "game/check";
    }

    @Test
    public void sendSidToServerAcceptsOnlyALiveSession() {
        String session = loginAsGuest().get("session").getAsString();
        bridge.sendSidToServer(session, gameServerUrl());
        assertEquals("success", awaitMessage("OnSendSidToServer").get("r").getAsString());

        // A sid that the backend never issued must fail even when the server is reachable.
        bridge.sendSidToServer("made-up-sid", gameServerUrl());
        assertEquals("fail", awaitMessage("OnSendSidToServer").get("r").getAsString());
        // Nothing normally listens on port 1, so this request cannot connect. The bridge still has
        // to answer, and it answers with fail.
        bridge.sendSidToServer(session, "http://localhost:1/game/check");
        assertEquals("fail", awaitMessage("OnSendSidToServer").get("r").getAsString());
    }

    @Test
    public void guestBindingGivesTheProviderLoginTheGuestsAccount() {
        loginAsGuest();
        // Read before binding so it can be compared once the provider login has taken over the
        // guest's account.
        String guestAccount = new SharedPreferencesUtils(host).getDecryptAccount();

        bridge.showGuestBinding();
        providerLogin(nextLoginCenter(), R.id.btn_google, providerResult("google-bind", "token"));
        JsonObject binding = awaitMessage("OnShowGuestBinding");
        assertEquals("success", binding.get("r").getAsString());
        assertEquals("GuestBinding", binding.get("callbackType").getAsString());

        // Logging in with the same Google id after binding must give back the guest's account, not
        // a new one.
        bridge.startLogin();
        providerLogin(nextLoginCenter(), R.id.btn_google, providerResult("google-bind", "token"));
        assertEquals("Google", awaitMessage("OnStartLogin").get("callbackType").getAsString());
        assertEquals(guestAccount, new SharedPreferencesUtils(host).getDecryptAccount());
    }

    @Test
    public void guestBindingFailsWithACodeWithoutAGuestLogin() {
        // With no login at all, binding answers -5.
        bridge.showGuestBinding();
        assertEquals("-5", awaitMessage("OnShowGuestBinding").get("code").getAsString());

        bridge.startLogin();
        providerLogin(nextLoginCenter(), R.id.btn_google, providerResult("google-user", "token"));
        awaitMessage("OnStartLogin");
        // A provider login is not a guest login, so binding still fails with -5.
        bridge.showGuestBinding();
        JsonObject binding = awaitMessage("OnShowGuestBinding");
        assertEquals("fail", binding.get("r").getAsString());
        assertEquals("-5", binding.get("code").getAsString());
    }

    @Test
    public void memberCenterShowsTheLoginAndClosingItIsSuccess() {
        bridge.showMemberCenter();
        // No login yet, so the member center answers fail.
        assertEquals("fail", awaitMessage("OnShowMemberCenter").get("r").getAsString());

        loginAsGuest();
        bridge.showMemberCenter();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String shown = shadowOf(dialog).getMessage().toString();
        // The message must name both the stored account and the login type. It also serves as the
        // assertion text, so a failure shows what the dialog displayed.
        assertTrue(shown, shown.contains(new SharedPreferencesUtils(host).getDecryptAccount()) && shown.contains("Guest"));
        // Closing the dialog with its positive button is what produces the success answer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("success", awaitMessage("OnShowMemberCenter").get("r").getAsString());
    }
}
