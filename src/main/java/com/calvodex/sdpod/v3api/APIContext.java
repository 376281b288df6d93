package com.calvodex.sdpod.v3api;

/**
 * The request that the current thread runs.
 */
public class APIContext {
    private static final ThreadLocal<APIRequest> CURRENT = new ThreadLocal<>();

    public static APIRequest getAPIRequest() {
        return CURRENT.get();
    }

    public static Long getLoggedInUserId() {
        APIRequest request = CURRENT.get();
        return request == null ? null : request.userId;
    }

    /** Makes request the current one and answers the one it replaces. */
    public static APIRequest setAPIRequest(APIRequest request) {
        APIRequest outer = CURRENT.get();
        CURRENT.set(request);
        return outer;
    }
}
