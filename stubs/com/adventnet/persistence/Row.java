// Stand-in for the outside persistence library (com.adventnet.persistence), which no registry serves.
package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

public class Row {
    final String table;
    private final Map<String, Object> values = new LinkedHashMap<>();

    Row(String table) {
        this.table = table.toUpperCase();
    }

    void set(String column, Object value) {
        values.put(column.toUpperCase(), value);
    }

    public Object get(String column) {
        return values.get(column.toUpperCase());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Row && table.equals(((Row) other).table) && values.equals(((Row) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
