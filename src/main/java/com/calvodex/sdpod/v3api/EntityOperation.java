/*
 * The four operations that V3APIServlet maps from POST, PUT, DELETE and GET.
 */
package com.calvodex.sdpod.v3api;

/**
 * A list is GET without an entity id.
 */
public enum EntityOperation {
    ADD, UPDATE, DELETE, GET
}
