/*
 * Answers portal-user and organization-admin questions with direct queries. One checks whether a
 * user belongs to the current helpdesk's PortalUsers; the other collects the email ids of every
 * SDUser holding the SDOrgAdmin role.
 */
package com.calvodex.mdh;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MDHUsers {
    private static MDHUsers mdhUsers = null;

    protected MDHUsers() {
    }

    public static MDHUsers getInstance() {
        if (mdhUsers == null) {
            mdhUsers = new MDHUsers();
        }
        return mdhUsers;
    }

    public Boolean isPortalUser(Long userId) throws Exception {
        SelectQuery query = new SelectQueryImpl(Table.getTable("PortalUsers"));
        // Selects only ID, because the result is used only to test for emptiness.
        query.addSelectColumn(Column.getColumn("PortalUsers", "ID"));
        query.setCriteria(new Criteria(Column.getColumn("PortalUsers", "USERID"), userId, 0));
        // Must run after setCriteria. updateHelpdeskCriteria ANDs onto the existing criteria,
        // whereas setting the USERID criteria afterwards would replace the helpdesk filter.
        MDHSettings.getInstance().updateHelpdeskCriteria(query);
        return !DataAccessUtil.getInstance().get(query).isEmpty();
    }

    public Iterator<String> getSDOrgAdminUsersEmail() throws Exception {
        SelectQuery query = new SelectQueryImpl(Table.getTable("SDUser"));
        query.addSelectColumn(Column.getColumn("SDUser", "EMAILID"));
        // Joins users to their roles on USERID so that the role name can filter users.
        query.addJoin(new Join(Table.getTable("SDUser"), Table.getTable("UserRole"), new String[]{"USERID"}, new String[]{"USERID"}, 2));
        query.setCriteria(new Criteria(Column.getColumn("UserRole", "ROLENAME"), "SDOrgAdmin", 0));
        List<String> emails = new ArrayList<>();
        Iterator<Row> rows = DataAccessUtil.getInstance().get(query).getRows("SDUser");
        while (rows.hasNext()) {
            emails.add((String) rows.next().get("EMAILID"));
        }
        // Every row has been read into the list before returning. An empty result gives an
        // iterator with no elements.
        return emails.iterator();
    }
}
