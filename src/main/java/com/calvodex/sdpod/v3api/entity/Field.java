/*
 * Holds one field's definition, read once from its JSON metadata: the column it maps to, the
 * entity it refers to when a "refers" key is present, and whether it holds a date. All values are
 * fixed at construction.
 */
package com.calvodex.sdpod.v3api.entity;

import org.json.JSONObject;

/**
 * A field of an entity: plain, a reference to another entity (JSON {"id": ..}) or a date (JSON
 * {"value": millis}).
 */
public class Field {
    private final String name;
    private final String column;
    private final String referredEntity;
    private final boolean date;

    Field(String name, JSONObject meta) {
        this.name = name;
        this.column = meta.getString("column");
        // When "refers" is absent this stays null, and the handler then skips the field in
        // reference checks and allowed values.
        this.referredEntity = meta.optString("refers", null);
        // optBoolean gives false when "date" is missing or not a boolean.
        this.date = meta.optBoolean("date");
    }

    public String getName() {
        return name;
    }

    public String getColumn() {
        return column;
    }

    /** The name of the referred entity; null for a plain field or a date. */
    public String getReferredEntity() {
        return referredEntity;
    }

    public boolean isDate() {
        return date;
    }
}
