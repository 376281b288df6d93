/*
 * Every public constructor funnels into the private one. That constructor resolves the message
 * through SDPAPIUtil.getI18NString at construction time and copies the field list. toJSON renders
 * the failure body: one message holding the code, the text and, when there are any, the fields.
 */
package com.calvodex.sdpod.v3api;

import com.calvodex.servicedesk.v3api.utils.SDPAPIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A request that breaks a rule: its code, the fields at fault and a message. A message given as a
 * key of the message bundle is looked up, with its args; without one, the code's own message.
 */
public class SDPAPIException extends Exception {
    private final int code;
    private final List<Object> fields;

    /**
     * With no key given, the code picks the message: code 4007 alone looks up sdp.api.error.4007
     * with no args.
     */
    public SDPAPIException(int code) {
        this(null, null, code, Collections.emptyList());
    }

    public SDPAPIException(int code, String field) {
        this(null, null, code, Collections.singletonList(field));
    }

    public SDPAPIException(int code, List fields) {
        this(null, null, code, fields);
    }

    /**
     * The message is used as the bundle key. V3APIServlet passes e.toString() here, so that text
     * goes to getI18NString as it stands.
     */
    public SDPAPIException(String message, int code) {
        this(message, null, code, Collections.emptyList());
    }

    public SDPAPIException(String key, Object[] args, int code, String field) {
        this(key, args, code, Collections.singletonList(field));
    }

    private SDPAPIException(String key, Object[] args, int code, List fields) {
        super(SDPAPIUtil.getI18NString(key == null ? "sdp.api.error." + code : key, args == null ? new Object[0] : args));
        this.code = code;
        // Copies the given list, so later changes by the caller do not reach the exception.
        this.fields = new ArrayList<Object>(fields);
    }

    public JSONObject toJSON() {
        JSONObject message = new JSONObject().put("status_code", code).put("message", getMessage());
        // The fields entry is left out of the body when no field is at fault.
        if (!fields.isEmpty()) {
            message.put("fields", new JSONArray(fields));
        }
        return new JSONObject().put("response_status", new JSONObject().put("status_code", 4000)
                .put("status", "failed").put("messages", new JSONArray().put(message)));
    }
}
