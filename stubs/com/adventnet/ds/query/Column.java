// Stand-in for the outside persistence library (com.adventnet.ds.query), which no registry serves.
package com.adventnet.ds.query;

public class Column {
    final String table;
    final String name;

    private Column(String table, String name) {
        this.table = table;
        this.name = name;
    }

    public static Column getColumn(String tableOrAlias, String column) {
        return new Column(tableOrAlias, column);
    }

    String sql() {
        return table + "." + name;
    }
}
