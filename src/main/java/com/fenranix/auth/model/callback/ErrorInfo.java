/*
 * Holds a failure's code and message. Codes include the SDK's "-4", "-5" and "-2", a backend code,
 * an HTTP status or a billing response code.
 */
package com.fenranix.auth.model.callback;

import android.content.Context;

public class ErrorInfo {
    private final String errorCode;
    private final String errorMessage;

    public ErrorInfo(String errorCode, String errorMessage, Context context) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
