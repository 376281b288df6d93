// Stand-in for the outside persistence library (com.adventnet.ds.query), which no registry serves.
package com.adventnet.ds.query;

public class Table {
    final String name;

    public Table(String name) {
        this.name = name;
    }

    public static Table getTable(String name) {
        return new Table(name);
    }
}
