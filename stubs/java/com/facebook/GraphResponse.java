// Stand-in for the Facebook SDK's Graph response: the error of a failed request, null on success.
package com.facebook;

public class GraphResponse {
    private final String error;

    public GraphResponse(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
