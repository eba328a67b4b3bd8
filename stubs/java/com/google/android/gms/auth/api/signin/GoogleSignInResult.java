// Stand-in for Google Sign-In's result. The result intent's extras "id", "token" and "email" make
// the signed-in account; an intent without an id is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    private GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public static GoogleSignInResult fromIntent(Intent data) {
        if (data == null || !data.hasExtra("id"))
            return new GoogleSignInResult(null);
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("token"), data.getStringExtra("email"));
        GoogleSignIn.setLastSignedInAccount(account);
        return new GoogleSignInResult(account);
    }

    public boolean isSuccess() {
        return account != null;
    }

    public String getStatus() {
        return isSuccess() ? "SUCCESS" : "SIGN_IN_CANCELLED";
    }
}
