/*
 * Carries one request's outcome: the entity it concerns, the data to answer with, and a final
 * status. The status starts as SUCCESS and stays so until a caller marks it FAILED.
 */
package com.calvodex.sdpod.v3api.message;

import com.calvodex.sdpod.v3api.entity.Entity;

public class ExecutionResult {
    private final Entity entity;
    private Object data;
    private MessageType finalStatus = MessageType.SUCCESS;

    public ExecutionResult(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public MessageType getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(MessageType finalStatus) {
        this.finalStatus = finalStatus;
    }
}
