/*
 * An immutable holder of one field's previous value, which may be null.
 */
package com.calvodex.sdpod.v3api;

public class FieldDiff {
    private final Object oldValue;

    public FieldDiff(Object oldValue) {
        this.oldValue = oldValue;
    }

    public Object getOldValue() {
        return oldValue;
    }
}
