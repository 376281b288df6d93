// Stand-in for the outside persistence library (com.adventnet.persistence), which no registry serves.
// Rows are grouped by table; a row that a join repeats is kept once.
package com.adventnet.persistence;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DataObject {
    private final Map<String, Set<Row>> tables = new LinkedHashMap<>();

    void addRow(Row row) {
        tables.computeIfAbsent(row.table, t -> new LinkedHashSet<>()).add(row);
    }

    private Set<Row> rows(String table) {
        return tables.getOrDefault(table.toUpperCase(), Collections.emptySet());
    }

    public boolean isEmpty() {
        return tables.isEmpty();
    }

    public boolean containsTable(String table) {
        return !rows(table).isEmpty();
    }

    public int size(String table) {
        return rows(table).size();
    }

    public Row getFirstRow(String table) {
        Iterator<Row> rows = getRows(table);
        return rows.hasNext() ? rows.next() : null;
    }

    public Row getRow(String table) {
        return getFirstRow(table);
    }

    public Iterator<Row> getRows(String table) {
        return rows(table).iterator();
    }
}
