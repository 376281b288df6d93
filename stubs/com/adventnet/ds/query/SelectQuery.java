// Stand-in for the outside persistence library (com.adventnet.ds.query), which no registry serves:
// a SELECT built up from columns, joins, criteria and sort columns.
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery {
    void addSelectColumn(Column column);

    void addJoin(Join join);

    void setCriteria(Criteria criteria);

    Criteria getCriteria();

    void setDistinct(boolean distinct);

    void addSortColumn(Column column, boolean ascending);

    /** The SQL text; the values of its criteria are appended to params in order. */
    String toSQL(List<Object> params);
}
