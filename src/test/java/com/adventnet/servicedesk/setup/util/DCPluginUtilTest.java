/*
 * Tests DCPluginUtil against a local HTTP server that UEMPluginServer starts on a free port, with
 * the IntegrationService row pointed at that port. The tests cover pushing mail settings, the
 * rules for what gets sent, reading connection details and reading a user's login domain. Each
 * test starts from a reset database and a running server, and the server is stopped afterwards.
 */
package com.adventnet.servicedesk.setup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adventnet.servicedesk.setup.form.EMailDefForm;
import com.calvodex.sdpod.v3api.ApiTestSupport;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import uem.UEMPluginServer;

public class DCPluginUtilTest {
    private final DCPluginUtil dcPluginUtil = DCPluginUtil.getInstance();
    private HttpServer plugin;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address.
        plugin = UEMPluginServer.start(0);
        url = "http://localhost:" + plugin.getAddress().getPort();
        // The database is reset before each test so one test's changes cannot leak into another.
        // The service row's port is set to the live server.
        ApiTestSupport.resetDatabase("UPDATE IntegrationService SET PORT = " + plugin.getAddress().getPort());
    }

    @After
    public void tearDown() {
        plugin.stop(0);
    }

    /** What the plugin server got, from the form's five fields that the rules read. */
    private Map<String, String> push(String authentication, String type, String port) {
        // Cleared first so that a push which sends nothing leaves null behind.
        UEMPluginServer.lastMailSettings = null;
        EMailDefForm form = new EMailDefForm();
        form.setOutgoingHost("smtp.example.com");
        form.setOutgoingPort(port);
        form.setSmtpUserName("mailer");
        form.setSmtpPassword("secret");
        form.setRequireAuthentication(authentication);
        form.setOutgoingEmailType(type);
        // The request is a proxy with no parameters, and its session answers "test-session", the
        // ticket value the first test expects.
        dcPluginUtil.updateMailServerSettings(ApiTestSupport.request("olivia", "POST", "/", Map.of()), form);
        return UEMPluginServer.lastMailSettings;
    }

    @Test
    public void pushesMailSettings() {
        // With authentication "true" and type "smtp", the sent settings include the ticket, the
        // port, the credentials and both flags.
        assertEquals("{ticket=test-session, action=updateMailSettings, smtpHost=smtp.example.com, smtpPort=587, smtpUserName=mailer, smtpPassword=secret, "
                + "needAuthentication=true, smtpsEnabled=false}", String.valueOf(push("true", "smtp", "587")));
    }

    @Test
    public void pushRules() throws Exception {
        // The reset is repeated with msp_license set to true. Under it, "TRUE" is sent as
        // needAuthentication=false, "SMTPS" as smtps, and the map lacks the ticket, the port and
        // the credentials.
        ApiTestSupport.resetDatabase("UPDATE IntegrationService SET PORT = " + plugin.getAddress().getPort(),
                "UPDATE GlobalSettings SET PARAMVALUE = 'true' WHERE PARAMETER = 'msp_license'");
        assertEquals("{action=updateMailSettings, smtpHost=smtp.example.com, needAuthentication=false, smtpsEnabled=true}",
                String.valueOf(push("TRUE", "SMTPS", "null")));
        // Mixed-case "SmTp" is not counted as smtps.
        assertEquals("false", push("true", "SmTp", "25").get("smtpsEnabled"));
        ApiTestSupport.resetDatabase("UPDATE IntegrationService SET ENABLED = FALSE");
        // With the service disabled nothing reaches the server, and the enabled check answers
        // false.
        assertNull(push("true", "smtp", "25"));
        assertEquals(false, dcPluginUtil.isDCSeverAndPluginEnabled());
    }

    @Test
    public void readsConnectionDetails() throws Exception {
        // The port is taken back out of url, the same value the service row was set to.
        String port = url.substring(url.lastIndexOf(':') + 1);
        // A TreeMap sorts the keys, so the string comparison does not depend on the order of the
        // returned map.
        assertEquals("{hostName=localhost, port=" + port + ", protocol=http}", new TreeMap<>(dcPluginUtil.getDCProductDetails()).toString());
        assertEquals(url + "/servlets/DCPluginServelet", dcPluginUtil.getDCPluginServletURL());
        assertEquals(true, dcPluginUtil.isDCSeverAndPluginEnabled());
        ApiTestSupport.resetDatabase("UPDATE IntegrationService SET PORT = NULL");
        // With PORT null, two entries remain.
        assertEquals(2, dcPluginUtil.getDCProductDetails().size());
    }

    @Test
    public void readsLoginDomainName() {
        // In the example data user 101 has domain CORP, while user 999 has none and gives null.
        assertEquals("CORP", dcPluginUtil.getLoginUserDomainName(101L));
        assertNull(dcPluginUtil.getLoginUserDomainName(999L));
    }
}
