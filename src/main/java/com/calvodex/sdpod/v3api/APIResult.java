/*
 * Wraps the execution result and renders it as the body of a success response.
 */
package com.calvodex.sdpod.v3api;

import com.calvodex.sdpod.v3api.message.ExecutionResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIResult {
    public ExecutionResult er;

    public APIResult(ExecutionResult er) {
        this.er = er;
    }

    /**
     * A list goes under the entity's plural name; one bean, or an operation's answer, under its
     * singular name.
     */
    public JSONObject getResultJSON(EntityOperation operation) {
        // The operation argument is never read. For an entity named request with plural requests,
        // a JSONArray goes under requests and a single object under request. With no data, only
        // response_status is sent.
        JSONObject result = new JSONObject().put("response_status", new JSONObject().put("status_code", 2000).put("status", "success"));
        Object data = er.getData();
        if (data != null) {
            result.put(data instanceof JSONArray ? er.getEntity().getPluralName() : er.getEntity().getName(), data);
        }
        return result;
    }
}
