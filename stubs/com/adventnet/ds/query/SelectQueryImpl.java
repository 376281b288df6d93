// Stand-in for the outside persistence library (com.adventnet.ds.query), which no registry serves.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery {
    private final Table table;
    private final List<String> columns = new ArrayList<>();
    private final List<Join> joins = new ArrayList<>();
    private final List<String> sortColumns = new ArrayList<>();
    private Criteria criteria;
    private boolean distinct;

    public SelectQueryImpl(Table table) {
        this.table = table;
    }

    public void addSelectColumn(Column column) {
        columns.add(column.sql());
    }

    public void addJoin(Join join) {
        joins.add(join);
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public void addSortColumn(Column column, boolean ascending) {
        sortColumns.add(column.sql() + (ascending ? " ASC" : " DESC"));
    }

    public String toSQL(List<Object> params) {
        StringBuilder sb = new StringBuilder(distinct ? "SELECT DISTINCT " : "SELECT ");
        sb.append(columns.isEmpty() ? table.name + ".*" : String.join(", ", columns)).append(" FROM ").append(table.name);
        for (Join join : joins) {
            join.sql(sb);
        }
        if (criteria != null) {
            sb.append(" WHERE ").append(criteria.toSQL(params));
        }
        if (!sortColumns.isEmpty()) {
            sb.append(" ORDER BY ").append(String.join(", ", sortColumns));
        }
        return sb.toString();
    }
}
