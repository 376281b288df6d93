// Stand-in for the outside persistence library (com.adventnet.ds.query), which no registry serves.
package com.adventnet.ds.query;

public class DerivedColumn {
    final String column;
    final SelectQuery query;

    public DerivedColumn(String column, SelectQuery subQuery) {
        this.column = column;
        this.query = subQuery;
    }
}
