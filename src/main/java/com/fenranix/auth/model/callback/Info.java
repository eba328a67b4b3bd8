package com.fenranix.auth.model.callback;

import com.fenranix.auth.api.response.ProductItem;

import java.util.List;

/**
 * What a successful call hands back: the login type (or another callback type), the session and
 * the account, or the product list.
 */
public class Info {
    private final String callbackType;
    private final String session;
    private final String account;
    private List<ProductItem> data;

    public Info(String callbackType, String session, String account) {
        this.callbackType = callbackType;
        this.session = session;
        this.account = account;
    }

    public Info(List<ProductItem> data) {
        this(null, null, null);
        this.data = data;
    }

    public String getCallbackType() {
        return callbackType;
    }

    public String getSession() {
        return session;
    }

    public String getAccount() {
        return account;
    }

    public List<ProductItem> getData() {
        return data;
    }
}
