/*
 * Holds the API request being served on each thread, so code deep in the call chain can reach it
 * and the caller's user id.
 */
package com.calvodex.sdpod.v3api;

public class APIContext {
    private static final ThreadLocal<APIRequest> CURRENT = new ThreadLocal<>();

    public static APIRequest getAPIRequest() {
        return CURRENT.get();
    }

    public static Long getLoggedInUserId() {
        APIRequest request = CURRENT.get();
        return request == null ? null : request.userId;
    }

    /**
     * Returns the request that was set before, which a caller can put back afterwards when
     * executions are nested.
     */
    public static APIRequest setAPIRequest(APIRequest request) {
        APIRequest outer = CURRENT.get();
        CURRENT.set(request);
        return outer;
    }
}
