/*
 * Gson target for the login answer: "session" fills responseSession, and "account" inside the
 * "info" object fills InfoData.memberAccount. Absent fields stay null.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to a login: the session and the member's info.
 */
public class LoginResponse {
    @SerializedName("session")
    private String responseSession;
    @SerializedName("info")
    private InfoData infoData;

    public String getResponseSession() {
        return responseSession;
    }

    public InfoData getInfoData() {
        return infoData;
    }

    public static class InfoData {
        @SerializedName("account")
        private String memberAccount;

        public String getMemberAccount() {
            return memberAccount;
        }
    }
}
