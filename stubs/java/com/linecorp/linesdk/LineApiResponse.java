// Stand-in for the LINE SDK's API response: the data of a success, or the error of a failure.
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final R responseData;
    private final String errorData;

    public LineApiResponse(R responseData, String errorData) {
        this.responseData = responseData;
        this.errorData = errorData;
    }

    public boolean isSuccess() {
        return errorData == null;
    }

    public R getResponseData() {
        return responseData;
    }

    public String getErrorData() {
        return errorData;
    }
}
