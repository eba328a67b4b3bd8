// Stand-in for the LINE SDK's API client: a refresh issues a new access token; the stand-in keeps
// no login on this device, so logout has nothing to end.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;

import java.util.UUID;

public class LineApiClient {
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    public void logout() {
    }

    public LineApiResponse<LineAccessToken> refreshAccessToken() {
        return new LineApiResponse<>(new LineAccessToken(channelId + "." + UUID.randomUUID()));
    }
}
