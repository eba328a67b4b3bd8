// Stand-in for the LINE SDK's API client. It keeps whether LINE is logged in on this device: a
// refresh issues a new access token while it is, and fails before a login or after logout.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;

import java.util.UUID;

public class LineApiClient {
    private static volatile boolean loggedIn;
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /** Set by the login stand-in from each login result: logged in when it has a profile and a credential. */
    public static void setLoggedIn(boolean loggedIn) {
        LineApiClient.loggedIn = loggedIn;
    }

    public void logout() {
        loggedIn = false;
    }

    public LineApiResponse<LineAccessToken> refreshAccessToken() {
        if (!loggedIn)
            return new LineApiResponse<>(null, "not logged in");
        return new LineApiResponse<>(new LineAccessToken(channelId + "." + UUID.randomUUID()), null);
    }
}
