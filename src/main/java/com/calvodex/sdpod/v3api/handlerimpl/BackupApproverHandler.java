/*
 * Controls access to backup approver configuration records through the v3 API and shapes the
 * queries that list and read them. isAuthorized runs the base check, then applies per-operation
 * rules: site membership for restricted site admins, an existence check for single reads, and a
 * future-start rule for deletes. Single reads and list queries both go through applyScopeInQuery,
 * so one set of site rules decides what a caller sees. Every method shares the static
 * ServiceDeskUtil and BackupApproverUtil instances for role, site and approver lookups. Other
 * hooks supply named date filters, a default sort, criteria for selectable users, and a
 * check_availability operation.
 */
package com.calvodex.sdpod.v3api.handlerimpl;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedColumn;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.mdh.MDHSettings;
import com.calvodex.mdh.MDHThreadLocal;
import com.calvodex.sdpod.v3api.APIContext;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.APIResult;
import com.calvodex.sdpod.v3api.AuthInfo;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.ListInfo;
import com.calvodex.sdpod.v3api.SDPAPIException;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.entity.Field;
import com.calvodex.servicedesk.helpdesk.util.BackupApproverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class BackupApproverHandler extends DefaultEntityHandler {
    /**
     * Singletons fetched once when the class loads and shared by all handler instances; every
     * role, site and approver lookup below goes through them.
     */
    private static ServiceDeskUtil sdUtil; 
    private static BackupApproverUtil bkAppUtil;

    static {
        // If either getInstance call throws, the exception is only logged and the field keeps its
        // default null.
        try {
            sdUtil = ServiceDeskUtil.getInstance();
            bkAppUtil = BackupApproverUtil.getInstance();
        }catch (Exception ex){
            LOGGER.log(Level.SEVERE, "Error while getting instance of utils"+ex.getMessage());
        }
    }
    public BackupApproverHandler(Entity entity) {
        super(entity);
    }

    /**
     * Runs the inherited check first, and a false result ends the method. For a restricted site
     * admin acting on one record, both people on the record must be in the admin's sites. A GET by
     * id must find the record in scoped results. A DELETE is allowed only before the record's
     * start time, and ADD/UPDATE by an organization admin clears the thread-local helpdesk and
     * user context first. Any other operation passes.
     */
    @Override
    public boolean isAuthorized(AuthInfo info, JSONArray definedRoles, EntityBeanObject eob, APIRequest apiRequest) throws Exception {
        Boolean isAuthorized = super.isAuthorized(info, definedRoles, eob, apiRequest);
        if(isAuthorized == false){
            return false;
        }
        // Holds the record id from the request, so it is null for list and add requests; the site
        // check and the scoped read below only run when it is set.
        Long configId = apiRequest.entityId;
        EntityOperation operation = apiRequest.operation;


        if (configId != null && !MDHSettings.getInstance().isOrganizationAdmin() && sdUtil.isSiteEnabled() && sdUtil.isUserContainsRole("SDSiteAdmin") && !sdUtil.isUserContainsRole("SDCo-ordinator")) {
            // On update the check uses the stored bean rather than the incoming one, so the site
            // rule is applied to the people currently on the record.
            if (EntityOperation.UPDATE == operation) {
                eob =  apiRequest.authInfo.oldBean;
            }
            JSONArray userIdArr = new JSONArray();
            userIdArr.put(((JSONObject) eob.get("user")).getLong("id"));
            userIdArr.put(((JSONObject) eob.get("backup_approver")).getLong("id"));
            // Asks which of the two ids fall within the caller's sites. For example, if the user
            // is in the admin's site but the backup approver is not, one id comes back and access
            // is refused.
            JSONArray usersList = bkAppUtil.getUsersBasedOnSite(apiRequest, userIdArr);
            // both the user and the backup approver must be within the site admin's sites
            if (usersList.length() < 2) {
                return false;
            }
        }
        if (EntityOperation.GET == operation && configId != null) {
            return allowedToViewBackupApprovalConfig(configId);
        }
        if (EntityOperation.DELETE == operation) {
            // The start time is read from the "from" object's "value" in milliseconds. With from =
            // 5000 and now = 3000 the delete is allowed; with from = 2000 and now = 3000 it throws
            // code 4001 against "id".
            Long fromTime = eob.getJSONObject("from").getLong("value");
            Long currentTime = System.currentTimeMillis();
            if (fromTime > currentTime) {
                return true;
            }
            throw new SDPAPIException(4001, "id");
        }
        if (EntityOperation.ADD == operation || EntityOperation.UPDATE == operation) {
            // For an organization admin the helpdesk and user ids in the thread-local context are
            // set to null and validation skipping is turned on before returning. Other callers
            // return true without touching that context.
            if (MDHSettings.getInstance().isOrganizationAdmin() == true) {
                MDHThreadLocal.setHelpdeskId(null);
                MDHThreadLocal.setUserId(null);
                MDHThreadLocal.setUserSkipValidation(true);
                return true;
            }
            return true;
        }
        return true;
    }
    
    /**
     * Reports whether the caller can see one configuration. It selects only BACKUP_CONFIG_ID for
     * the given id, adds the same scoping as list queries, and returns true when at least one row
     * comes back. A record outside a restricted admin's sites therefore reads as not authorized.
     */
    private boolean allowedToViewBackupApprovalConfig(Long entityId) throws Exception {
        SelectQuery sql = new SelectQueryImpl(Table.getTable("BackupApproverDetails"));
        //Table-id is supposed to be backupconfigid
        sql.setCriteria(new Criteria(Column.getColumn("BackupApproverDetails", "BACKUP_CONFIG_ID"), entityId, 0));
        // Scoping is added after the id criteria because applyScopeInQuery ANDs its restriction
        // onto any criteria already on the query, which keeps the id filter in place.
        applyScopeInQuery(sql);
        sql.addSelectColumn(Column.getColumn("BackupApproverDetails", "BACKUP_CONFIG_ID"));
        DataObject dob = DataAccessUtil.getInstance().get(sql);
        return !dob.isEmpty();
    }

    /**
     * List queries get the same scoping as single reads, so a record hidden from a GET by id is
     * also hidden from the list.
     */
    @Override
    public void applyScopingRulesForSelectQuery(SelectQuery query, APIRequest apiRequest) throws Exception {
        applyScopeInQuery(query);
    }

    /**
     * Returns the USERID values of portal users in the default helpdesk who either have no site at
     * all or belong to one of the given sites. A user counts as having no site when neither their
     * department nor a site mapping gives one, and as belonging when either their department site
     * or a mapped site is in the list. The result is used as an id list by applyScopeInQuery.
     */
    private ArrayList queryUsersToBeShown(Object[] siteIds) throws Exception {
        SelectQuery usersQuery = new SelectQueryImpl(new Table("PortalUsers"));
        Join userDeptJoin = new Join(new Table("PortalUsers"), new Table("UserDepartment"), new String[]{"USERID"}, new String[]{"USERID"}, 1);
        usersQuery.addJoin(userDeptJoin);
        Join deptDefJoin = new Join(new Table("UserDepartment"), new Table("DepartmentDefinition"), new String[]{"DEPTID"}, new String[]{"DEPTID"}, 1);
        usersQuery.addJoin(deptDefJoin);
        Join userSiteJoin = new Join(new Table("PortalUsers"), new Table("UserSiteMapping"), new String[]{"USERID"}, new String[]{"USERID"}, 1);
        usersQuery.addJoin(userSiteJoin);
        Column userIdCol = Column.getColumn("PortalUsers", "USERID");
        // Distinct is needed because the department and site-mapping joins produce one row per
        // combination, which would otherwise repeat a user.
        usersQuery.setDistinct(true);
        Column portalUserIdCol = Column.getColumn("PortalUsers", "ID");
        usersQuery.addSelectColumn(userIdCol);
        usersQuery.addSelectColumn(portalUserIdCol);
        Column helpdeskIdCol = Column.getColumn("PortalUsers", "HELPDESKID");
        // Only users of the default helpdesk from MDHSettings are considered, whatever helpdesk
        // the request runs in.
        Criteria helpdeskCrit = new Criteria(helpdeskIdCol, MDHSettings.getInstance().getDefaultHelpdeskId(), 0);
        Column deptSiteIdCol = Column.getColumn("DepartmentDefinition", "SITEID");
        Criteria deptNoSiteCrit = new Criteria(deptSiteIdCol, (Object) null, 0);
        Column mappedSiteIdCol = Column.getColumn("UserSiteMapping", "SITEID");
        Criteria mappedNoSiteCrit = new Criteria(mappedSiteIdCol, (Object) null, 0);
        Criteria deptSiteCrit = new Criteria(deptSiteIdCol, siteIds, 8);
        Criteria mappedSiteCrit = new Criteria(mappedSiteIdCol, siteIds, 8);
        // Grouping is helpdesk AND ((no department site AND no mapped site) OR (department site OR mapped site)).
        usersQuery.setCriteria(helpdeskCrit.and(deptNoSiteCrit.and(mappedNoSiteCrit).or(deptSiteCrit.or(mappedSiteCrit))));
        DataObject usersDO = DataAccessUtil.getInstance().get(usersQuery);
        // Only the PortalUsers rows are read from the result; the joined tables serve the criteria
        // alone.
        Iterator<Row> itr = usersDO.getRows("PortalUsers");
        ArrayList<Long> userList = new ArrayList<>();
        while (itr.hasNext()) {
            Row row = itr.next();
            userList.add((Long) row.get("USERID"));
        }
        return userList;
    }

    /**
     * Runs only for callers who are neither organization admins nor the API system user. It joins
     * BackupApproverDetails to SDUser twice, under one alias for the user and one for the backup
     * approver. Only a restricted site admin (sites enabled, SDSiteAdmin, not SDCo-ordinator,
     * restricted access) also gets a criterion. That criterion requires both people to qualify
     * under the caller's site list and is ANDed onto any existing criteria.
     */
    private void applyScopeInQuery(SelectQuery query) throws Exception {
        if (!MDHSettings.getInstance().isOrganizationAdmin() && !sdUtil.isSystemUserInAPI()) {
            Join userSDUserJoin = new Join("BackupApproverDetails", "SDUser",
                    new String[]{"USER_ID"}, new String[]{"USERID"},
                    "BackupApproverDetails", "SDUSER_user", 2);
            query.addJoin(userSDUserJoin);
            Join backupUserSDUserJoin = new Join("BackupApproverDetails", "SDUser",
                    new String[]{"BACKUP_APPROVERID"}, new String[]{"USERID"},
                    "BackupApproverDetails", "SDUSER_backup_approver", 2);
            query.addJoin(backupUserSDUserJoin);
            Criteria restrictionCriteria  = null;
            if (sdUtil.isSiteEnabled() && sdUtil.isUserContainsRole("SDSiteAdmin") && !sdUtil.isUserContainsRole("SDCo-ordinator") && sdUtil.isRestrictedAccess()) {
                // The three cases below depend on this list. For example, [null, 5] takes the
                // id-list branch, [null] the no-site branch, and [5, 7] or an empty list the
                // site-match branch.
                Vector<Long> siteIds = sdUtil.getUserSiteMappingCache(APIContext.getLoggedInUserId());
                boolean hasNullSite = !siteIds.isEmpty() && siteIds.contains(null);
                Criteria userCri=null,backupUserCri=null;
                if (hasNullSite && siteIds.size() > 1) {
                    // Only the real site ids are passed on, because queryUsersToBeShown already
                    // adds users with no site, which is what the null entry stands for.
                    siteIds.remove(null);
                    ArrayList<Long> users = queryUsersToBeShown(siteIds.toArray());
                    userCri = new Criteria(Column.getColumn("BackupApproverDetails", "USER_ID"), users.toArray(), 8);
                    backupUserCri = new Criteria(Column.getColumn("BackupApproverDetails", "BACKUP_APPROVERID"), users.toArray(), 8);
                } else {
                    // Each person gets separately aliased department, department definition and
                    // site mapping joins, so the user's and the backup approver's site columns can
                    // be tested independently.
                    Join userDept = new Join("PortalUsers", "UserDepartment", new String[]{"USERID"}, new String[]{"USERID"}, "SDUSER_user", "USERDEPARTMENT_user", 1);
                    query.addJoin(userDept);
                    String[] userDeptId = {"DEPTID"};
                    Join userDepDef = new Join("UserDepartment", "DepartmentDefinition", userDeptId, userDeptId, "USERDEPARTMENT_user", "DEPARTMENTDEFINITION_user", 1);
                    query.addJoin(userDepDef);
                    Join userSiteJoin = new Join("PortalUsers", "UserSiteMapping", new String[]{"USERID"}, new String[]{"USERID"}, "SDUSER_user", "USERSITEMAPPING_user", 1);
                    query.addJoin(userSiteJoin);
                    
                    Join backupUserDept = new Join("PortalUsers", "UserDepartment", new String[]{"USERID"}, new String[]{"USERID"}, "SDUSER_backup_approver", "USERDEPARTMENT_backup_approver", 1);
                    query.addJoin(backupUserDept);
                    Join backupUserDepDef = new Join("UserDepartment", "DepartmentDefinition", userDeptId, userDeptId, "USERDEPARTMENT_backup_approver", "DEPARTMENTDEFINITION_backup_approver", 1);
                    query.addJoin(backupUserDepDef);
                    Join backupApproverSiteJoin = new Join("PortalUsers", "UserSiteMapping", new String[]{"USERID"}, new String[]{"USERID"}, "SDUSER_backup_approver", "USERSITEMAPPING_backup_approver", 1);
                    query.addJoin(backupApproverSiteJoin);
                    // A list holding only null limits the caller to records where both people have
                    // neither a department site nor a mapped site.
                    if (hasNullSite && siteIds.size() == 1) {
                        Criteria userNullSiteCri = new Criteria(Column.getColumn("DEPARTMENTDEFINITION_user", "SITEID"), (Object) null, 0);
                        userNullSiteCri = userNullSiteCri.and(new Criteria(Column.getColumn("USERSITEMAPPING_user", "SITEID"), (Object) null, 0));
                        Criteria backupApprNullSiteCri = new Criteria(Column.getColumn("DEPARTMENTDEFINITION_backup_approver", "SITEID"), (Object) null, 0);
                        backupApprNullSiteCri = backupApprNullSiteCri.and(new Criteria(Column.getColumn("USERSITEMAPPING_backup_approver", "SITEID"), (Object) null, 0));
                        userCri = userNullSiteCri;
                        backupUserCri = backupApprNullSiteCri;
                    } else {
                        // With no null entry, each person qualifies when either their department
                        // site or one of their mapped sites is in the list.
                        userCri = new Criteria(Column.getColumn("DEPARTMENTDEFINITION_user", "SITEID"), siteIds.toArray(), 8);
                        userCri = userCri.or(new Criteria(Column.getColumn("USERSITEMAPPING_user", "SITEID"), siteIds.toArray(), 8));
                        backupUserCri = new Criteria(Column.getColumn("DEPARTMENTDEFINITION_backup_approver", "SITEID"), siteIds.toArray(), 8);
                        backupUserCri = backupUserCri.or(new Criteria(Column.getColumn("USERSITEMAPPING_backup_approver", "SITEID"), siteIds.toArray(), 8));
                    }
                }
                // Both criteria are required together, so a record is hidden when either person
                // falls outside the caller's sites.
                restrictionCriteria = userCri.and(backupUserCri);
                Criteria baseCrit = query.getCriteria();
                if(baseCrit != null){
                    query.setCriteria(baseCrit.and(restrictionCriteria));
                }else{
                    query.setCriteria(restrictionCriteria);
                }
            }
        }
    }


    /**
     * Turns the named list filters into a JSON criterion on the "to" field against the current
     * time in milliseconds. With to = 1000 and now = 2000 a record appears under expired_list
     * ("lt") and not under ongoing_list ("gte"). A null filter, a filter without a name, or any
     * other name returns null.
     */
    protected Object getCriteriaForFilter(JSONObject filterBy, String module) {

        if (filterBy != null && filterBy.has("name")) {
            if ("expired_list".equals(filterBy.opt("name")))
            {
                try
                {
                    JSONObject criteriaObj = new JSONObject();
                    criteriaObj.put("field", "to");
                    criteriaObj.put("condition", "lt");
                    criteriaObj.put("value", System.currentTimeMillis());
                    return criteriaObj;
                }
                catch (Exception e) {
                    // If building the criterion throws, the trace is printed and null is returned,
                    // the same result as for an unknown filter name.
                    e.printStackTrace();
                    return null;
                }
            }
            else if("ongoing_list".equals(filterBy.opt("name")))
            {
                try
                {
                    JSONObject criteriaObj = new JSONObject();
                    criteriaObj.put("field", "to");
                    criteriaObj.put("condition", "gte");
                    criteriaObj.put("value", System.currentTimeMillis());
                    return criteriaObj;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            else{
                return null;
            }

        }
        return null;
    }

    /**
     * Sets "id" as the sort field only when the request gives neither a single sort field nor a
     * non-empty sort field list, then hands off to the inherited sorting.
     */
    @Override
    protected void handleSortField(ListInfo input, SelectQuery query) throws Exception {

        String sortField = input.getSortField();
        JSONArray sortFields = input.getSortFields();
        try{
            if(sortField == null && (sortFields == null || sortFields.length() == 0)){
                input.setSortField("id");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        super.handleSortField(input, query);
    }
    /**
     * Builds the criteria that limit which users may be chosen for the "user" and
     * "backup_approver" fields. For an organization admin, the incoming criteria are replaced by
     * active users only, narrowed to one AaaUser id when an id was sent. Other callers, outside an
     * organization-admin MDH setup, are limited to BackupApproverUtil's approver list. The result
     * can be overridden for site admins who are also co-ordinators and narrowed to active portal
     * users of the helpdesk in an MDH setup.
     */
    @Override
    protected Criteria modifyCriteriaForReferEntityAllowedValues(Criteria baseCrit, Entity referEnt, Long referringEntityId, Field referringField, JSONObject referEntJSON, ArrayList<Long> currentValueInDB, APIRequest apiRequest) throws Exception {
        if(("user".equals(referringField.getName()) || "backup_approver".equals(referringField.getName())) && MDHSettings.getInstance().isOrganizationAdmin()){
            if(referEntJSON == null){
                //Showing all users in case of filter(or no id sent as input)
                baseCrit = new Criteria(Column.getColumn("SDUser","STATUS"), "ACTIVE",0);
                return baseCrit;
            }
            if(referEntJSON.get("id") != null){
                //Just validating a particular approver
                baseCrit = new Criteria(Column.getColumn("SDUser","STATUS"), "ACTIVE",0);
                Criteria userCrit = new Criteria(Column.getColumn("AaaUser","USER_ID"), referEntJSON.get("id"),0);
                baseCrit = baseCrit.and(userCrit);
            }
        } else {
            // An organization admin in an MDH setup reaching this branch, meaning a field other
            // than user or backup_approver, gets the incoming criteria unchanged.
            if ((MDHSettings.getInstance().isOrganizationAdmin()) && (MDHSettings.getInstance().isMDHSetup())) {
            } else {
                if (("user".equals(referringField.getName()) || "backup_approver".equals(referringField.getName()))) {
                    ArrayList approversList = bkAppUtil.getAllApproversList();
                    // A null approver list adds no restriction; otherwise it is ANDed onto any
                    // incoming criteria.
                    if (approversList != null) {
                        Criteria crit = new Criteria(Column.getColumn("SDUser", "USERID"), approversList.toArray(), 8);
                        if (baseCrit == null) {
                            baseCrit = crit;
                        } else {
                            baseCrit = baseCrit.and(crit);
                        }
                    }
                    // Unlike the other site checks in this class, this one requires the
                    // SDCo-ordinator role. It replaces the criteria built so far, dropping the
                    // approver-list limit, with active users or one active user.
                    if (sdUtil.isSiteEnabled() && sdUtil.isUserContainsRole("SDSiteAdmin") && (sdUtil.isUserContainsRole("SDCo-ordinator"))) {
                        if (referEntJSON == null) {
                            //Showing all users in case of filter(or no id sent as input)
                            baseCrit = new Criteria(Column.getColumn("SDUser", "STATUS"), "ACTIVE", 0);
                        } else if (referEntJSON.get("id") != null) {
                            //Just validating a particular approver
                            baseCrit = new Criteria(Column.getColumn("SDUser", "STATUS"), "ACTIVE", 0);
                            Criteria userCrit = new Criteria(Column.getColumn("AaaUser", "USER_ID"), referEntJSON.get("id"), 0);
                            baseCrit = baseCrit.and(userCrit);
                        }
                    }
                    // Only when no referring value is sent. Active portal user ids, limited by
                    // MDHSettings' helpdesk criteria, become a subquery column, so the membership
                    // test runs inside the database query.
                    if (MDHSettings.getInstance().isMDHSetup() && referEntJSON == null) {
                        SelectQueryImpl sq = new SelectQueryImpl(Table.getTable("PortalUsers"));
                        sq.setCriteria(new Criteria(Column.getColumn("PortalUsers", "STATUS"), "ACTIVE", 0));
                        sq.addSelectColumn(Column.getColumn("PortalUsers", "USERID"));
                        MDHSettings.getInstance().updateHelpdeskCriteria(sq);
                        DerivedColumn dc = new DerivedColumn("USERID", sq);
                        if (baseCrit == null) {
                            baseCrit = new Criteria(Column.getColumn("SDUser", "USERID"), dc, 8);
                        } else {
                            baseCrit = baseCrit.and(new Criteria(Column.getColumn("SDUser", "USERID"), dc, 8));
                        }
                    }
                }
            }
        }
        return baseCrit;
    }
    
    /**
     * Handles only the check_availability operation; any other convenience operation returns a
     * result with no data set.
     */
    @Override
    public APIResult handleOperation(APIRequest apiRequest) throws Exception {
        APIResult result = new APIResult(apiRequest.er);
        String convenienceOperation = apiRequest.convenienceOperationName;
        if (convenienceOperation.equals("check_availability")) {
            JSONObject availabiltyDetails = new JSONObject();
            // The input must hold an "approvers" array with at least one entry, or error 4001
            // names "approvers". An entry without an id gets 0 from optLong.
            JSONArray approversJSON = apiRequest.inputData.getInputJSON().getJSONArray("approvers");
            int approversCount = approversJSON.length();
            if(approversCount <= 0){
                throw new SDPAPIException(4001, "approvers");
            }
            Long[] approverIds = new Long[approversCount];
            for (int i=0;i<approversCount;i++) {
                approverIds[i] = ((JSONObject) approversJSON.get(i)).optLong("id");
            }
            ArrayList<String> unavailableApproversNames = new ArrayList<>();
            ArrayList<String> backupApproversNoEmail = new ArrayList<>();
            // Approvers absent from this map have no active delegation and count as available.
            HashMap<Long, JSONObject> approverToBackupApproverMap = bkAppUtil.getApproverToBackupApproverMapAPI(apiRequest, approverIds);
            for(int i=0;i<approverIds.length;i++){
                // Every approver with a delegation is reported as unavailable by name. Separately,
                // a backup approver whose email is blank is collected for the no-email warning.
                if(approverToBackupApproverMap.containsKey(approverIds[i])){ //if delegation is setup for this approver
                    JSONObject backupApproverJSON = approverToBackupApproverMap.get(approverIds[i]);
                    String email = backupApproverJSON.optString("email_id");
                    // optString gives an empty string for a missing key, so trimming catches both
                    // missing and whitespace-only emails.
                    if(email == null || "".equals(email.trim())){
                        String backupApproverName = backupApproverJSON.optString("name");
                        backupApproversNoEmail.add(backupApproverName);
                    }
                    String approverName = sdUtil.getUserName(approverIds[i]);
                    unavailableApproversNames.add(approverName);
                }
            }
            // For example, with approvers 10 and 20 where only 20 has a backup without email, the
            // result has is_approver_available false, 20's name in unavailable_approvers_info, and
            // that backup's name in backup_approvers_no_email_info.
            if(unavailableApproversNames.isEmpty()){
                availabiltyDetails.put("is_approver_available", true);
            }else{
                availabiltyDetails.put("is_approver_available", false);
                availabiltyDetails.put("unavailable_approvers_info", unavailableApproversNames);
            }
            if(!backupApproversNoEmail.isEmpty()){
                availabiltyDetails.put("no_email_for_backup_approver", true);
                availabiltyDetails.put("backup_approvers_no_email_info", backupApproversNoEmail);
            }
            result.er.setData(availabiltyDetails);
        }
        return result;
    }
}
