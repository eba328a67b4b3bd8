// Stand-in for the LINE SDK's login result.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineProfile lineProfile;
    private final LineCredential lineCredential;
    private final String errorData;

    LineLoginResult(LineProfile lineProfile, LineCredential lineCredential, String errorData) {
        this.lineProfile = lineProfile;
        this.lineCredential = lineCredential;
        this.errorData = errorData;
    }

    /**
     * Every error gives CANCEL here; the LINE SDK also reports network and server errors.
     */
    public LineApiResponseCode getResponseCode() {
        return errorData == null ? LineApiResponseCode.SUCCESS : LineApiResponseCode.CANCEL;
    }

    public String getErrorData() {
        return errorData;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }
}
