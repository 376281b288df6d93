/*
 * Carries one API call through its execution: the entity and operation, the optional id, the
 * caller, the parsed input, the ExecutionResult that collects data, and the final APIResult.
 */
package com.calvodex.sdpod.v3api;

import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.message.ExecutionResult;

import org.json.JSONObject;

public class APIRequest {
    public Entity entity;
    public EntityOperation operation;
    public Long entityId;
    public Long userId;
    public String convenienceOperationName;
    /** The reference field whose allowed values are asked for. */
    public String allowedValuesField;
    public InputData inputData;
    public AuthInfo authInfo = new AuthInfo();
    public ExecutionResult er;
    public APIResult result;

    /**
     * entityId starts as null. V3APIServlet fills it, or the convenience-operation or
     * allowed-values name, after construction from the path. The ExecutionResult is created for
     * the same entity up front.
     */
    public APIRequest(Entity entity, EntityOperation operation, Long entityId, Long userId, JSONObject inputJSON) {
        this.entity = entity;
        this.operation = operation;
        this.entityId = entityId;
        this.userId = userId;
        this.inputData = new InputData(inputJSON);
        this.er = new ExecutionResult(entity);
    }

    public static class InputData {
        private final JSONObject inputJSON;

        /**
         * The constructor is package-private, so input is wrapped only within this package. The
         * JSON is stored as given, without a copy.
         */
        InputData(JSONObject inputJSON) {
            this.inputJSON = inputJSON;
        }

        public JSONObject getInputJSON() {
            return inputJSON;
        }
    }
}
