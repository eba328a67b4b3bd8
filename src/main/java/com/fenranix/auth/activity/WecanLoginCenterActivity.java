/*
 * Screen where the player picks a login provider or the SDK language. Each button hands a provider
 * name to SignInManager, whose sign-in answers a ClosingCallback. Provider screens report back
 * through onActivityResult, which sends each result to the matching SignInManager handler.
 */
package com.fenranix.auth.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.signIn.SignInManager;
import com.fenranix.auth.utils.SharedPreferencesUtils;

/**
 * The login center: Google, Facebook, LINE and Guest logins, and the SDK language. A successful
 * login closes it and reaches the callback that opened it.
 */
public class WecanLoginCenterActivity extends LocalizedActivity {
    private final SignInManager signInManager = new SignInManager();
    private SuperSDKCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_center);
        // Read once in onCreate: the screen answers whichever callback
        // SuperSDKManager.mSuperSDKCallback holds at that moment.
        callback = new ClosingCallback(this, SuperSDKManager.mSuperSDKCallback);
        findViewById(R.id.btn_google).setOnClickListener(v -> signIn("Google"));
        findViewById(R.id.btn_facebook).setOnClickListener(v -> signIn("Facebook"));
        findViewById(R.id.btn_line).setOnClickListener(v -> signIn("Line"));
        findViewById(R.id.btn_guest).setOnClickListener(v -> signIn("Visitors"));
        findViewById(R.id.btn_language).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(R.string.language)
                .setItems(R.array.languages, (dialog, which) -> {
                    new SharedPreferencesUtils(this).setSdkLanguage(which);
                    // which is the index of the chosen row, stored as the SDK language. recreate
                    // rebuilds the screen, so attachBaseContext reads the new index and applies
                    // its locale.
                    recreate();
                })
                .show());
    }

    private void signIn(String signInName) {
        signInManager.createSignIn(signInName).signIn(this, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 goes to the Google handler and 1002 to the LINE handler. Any other
        // result is handed to the Facebook handler with its codes.
        if (requestCode == 1001)
            signInManager.handleGoogleSignIn(data, this, callback);
        else if (requestCode == 1002)
            signInManager.handleLineSignIn(data, this, callback);
        else
            signInManager.handleFacebookSignIn(requestCode, resultCode, data);
    }
}
