// Stand-in for the Facebook SDK's callback manager. The login screen is not rebuilt: the result
// intent of the login request is read here. Extras "token", "id", "email" and "expires" (epoch
// milliseconds, never if absent) make a login; an "error" extra an authorization error; anything
// else a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null)
            return false;
        if (data != null && data.hasExtra("error")) {
            loginCallback.onError(new FacebookAuthorizationException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("token")) {
            AccessToken accessToken = new AccessToken(data.getStringExtra("token"), data.getStringExtra("id"), data.getStringExtra("email"), data.getLongExtra("expires", Long.MAX_VALUE));
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
