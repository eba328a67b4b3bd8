package com.fenranix.auth.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The form fields of a backend request under the backend's names. A null value is left out, so
 * that it is neither sent nor covered by the verify code.
 */
public class MapCommponent {
    private final Map<String, String> map = new HashMap<>();

    public Map<String, String> getMap() {
        return map;
    }

    public void put(String key, String value) {
        if (value != null)
            map.put(key, value);
    }

    public void setGameId(String gameId) {
        put("game_id", gameId);
    }

    public void setUuid(String uuid) {
        put("uuid", uuid);
    }

    public void setDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    public void setFbId(String fbId) {
        put("fb_id", fbId);
    }

    public void setFbToken(String fbToken) {
        put("fb_token", fbToken);
    }

    public void setGoogleId(String googleId) {
        put("google_id", googleId);
    }

    public void setGoogleToken(String googleToken) {
        put("google_token", googleToken);
    }

    public void setLineId(String lineId) {
        put("line_id", lineId);
    }

    public void setLineToken(String lineToken) {
        put("line_token", lineToken);
    }

    public void setVerify(String verify) {
        put("verify", verify);
    }
}
