// Stand-in for the LINE SDK's login API. The login screen is not rebuilt: its intent is started for
// its result. The result intent's extra "token" makes the credential and "id" the profile; an
// intent with neither is a cancel.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;

public class LineLoginApi {
    public static final String LOGIN_ACTION = "com.linecorp.linesdk.stub.LOGIN";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(LOGIN_ACTION).putExtra("channel_id", channelId).putExtra("scopes", params.scopes.toString());
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null || !(data.hasExtra("token") || data.hasExtra("id")))
            return new LineLoginResult(null, null, "login cancelled");
        LineProfile profile = data.hasExtra("id") ? new LineProfile(data.getStringExtra("id")) : null;
        LineCredential credential = data.hasExtra("token") ? new LineCredential(new LineAccessToken(data.getStringExtra("token"))) : null;
        LineApiClient.setLoggedIn(profile != null && credential != null);
        return new LineLoginResult(profile, credential, null);
    }
}
