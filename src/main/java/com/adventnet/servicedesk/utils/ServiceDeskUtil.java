/*
 * Answers common service desk questions from the database: global settings by parameter name, role
 * membership, site mappings, user rows, and id-to-name maps of countries and US states. Every read
 * goes through DataAccessUtil. The role checks for the current caller take the user id from
 * APIContext, so they see a user only while an API request is set on the thread. The boolean
 * settings share one rule: only the stored text true means enabled.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.sdpod.v3api.APIContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ServiceDeskUtil {
    private static ServiceDeskUtil serviceDeskUtil = null;

    protected ServiceDeskUtil() {
    }

    public static ServiceDeskUtil getInstance() {
        if (serviceDeskUtil == null) {
            serviceDeskUtil = new ServiceDeskUtil();
        }
        return serviceDeskUtil;
    }

    public String getSetting(String parameter) throws Exception {
        // Takes the first GlobalSettings row whose PARAMETER matches. A missing parameter yields
        // null, which the boolean checks below treat as false.
        Row row = DataAccessUtil.getInstance().get("GlobalSettings", new Criteria(Column.getColumn("GlobalSettings", "PARAMETER"), parameter, 0)).getFirstRow("GlobalSettings");
        return row == null ? null : (String) row.get("PARAMVALUE");
    }

    public boolean isSiteEnabled() throws Exception {
        return "true".equals(getSetting("site_enabled"));
    }

    public boolean isRestrictedAccess() throws Exception {
        return "true".equals(getSetting("restricted_access"));
    }

    public boolean isMSPLicense() throws Exception {
        return "true".equals(getSetting("msp_license"));
    }

    public boolean hasRole(Long userId, String role) throws Exception {
        // The user holds the role when at least one UserRole row pairs that user id with that role
        // name. Several such rows still give true.
        Criteria criteria = new Criteria(Column.getColumn("UserRole", "USERID"), userId, 0).and(new Criteria(Column.getColumn("UserRole", "ROLENAME"), role, 0));
        return !DataAccessUtil.getInstance().get("UserRole", criteria).isEmpty();
    }

    /**
     * Checks the calling user taken from APIContext. When no API request is set on the thread, the
     * id passed on to hasRole is null.
     */
    public boolean isUserContainsRole(String role) throws Exception {
        return hasRole(APIContext.getLoggedInUserId(), role);
    }

    public boolean isSystemUserInAPI() throws Exception {
        return isUserContainsRole("SDSystemUser");
    }

    /** The sites mapped to the user; a null entry stands for a mapping with no site. */
    public Vector<Long> getUserSiteMappingCache(Long userId) throws Exception {
        // Builds a new Vector from UserSiteMapping rows on every call; nothing is kept between
        // calls.
        Vector<Long> sites = new Vector<>();
        Iterator<Row> rows = DataAccessUtil.getInstance().get("UserSiteMapping", new Criteria(Column.getColumn("UserSiteMapping", "USERID"), userId, 0)).getRows("UserSiteMapping");
        while (rows.hasNext()) {
            sites.add((Long) rows.next().get("SITEID"));
        }
        return sites;
    }

    /**
     * Accepts any Object as the id and returns the first matching SDUser row, or null when none
     * matches. getUserName and UserAdminUtil.getReportingTo build on it.
     */
    public Row getUserRow(Object userId) throws Exception {
        return DataAccessUtil.getInstance().get("SDUser", new Criteria(Column.getColumn("SDUser", "USERID"), userId, 0)).getFirstRow("SDUser");
    }

    public String getUserName(Long userId) throws Exception {
        Row row = getUserRow(userId);
        // Returns only FIRST_NAME, not a full name. It is null when the user is unknown.
        return row == null ? null : (String) row.get("FIRST_NAME");
    }

    public String getCountryName(Long countryId) throws Exception {
        // Loads the whole country table into a map for each lookup. An unknown id gives null.
        return getAvailableCountry().get(countryId);
    }

    public HashMap<Long, String> getAvailableCountry() throws Exception {
        return names(DataAccessUtil.getInstance().get("CountryDefinition", null), "CountryDefinition", "COUNTRYID");
    }

    public HashMap<Long, String> getAvailableStateforUS() throws Exception {
        SelectQuery query = new SelectQueryImpl(Table.getTable("StateDefinition"));
        query.addSelectColumn(Column.getColumn("StateDefinition", "*"));
        // Joins states to their country on COUNTRYID and keeps those whose country NAME is exactly
        // United States. If no such country row exists, the map is empty.
        query.addJoin(new Join(Table.getTable("StateDefinition"), Table.getTable("CountryDefinition"), new String[]{"COUNTRYID"}, new String[]{"COUNTRYID"}, 2));
        query.setCriteria(new Criteria(Column.getColumn("CountryDefinition", "NAME"), "United States", 0));
        return names(DataAccessUtil.getInstance().get(query), "StateDefinition", "STATEID");
    }

    /**
     * Maps each row's id column to its NAME. When two rows share an id, the later row wins.
     */
    private static HashMap<Long, String> names(DataObject dob, String table, String idColumn) {
        HashMap<Long, String> names = new HashMap<>();
        Iterator<Row> rows = dob.getRows(table);
        while (rows.hasNext()) {
            Row row = rows.next();
            names.put((Long) row.get(idColumn), (String) row.get("NAME"));
        }
        return names;
    }
}
