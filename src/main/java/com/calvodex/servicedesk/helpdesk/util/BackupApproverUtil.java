/*
 * Answers questions about approvers and their backups straight from the store. It finds who holds
 * the SDApprover role and which users fall within the caller's sites. It also finds which backup
 * entries clash with a proposed range and which approvers are covered right now. Backup entries
 * are BackupApproverDetails rows with a user, a backup approver and a FROM_DATE to TO_DATE range.
 * Each method builds its own criteria, and the single instance keeps no state.
 */
package com.calvodex.servicedesk.helpdesk.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.APIRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupApproverUtil {
    private static BackupApproverUtil backupApproverUtil = null;

    protected BackupApproverUtil() {
    }

    public static BackupApproverUtil getInstance() {
        if (backupApproverUtil == null) {
            backupApproverUtil = new BackupApproverUtil();
        }
        return backupApproverUtil;
    }

    public Boolean isApprover(Long userId) throws Exception {
        // Asks ServiceDeskUtil about the role for this user id, whereas getAllApproversList reads
        // UserRole rows directly.
        return ServiceDeskUtil.getInstance().hasRole(userId, "SDApprover");
    }

    public ArrayList<Long> getAllApproversList() throws Exception {
        ArrayList<Long> approvers = new ArrayList<>();
        // Each UserRole row with ROLENAME SDApprover adds one id, so a user listed twice appears
        // twice.
        Iterator<Row> rows = DataAccessUtil.getInstance().get("UserRole", new Criteria(Column.getColumn("UserRole", "ROLENAME"), "SDApprover", 0)).getRows("UserRole");
        while (rows.hasNext()) {
            approvers.add((Long) rows.next().get("USERID"));
        }
        return approvers;
    }

    /**
     * Those of userIds, as [{"id": ..}], whose department site or mapped site is among the caller's
     * sites; when the caller's sites hold a null entry, also those with neither.
     */
    public JSONArray getUsersBasedOnSite(APIRequest request, JSONArray userIds) throws Exception {
        Vector<Long> sites = ServiceDeskUtil.getInstance().getUserSiteMappingCache(request.userId);
        // Vector.remove(null) drops the first null entry and reports whether there was one. That
        // flag adds the case below of users with no site.
        boolean hasNullSite = sites.remove(null);
        SelectQuery query = new SelectQueryImpl(Table.getTable("SDUser"));
        query.addSelectColumn(Column.getColumn("SDUser", "USERID"));
        // Users are joined to their departments and to their site mappings, so a user can match
        // through either site column.
        query.addJoin(new Join(Table.getTable("SDUser"), Table.getTable("UserDepartment"), new String[]{"USERID"}, new String[]{"USERID"}, 1));
        query.addJoin(new Join(Table.getTable("UserDepartment"), Table.getTable("DepartmentDefinition"), new String[]{"DEPTID"}, new String[]{"DEPTID"}, 1));
        query.addJoin(new Join(Table.getTable("SDUser"), Table.getTable("UserSiteMapping"), new String[]{"USERID"}, new String[]{"USERID"}, 1));
        Column deptSite = Column.getColumn("DepartmentDefinition", "SITEID");
        Column mappedSite = Column.getColumn("UserSiteMapping", "SITEID");
        // Example: caller sites [2, null] give hasNullSite true and sites [2]. A user with
        // department site 2 or mapped site 2 matches, and so does a user whose site columns are
        // both null.
        Criteria siteCrit = new Criteria(deptSite, sites.toArray(), 8).or(new Criteria(mappedSite, sites.toArray(), 8));
        if (hasNullSite) {
            siteCrit = siteCrit.or(new Criteria(deptSite, null, 0).and(new Criteria(mappedSite, null, 0)));
        }
        // The site test is ANDed with userIds.toList(), which turns the JSON ids into Java values
        // for the criteria.
        query.setCriteria(new Criteria(Column.getColumn("SDUser", "USERID"), userIds.toList().toArray(), 8).and(siteCrit));
        JSONArray users = new JSONArray();
        Iterator<Row> rows = DataAccessUtil.getInstance().get(query).getRows("SDUser");
        while (rows.hasNext()) {
            // Each answer entry is a JSON object {"id": userId}.
            users.put(new JSONObject().put("id", rows.next().get("USERID")));
        }
        return users;
    }

    /**
     * The entries other than entry id whose range overlaps [from, to] and whose user is userId or
     * backupApproverId, or whose backup approver is userId.
     */
    public DataObject getBackupApproverDO(Long from, Long to, Long userId, Long backupApproverId, Long id) throws Exception {
        Column user = Column.getColumn("BackupApproverDetails", "USER_ID");
        // Example: userId 7 and backupApproverId 9 match entries for user 7 or user 9, plus
        // entries in which 7 is the backup.
        Criteria who = new Criteria(user, userId, 0).or(new Criteria(user, backupApproverId, 0))
                .or(new Criteria(Column.getColumn("BackupApproverDetails", "BACKUP_APPROVERID"), userId, 0));
        // The overlap test is FROM_DATE lte to and TO_DATE gte from, where 5 and 4 are the numbers
        // COMPARATORS maps from "lte" and "gte". Both ends count: [10, 20] overlaps an entry [20,
        // 30].
        Criteria criteria = new Criteria(Column.getColumn("BackupApproverDetails", "FROM_DATE"), to, 5)
                .and(new Criteria(Column.getColumn("BackupApproverDetails", "TO_DATE"), from, 4)).and(who);
        if (id != null) {
            // Comparator 1 is the "neq" number in COMPARATORS. A null id leaves every entry in.
            criteria = criteria.and(new Criteria(Column.getColumn("BackupApproverDetails", "BACKUP_CONFIG_ID"), id, 1));
        }
        return DataAccessUtil.getInstance().get("BackupApproverDetails", criteria);
    }

    /** Each of approverIds that has an entry running now, to {name, email_id} of its backup approver. */
    public HashMap<Long, JSONObject> getApproverToBackupApproverMapAPI(APIRequest request, Long[] approverIds) throws Exception {
        // An entry runs now when FROM_DATE ≤ now ≤ TO_DATE. Example: entry [100, 200] counts at
        // now 150 and not at 201.
        Long now = System.currentTimeMillis();
        Criteria criteria = new Criteria(Column.getColumn("BackupApproverDetails", "USER_ID"), approverIds, 8)
                .and(new Criteria(Column.getColumn("BackupApproverDetails", "FROM_DATE"), now, 5))
                .and(new Criteria(Column.getColumn("BackupApproverDetails", "TO_DATE"), now, 4));
        HashMap<Long, JSONObject> map = new HashMap<>();
        Iterator<Row> rows = DataAccessUtil.getInstance().get("BackupApproverDetails", criteria).getRows("BackupApproverDetails");
        while (rows.hasNext()) {
            Row entry = rows.next();
            // The backup's name and email come from the user row keyed by BACKUP_APPROVERID.
            Row backup = ServiceDeskUtil.getInstance().getUserRow(entry.get("BACKUP_APPROVERID"));
            // When an approver has several running entries, the map keeps the row read last, since
            // put replaces the earlier value.
            map.put((Long) entry.get("USER_ID"), new JSONObject().put("name", backup.get("FIRST_NAME")).put("email_id", backup.get("EMAILID")));
        }
        return map;
    }
}
