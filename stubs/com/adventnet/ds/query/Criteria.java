// Stand-in for the outside persistence library (com.adventnet.ds.query), which no registry serves.
// Comparators: 0 equal (IS NULL for a null value), 1 not equal, 2 contains, 3 less than, 4 greater or
// equal, 5 less or equal, 8 IN (an array, or a DerivedColumn subquery).
package com.adventnet.ds.query;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Criteria {
    private static final String[] OPERATORS = {" = ", " <> ", " LIKE ", " < ", " >= ", " <= "};
    private Column column;
    private Object value;
    private int comparator;
    private Criteria left;
    private Criteria right;
    private String operator;

    public Criteria(Column column, Object value, int comparator) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
    }

    private Criteria(Criteria left, String operator, Criteria right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Criteria and(Criteria other) {
        return new Criteria(this, " AND ", other);
    }

    public Criteria or(Criteria other) {
        return new Criteria(this, " OR ", other);
    }

    /** The SQL text; the values are appended to params in order. */
    public String toSQL(List<Object> params) {
        if (left != null) {
            String leftSql = left.toSQL(params);
            return "(" + leftSql + ")" + operator + "(" + right.toSQL(params) + ")";
        }
        String sql = column.sql();
        if (comparator == 8 && value instanceof DerivedColumn) {
            return sql + " IN (" + ((DerivedColumn) value).query.toSQL(params) + ")";
        }
        if (comparator == 8) {
            Object[] values = (Object[]) value;
            params.addAll(Arrays.asList(values));
            // an empty list matches no row
            return sql + " IN (" + (values.length == 0 ? "NULL" : String.join(", ", Collections.nCopies(values.length, "?"))) + ")";
        }
        if (value == null) {
            return sql + (comparator == 1 ? " IS NOT NULL" : " IS NULL");
        }
        params.add(comparator == 2 ? "%" + value + "%" : value);
        return sql + OPERATORS[comparator] + "?";
    }
}
