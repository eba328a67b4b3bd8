/*
 * Each call starts a new thread that sends the params as a UTF-8, url-encoded POST body, reads the
 * JSON answer and posts exactly one outcome to the main looper. The four named calls append a path
 * to the api_url setting, while post takes any full URL, as sendSidToServer uses it. A missing
 * "code" counts as "" and therefore fails. An exception anywhere on the thread, including a parse
 * failure, becomes the network-failure code.
 */
package com.fenranix.auth.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenranix.auth.R;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a form to the backend (the api_url setting) or to a game server off the main thread, and
 * answers on the main thread. An answer whose code is not "1" reaches onFail with the backend's
 * code and message; a network failure with "-2", an HTTP error with its status.
 */
public class ApiComponent {
    private static final String OK = "1";
    private static final String NETWORK_ERROR = "-2";

    private final String apiUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiComponent(Context context) {
        // Read once per instance. Paths are appended with no separator, so the setting must end
        // with one for "login" to form its own path segment.
        this.apiUrl = context.getString(R.string.api_url);
    }

    public void loginApi(Map<String, String> params, HttpCallBack callBack) {
        post(apiUrl + "login", params, LoginResponse.class, callBack);
    }

    public void bindGuestApi(Map<String, String> params, HttpCallBack callBack) {
        post(apiUrl + "bind", params, null, callBack);
    }

    public void productListApi(Map<String, String> params, HttpCallBack callBack) {
        post(apiUrl + "products", params, null, callBack);
    }

    public void purchaseApi(Map<String, String> params, HttpCallBack callBack) {
        post(apiUrl + "purchase", params, null, callBack);
    }

    /** The answer reaches onSuccess as responseType, or as the JsonObject when that is null. */
    public void post(String url, Map<String, String> params, Class<?> responseType, HttpCallBack callBack) {
        // A new thread for every request; nothing limits how many run at once.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // 5 seconds to connect and 10 to read. A timeout throws, and the request ends in
                // onFail with "-2".
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(formOf(params).getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                // Only 200 counts as an answer; any other status, including other 2xx codes, fails
                // with the status as the code.
                if (status != HttpURLConnection.HTTP_OK) {
                    mainHandler.post(() -> callBack.onFail(String.valueOf(status), "HTTP " + status));
                    return;
                }
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(read(connection.getInputStream()), JsonObject.class);
                // Read as a string, so a JSON number 1 and the string "1" both pass.
                String code = json.has("code") ? json.get("code").getAsString() : "";
                if (!OK.equals(code)) {
                    String message = json.has("message") ? json.get("message").getAsString() : "";
                    mainHandler.post(() -> callBack.onFail(code, message));
                    return;
                }
                // With a null type the raw JsonObject is delivered and callers cast it. Otherwise
                // Gson maps the whole object, as LoginResponse reads "session" and "info".
                Object response = responseType == null ? json : gson.fromJson(json, responseType);
                mainHandler.post(() -> callBack.onSuccess(response));
            } catch (Exception e) {
                mainHandler.post(() -> callBack.onFail(NETWORK_ERROR, e.toString()));
            }
        }).start();
    }

    /**
     * Pairs follow the map's iteration order, which has no fixed order. That is harmless because
     * the verify code sorts its pairs separately. Example: {a="1 2"} encodes as "a=1+2".
     */
    private static String formOf(Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Bytes are gathered until the end of the stream and decoded once, so a multi-byte
            // character split across two chunks still decodes correctly.
            for (int n; (n = input.read(chunk)) > 0; )
                buffer.write(chunk, 0, n);
            return buffer.toString("UTF-8");
        }
    }
}
