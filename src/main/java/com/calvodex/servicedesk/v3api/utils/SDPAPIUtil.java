/*
 * Runs API requests from inside the server. execute makes a request the thread's current one for
 * as long as it runs. The invoke helpers build GET requests, either a list or a read by id, in the
 * name of the logged-in user, and they turn any failure into a FAILED result. Message texts come
 * from the "messages" resource bundle.
 */
package com.calvodex.servicedesk.v3api.utils;

import com.calvodex.sdpod.v3api.APIContext;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.APIResult;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.message.MessageType;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SDPAPIUtil {
    private static final Logger LOGGER = Logger.getLogger(SDPAPIUtil.class.getName());
    /**
     * Loaded when the class initializes, so a missing bundle makes the class fail to load.
     */
    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("messages");

    /** The bundle's text for key, formatted with args when there are any; the key itself when absent. */
    public static String getI18NString(String key, Object... args) {
        if (key == null || !MESSAGES.containsKey(key)) {
            return key;
        }
        // Example: "Invalid {0}" with the argument "name" gives "Invalid name". Without arguments
        // the text is returned as written, with no MessageFormat quoting applied.
        return args.length == 0 ? MESSAGES.getString(key) : MessageFormat.format(MESSAGES.getString(key), args);
    }

    /** Runs the request through its entity's handler; it is the thread's current request until it ends. */
    public static APIRequest execute(APIRequest request) throws Exception {
        // The previous current request is kept and restored in finally. A nested call, such as a
        // handler that calls invoke, therefore hands back the outer request even when process
        // throws.
        APIRequest outer = APIContext.setAPIRequest(request);
        try {
            // The result is stored on the request, and the request itself is returned.
            request.result = request.entity.getHandler().process(request);
            return request;
        } finally {
            APIContext.setAPIRequest(outer);
        }
    }

    // The arguments after listInfo are not used here.
    public static APIRequest invokeListAPICall(String entityPluralName, JSONObject listInfo, Object arg3, Object arg4, boolean arg5, boolean arg6) {
        return invoke(entityPluralName, null, new JSONObject().put("list_info", listInfo));
    }

    // The arguments after entityId are not used here.
    public static APIRequest invokeGetAPI(String entityName, Long entityId, Object arg3, Object arg4, boolean arg5, boolean arg6, boolean arg7, Object arg8) {
        return invoke(entityName, entityId, new JSONObject());
    }

    /** A GET by the caller of the current request. A failure is logged and marks the result failed. */
    private static APIRequest invoke(String entityName, Long entityId, JSONObject input) {
        // Always a GET in the logged-in user's name; a null entityId makes the handler list.
        APIRequest request = new APIRequest(Entity.get(entityName), EntityOperation.GET, entityId, APIContext.getLoggedInUserId(), input);
        try {
            return execute(request);
        } catch (Exception e) {
            // Errors never reach the caller. They show only as a FAILED status on the request's
            // result, alongside whatever data er already held.
            LOGGER.log(Level.WARNING, "Internal call on " + entityName + " failed", e);
            request.er.setFinalStatus(MessageType.FAILED);
            request.result = new APIResult(request.er);
            return request;
        }
    }
}
