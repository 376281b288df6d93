// Stand-in for the outside persistence library (com.adventnet.ds.query), which no registry serves.
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery {
    void addSelectColumn(Column column);

    void addJoin(Join join);

    void setCriteria(Criteria criteria);

    Criteria getCriteria();

    void setDistinct(boolean distinct);

    void addSortColumn(Column column, boolean ascending);

    String toSQL(List<Object> params);
}
