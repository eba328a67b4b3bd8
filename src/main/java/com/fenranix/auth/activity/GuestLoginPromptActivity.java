package com.fenranix.auth.activity;

import android.os.Bundle;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.signIn.SignInManager;

/**
 * Warns that guest data lives on this device only, then logs in as a guest or goes back.
 */
public class GuestLoginPromptActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login_prompt);
        SuperSDKCallback callback = new ClosingCallback(this, SuperSDKManager.mSuperSDKCallback);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_play_as_guest).setOnClickListener(v ->
                new SignInManager().createSignIn("Guest").signIn(this, callback));
    }
}
