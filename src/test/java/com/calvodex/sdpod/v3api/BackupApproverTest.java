package com.calvodex.sdpod.v3api;

import static com.calvodex.sdpod.v3api.ApiTestSupport.*;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class BackupApproverTest {
    private static final String ENTRIES = "/backup_approvers";

    @Before
    public void setUp() throws Exception {
        resetDatabase();
    }

    /** input_data of an entry from fromDays to toDays from now; a null backup is left out. */
    private static String entry(long user, Long backup, long fromDays, long toDays) {
        JSONObject bean = new JSONObject().put("user", new JSONObject().put("id", user))
                .put("from", new JSONObject().put("value", NOW + fromDays * DAY)).put("to", new JSONObject().put("value", NOW + toDays * DAY));
        if (backup != null) {
            bean.put("backup_approver", new JSONObject().put("id", backup));
        }
        return new JSONObject().put("backup_approver", bean).toString();
    }

    private static String add(String login, long user, Long backup, long fromDays, long toDays) throws Exception {
        return status(call(login, "POST", ENTRIES, entry(user, backup, fromDays, toDays)));
    }

    private static List<Object> ids(String login, String path, String inputData) throws Exception {
        List<Object> ids = new ArrayList<>();
        JSONObject answer = call(login, "GET", path, inputData);
        answer.getJSONArray(answer.has("users") ? "users" : "backup_approvers").forEach(bean -> ids.add(((JSONObject) bean).get("id")));
        return ids;
    }

    @Test
    public void addsWithOrWithoutBackupApprover() throws Exception {
        JSONObject added = call("olivia", "POST", ENTRIES, entry(6, null, 30, 32)).getJSONObject("backup_approver");
        assertEquals(7, added.getJSONObject("backup_approver").getLong("id"));
        assertEquals("4012 [backup_approver]", add("olivia", 5, null, 40, 42));
    }

    @Test
    public void updatesOnlyWhatMayStillChange() throws Exception {
        assertEquals("2000", status(call("olivia", "PUT", ENTRIES + "/3", entry(4, 5L, 4, 9))));
        assertEquals("4009 [from, user, backup_approver]", status(call("olivia", "PUT", ENTRIES + "/2", "{\"backup_approver\":{\"user\":{\"id\":8}}}")));
        String laterEnd = "{\"backup_approver\":{\"to\":{\"value\":" + (NOW + 3 * DAY) + "}}}";
        assertEquals("4009", status(call("olivia", "PUT", ENTRIES + "/1", laterEnd)));
        assertEquals("4001 [to]", status(call("olivia", "PUT", ENTRIES + "/3", laterEnd.replace(String.valueOf(NOW + 3 * DAY), String.valueOf(NOW - 3 * DAY)))));
    }

    @Test
    public void deletesOnlyBeforeTheStart() throws Exception {
        assertEquals("2000", status(call("olivia", "DELETE", ENTRIES + "/3", null)));
        assertEquals("4001 [id]", status(call("olivia", "DELETE", ENTRIES + "/2", null)));
    }

    @Test
    public void viewsOneEntryWithinTheSiteAdminsSites() throws Exception {
        assertEquals("2000", status(call("rita", "GET", ENTRIES + "/2", null)));
        assertEquals("4002", status(call("rita", "GET", ENTRIES + "/3", null)));
        // Fay lies in Sam's site but in another helpdesk: only the scoped query refuses her entry.
        resetDatabase("INSERT INTO BackupApproverDetails (USER_ID, BACKUP_APPROVERID, FROM_DATE, TO_DATE) VALUES (9, 5, 0, 1)");
        assertEquals("4002", status(call("sam", "GET", ENTRIES + "/4", null)));
    }

    @Test
    public void listsByFilterSortedByIdWithinTheSiteAdminsSites() throws Exception {
        assertEquals("[1, 2, 3]", ids("olivia", ENTRIES, null).toString());
        assertEquals("[1]", ids("olivia", ENTRIES, "{\"list_info\":{\"filter_by\":{\"name\":\"expired_list\"}}}").toString());
        String ongoing = "{\"list_info\":{\"filter_by\":{\"name\":\"ongoing_list\"},\"sort_field\":\"from\",\"sort_order\":\"desc\"}}";
        assertEquals("[3, 2]", ids("olivia", ENTRIES, ongoing).toString());
        // Sam's sites: a null entry and site 10 (the user list); Rita's: site 20 (the aliased joins).
        assertEquals("[1, 3]", ids("sam", ENTRIES, null).toString());
        assertEquals("[2]", ids("rita", ENTRIES, null).toString());
        // A null entry alone: both users must have no site.
        resetDatabase("DELETE FROM UserSiteMapping WHERE SITEID = 10",
                "INSERT INTO BackupApproverDetails (USER_ID, BACKUP_APPROVERID, FROM_DATE, TO_DATE) VALUES (8, 1, 0, 1)");
        assertEquals("[4]", ids("sam", ENTRIES, null).toString());
    }

    @Test
    public void checksAvailabilityOfApprovers() throws Exception {
        JSONObject answer = call("olivia", "GET", ENTRIES + "/check_availability", "{\"approvers\":[{\"id\":4},{\"id\":6}]}");
        assertEquals("{\"no_email_for_backup_approver\":true,\"backup_approvers_no_email_info\":[\"Dana Deputy\"],"
                + "\"unavailable_approvers_info\":[\"Carl Approver\"],\"is_approver_available\":false}", answer.getJSONObject("backup_approver").toString());
        assertEquals("4001 [approvers]", status(call("olivia", "GET", ENTRIES + "/check_availability", "{\"approvers\":[]}")));
    }

    @Test
    public void allowsOnlyUsersThatTheCallerMayPick() throws Exception {
        // Organization admin: active users; site admin: approvers of the helpdesk (the MDH subquery).
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9]", ids("olivia", ENTRIES + "/user/allowed_values", null).toString());
        assertEquals("[4, 5, 6, 7, 8]", ids("sam", ENTRIES + "/backup_approver/allowed_values", null).toString());
        assertEquals("4001 [user]", add("olivia", 10, 5L, 50, 52));
        assertEquals("4001 [user]", add("sam", 2, 5L, 50, 52));
    }

    @Test
    public void validatorRules() throws Exception {
        // A clash blames the field whose user the stored entry holds.
        assertEquals("4008 [user]", add("olivia", 4, 8L, 6, 7));
        assertEquals("4008 [backup_approver]", add("olivia", 8, 4L, 6, 7));
        assertEquals("4008 [user, backup_approver]", add("olivia", 5, 8L, 6, 7));
        assertEquals("4001 [backup_approver, user]", add("olivia", 8, 8L, 20, 22));
        assertEquals("4001 [from, to]", add("olivia", 8, 5L, 22, 20));
        // Site admins: both users must lie in their sites, and belong to the helpdesk.
        assertEquals("4001 [backup_approver]", add("sam", 8, 6L, 50, 52));
        assertEquals("4001 [backup_approver, user]", add("rita", 8, 4L, 50, 52));
        assertEquals("4001 [user]", add("sam", 9, 5L, 50, 52));
        assertEquals("2000", add("sam", 8, 4L, 50, 52));
    }
}
