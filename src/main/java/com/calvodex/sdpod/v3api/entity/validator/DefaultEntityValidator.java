/*
 * Works out which fields a request changes, then runs two hooks on that diff. validate comes
 * first, and a false answer aborts with SDPAPIException 4001. preProcess runs only after validate
 * passes and sees the same diff and the new bean. Both hooks do nothing here, so an entity's own
 * checks come from a subclass.
 */
package com.calvodex.sdpod.v3api.entity.validator;

import com.calvodex.sdpod.v3api.APIContext;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.FieldDiff;
import com.calvodex.sdpod.v3api.SDPAPIException;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.Entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class DefaultEntityValidator {
    protected Entity entity;

    public DefaultEntityValidator(Entity entity) {
        this.entity = entity;
    }

    /**
     * The diff holds the fields that the request really changes: on add every field sent; on
     * update a reference compares by its id and a date by its value.
     */
    public void validateAndPreProcess(EntityBeanObject oldBean, EntityBeanObject newBean) throws Exception {
        // LinkedHashMap keeps the diff in the order the tracked keys were listed.
        Map<String, FieldDiff> diff = new LinkedHashMap<>();
        for (String key : newBean.getTrackedJSONKeys()) {
            // With no old bean, which is the add case, oldValue is null and every tracked key goes
            // into the diff, keyed to a null old value.
            Object oldValue = oldBean == null ? null : oldBean.opt(key);
            if (oldBean == null || !comparable(oldValue).equals(comparable(newBean.opt(key)))) {
                diff.put(key, new FieldDiff(oldValue));
            }
        }
        // The request comes from the thread's context, where SDPAPIUtil.execute puts it, and not
        // from the caller of this method.
        APIRequest request = APIContext.getAPIRequest();
        if (!validate(diff, newBean, request)) {
            throw new SDPAPIException(4001);
        }
        preProcess(diff, newBean);
    }

    /**
     * Reduces a value to a string for comparison. Example: old {"id": 5, "name": "a"} and new
     * {"id": "5"} both become "5", so the field counts as unchanged. A JSON object with neither
     * key becomes "null", and so does a missing value.
     */
    private static String comparable(Object value) {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            value = json.has("id") ? json.opt("id") : json.opt("value");
        }
        return String.valueOf(value);
    }

    public boolean validate(Map<String, FieldDiff> diff, EntityBeanObject currentBean, APIRequest request) throws Exception {
        return true;
    }

    public void preProcess(Map<String, FieldDiff> diff, EntityBeanObject currentBean) throws Exception {
    }
}
