/*
 * A JSONObject bean that also records which keys a request supplied, in the order they were put.
 */
package com.calvodex.sdpod.v3api.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EntityBeanObject extends JSONObject {
    private final List<String> trackedKeys = new ArrayList<>();

    public EntityBeanObject() {
    }

    /** A deep copy of bean, with no key tracked. */
    public EntityBeanObject(JSONObject bean) {
        super(bean.toString());
    }

    /** Puts every key of input, each tracked as sent by the request. */
    public EntityBeanObject putTracked(JSONObject input) {
        for (String key : input.keySet()) {
            put(key, input.get(key));
            // A key put twice is recorded twice, and keys set with a plain put are never recorded.
            trackedKeys.add(key);
        }
        return this;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<String> getTrackedJSONKeys() {
        return trackedKeys;
    }
}
