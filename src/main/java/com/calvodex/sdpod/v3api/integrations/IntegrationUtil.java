/*
 * Reads one IntegrationService row by NAME and answers from it: whether the service is integrated,
 * whether it is enabled, and its protocol, server and port as JSON. Each call queries the store
 * afresh, and the single shared instance holds no state.
 */
package com.calvodex.sdpod.v3api.integrations;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;

import org.json.JSONObject;

public class IntegrationUtil {
    private static IntegrationUtil integrationUtil = null;

    protected IntegrationUtil() {
    }

    public static IntegrationUtil getInstance() {
        if (integrationUtil == null) {
            integrationUtil = new IntegrationUtil();
        }
        return integrationUtil;
    }

    private Row getService(String name) throws Exception {
        // Only the first matching row is read; when none matches the answer is null.
        return DataAccessUtil.getInstance().get("IntegrationService", new Criteria(Column.getColumn("IntegrationService", "NAME"), name, 0)).getFirstRow("IntegrationService");
    }

    public boolean isMEAppIntegrated(String name) throws Exception {
        Row service = getService(name);
        // A missing row, or an INTEGRATED value that is anything but Boolean TRUE (null included),
        // gives false.
        return service != null && Boolean.TRUE.equals(service.get("INTEGRATED"));
    }

    public boolean isServiceEnabled(String name) throws Exception {
        Row service = getService(name);
        return service != null && Boolean.TRUE.equals(service.get("ENABLED"));
    }

    public JSONObject getIntegrationServiceConfiguration(String name) throws Exception {
        Row service = getService(name);
        // A null column leaves its key out, because org.json's put removes the key for a null
        // value. For example, a null PORT yields only protocol and server.
        return new JSONObject().put("protocol", service.get("PROTOCOL")).put("server", service.get("SERVER")).put("port", service.get("PORT"));
    }
}
