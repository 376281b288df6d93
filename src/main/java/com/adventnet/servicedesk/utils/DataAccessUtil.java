/*
 * A thin wrapper over the persistence layer's DataAccess.get, shared by the other utilities as a
 * single instance created on first use. The two-argument form builds a select-all query on one
 * table under a given criteria.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;

public class DataAccessUtil {
    private static DataAccessUtil dataAccessUtil = null;

    protected DataAccessUtil() {
    }

    public static DataAccessUtil getInstance() {
        if (dataAccessUtil == null) {
            dataAccessUtil = new DataAccessUtil();
        }
        return dataAccessUtil;
    }

    public DataObject get(SelectQuery query) throws Exception {
        return DataAccess.get(query);
    }

    /**
     * Selects every column of the named table. getAvailableCountry passes a null criteria here to
     * read the whole CountryDefinition table.
     */
    public DataObject get(String table, Criteria criteria) throws Exception {
        SelectQuery query = new SelectQueryImpl(Table.getTable(table));
        query.addSelectColumn(Column.getColumn(table, "*"));
        query.setCriteria(criteria);
        return get(query);
    }
}
