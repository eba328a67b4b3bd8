package com.fenranix.auth.utils;

import com.fenranix.auth.SuperSDKManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EncryptionUtils {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The verify code the backend checks: the md5 of the map's key=value pairs sorted by key,
     * joined by "&", followed by the game key.
     */
    public static String md5VerifyCode2(Map<String, String> map) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet())
            pairs.add(entry.getKey() + "=" + entry.getValue());
        return md5(String.join("&", pairs) + SuperSDKManager.gameKey);
    }
}
