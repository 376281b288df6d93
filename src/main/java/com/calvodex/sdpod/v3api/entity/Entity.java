/*
 * Loads every entity once from entities.json into a shared map keyed by both singular and plural
 * name. It then answers metadata questions and converts between database rows, beans and column
 * maps. toBean reads a Row into a bean, wrapping references as {id} and dates as {value};
 * toColumnValues undoes that wrapping to give column-to-value pairs for writing. Handlers and
 * validators are created by reflection from class names in the metadata, defaulting to
 * DefaultEntityHandler and DefaultEntityValidator.
 */
package com.calvodex.sdpod.v3api.entity;

import com.adventnet.persistence.Row;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.validator.DefaultEntityValidator;
import com.calvodex.sdpod.v3api.handlerimpl.DefaultEntityHandler;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * An entity of the API, as the metadata resource entities.json describes it. Its bean has the key
 * as "id" and each field under its name.
 */
public class Entity {
    /**
     * Null until the first call to get, which fills it while holding the class lock.
     */
    private static Map<String, Entity> entities;
    private final String name;
    private final JSONObject meta;
    /**
     * A LinkedHashMap keeps fields in the order the metadata lists them, which fixes the order of
     * toBean and toColumnValues.
     */
    private final Map<String, Field> fields = new LinkedHashMap<>();

    private Entity(String name, JSONObject meta) {
        this.name = name;
        this.meta = meta;
        JSONObject fieldsMeta = meta.getJSONObject("fields");
        for (String field : fieldsMeta.keySet()) {
            fields.put(field, new Field(field, fieldsMeta.getJSONObject(field)));
        }
    }

    public static synchronized Entity get(String name) {
        if (entities == null) {
            entities = new HashMap<>();
            // Read once under the class lock. A missing or unreadable resource throws
            // IllegalStateException, and because entities is already assigned by then, later calls
            // do not read the file again.
            try (InputStream in = Entity.class.getResourceAsStream("/entities.json")) {
                JSONObject all = new JSONObject(new JSONTokener(in));
                for (String singular : all.keySet()) {
                    Entity entity = new Entity(singular, all.getJSONObject(singular));
                    entities.put(singular, entity);
                    // Registering the plural too lets V3APIServlet find the entity from a path
                    // segment such as requests.
                    entities.put(entity.getPluralName(), entity);
                }
            } catch (Exception e) {
                throw new IllegalStateException("entities.json cannot be read", e);
            }
        }
        return entities.get(name);
    }

    public String getName() {
        return name;
    }

    public String getPluralName() {
        return meta.getString("plural");
    }

    public String getTable() {
        return meta.getString("table");
    }

    public String getKeyColumn() {
        return meta.getString("key");
    }

    /** The table joined to this one ({"table": .., "column": the key's match}), or null. */
    public JSONObject getJoin() {
        return meta.optJSONObject("join");
    }

    /** The roles that may use the entity; none means every caller. */
    public JSONArray getRoles() {
        return meta.optJSONArray("roles");
    }

    public Collection<Field> getFields() {
        return fields.values();
    }

    public Field getField(String fieldName) {
        return fields.get(fieldName);
    }

    /** The column of a field, the key for "id"; null for an unknown name. */
    public String getColumn(String fieldName) {
        Field field = fields.get(fieldName);
        // For the name id this returns the key column, even if a field named id exists.
        return "id".equals(fieldName) ? getKeyColumn() : field == null ? null : field.getColumn();
    }

    public DefaultEntityHandler getHandler() throws Exception {
        String handler = meta.optString("handler", DefaultEntityHandler.class.getName());
        // The named class must extend DefaultEntityHandler and have a public constructor taking an
        // Entity; each call makes a new instance.
        return (DefaultEntityHandler) Class.forName(handler).getConstructor(Entity.class).newInstance(this);
    }

    public DefaultEntityValidator getValidator() throws Exception {
        String validator = meta.optString("validator", DefaultEntityValidator.class.getName());
        return (DefaultEntityValidator) Class.forName(validator).getConstructor(Entity.class).newInstance(this);
    }

    public EntityBeanObject toBean(Row row) {
        EntityBeanObject bean = new EntityBeanObject();
        // The key always goes in as id. Null column values are left out, so an absent field means
        // a null column rather than an explicit null.
        bean.put("id", row.get(getKeyColumn()));
        for (Field field : fields.values()) {
            Object value = row.get(field.getColumn());
            if (value != null) {
                // A reference field holding 7 becomes {id: 7} and a date field holding 5000
                // becomes {value: 5000}; any other value stays plain.
                bean.put(field.getName(), field.getReferredEntity() != null ? new JSONObject().put("id", value)
                        : field.isDate() ? new JSONObject().put("value", value) : value);
            }
        }
        return bean;
    }

    public Map<String, Object> toColumnValues(JSONObject bean) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Field field : fields.values()) {
            Object value = bean.opt(field.getName());
            // Unwraps what toBean wrapped: {id: 7} gives 7 and a date's {value: 5000} gives 5000.
            // An object missing that key gives null.
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).opt(field.isDate() ? "value" : "id");
            }
            // Only fields present in the bean become columns, so a partial bean writes only what
            // was sent. JSONObject.NULL becomes a real null, which clears the column.
            if (bean.has(field.getName())) {
                values.put(field.getColumn(), value == JSONObject.NULL ? null : value);
            }
        }
        return values;
    }
}
