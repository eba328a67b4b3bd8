/*
 * Builds a non-cancelable LoadingDialog with the message; the caller must show it and dismiss it.
 */
package com.fenranix.auth.utils;

import android.content.Context;

import com.fenranix.auth.LoadingDialog;

public class DialogUtil {

    public static LoadingDialog getLoadingDialog(Context context, String message) {
        return new LoadingDialog(context, message);
    }
}
