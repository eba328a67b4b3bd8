// Stand-in for Google Sign-In's client. The sign-in screen is not rebuilt: its intent is started
// for its result, which GoogleSignInResult reads.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.stub.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION).putExtra("server_client_id", options.serverClientId);
    }

    public void signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
    }

    public void revokeAccess() {
        GoogleSignIn.setLastSignedInAccount(null);
    }
}
