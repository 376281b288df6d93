package com.calvodex.sdpod.v3api;

import static com.calvodex.sdpod.v3api.ApiTestSupport.*;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class V3APIServletTest {
    @Before
    public void setUp() throws Exception {
        resetDatabase();
    }

    @Test
    public void routesEachRequestShape() throws Exception {
        assertEquals(2, call("olivia", "GET", "/vendor_services", null).getJSONArray("vendor_services").length());
        long id = call("olivia", "POST", "/vendor_services", "{\"vendor_service\":{\"name\":\"Silver\"}}").getJSONObject("vendor_service").getLong("id");
        call("olivia", "PUT", "/vendor_services/" + id, "{\"vendor_service\":{\"name\":\"Platinum\"}}");
        assertEquals("Platinum", call("olivia", "GET", "/vendor_services/" + id, null).getJSONObject("vendor_service").getString("name"));
        assertEquals("2000", status(call("olivia", "DELETE", "/vendor_services/" + id, null)));
        assertEquals("4007 [id]", status(call("olivia", "GET", "/vendor_services/" + id, null)));
        assertEquals("4001 [approvers]", status(call("olivia", "POST", "/backup_approvers/check_availability", "{\"approvers\":[]}")));
        assertEquals("4001 [from]", status(call("olivia", "GET", "/backup_approvers/from/allowed_values", null)));
        assertEquals("4007", status(call("olivia", "GET", "/no_such_things", null)));
    }

    @Test
    public void refusesUnknownLoginAndAnswersBrokenRules() throws Exception {
        assertEquals("Unknown login: name it in the X-Login header.", message(call("nobody", "GET", "/backup_approvers", null)));
        assertEquals("4002", status(call("gus", "GET", "/backup_approvers", null)));
        JSONObject broken = call("olivia", "POST", "/vendor_services", "{\"vendor_service\":{\"name\":\"Legacy Care\"}}");
        assertEquals("4001 [name]", status(broken));
        assertEquals("These names belong to inactive services: [Legacy Care]", message(broken));
    }

    @Test
    public void resentReferenceOrDateIsNoChange() throws Exception {
        // Entry 2 is running: a changed user or from would answer 4009.
        JSONObject entry = call("olivia", "GET", "/backup_approvers/2", null).getJSONObject("backup_approver");
        entry.put("to", new JSONObject().put("value", NOW + 3 * DAY));
        assertEquals("2000", status(call("olivia", "PUT", "/backup_approvers/2", new JSONObject().put("backup_approver", entry).toString())));
    }
}
