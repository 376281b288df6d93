/*
 * Keeps a helpdesk id, a user id and a skip-validation flag for each thread. V3APIServlet calls
 * clear after every request, so a pooled thread carries none of these into the next request.
 */
package com.calvodex.mdh;

public class MDHThreadLocal {
    private static final ThreadLocal<Long> HELPDESK_ID = new ThreadLocal<>();
    private static final ThreadLocal<Long> USER_ID = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> USER_SKIP_VALIDATION = new ThreadLocal<>();

    public static void setHelpdeskId(Long helpdeskId) {
        HELPDESK_ID.set(helpdeskId);
    }

    public static Long getHelpdeskId() {
        return HELPDESK_ID.get();
    }

    public static void setUserId(Long userId) {
        USER_ID.set(userId);
    }

    public static void setUserSkipValidation(boolean skip) {
        USER_SKIP_VALIDATION.set(skip);
    }

    /**
     * Removes the entries rather than setting them to null, so nothing stays attached to the
     * worker thread.
     */
    public static void clear() {
        HELPDESK_ID.remove();
        USER_ID.remove();
        USER_SKIP_VALIDATION.remove();
    }
}
