// Stand-in for the Facebook SDK's access token: the token, user id, email and expiry time that the
// login result intent carried.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final String email;
    private final long expires;

    public AccessToken(String token, String userId, String email, long expires) {
        this.token = token;
        this.userId = userId;
        this.email = email;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
