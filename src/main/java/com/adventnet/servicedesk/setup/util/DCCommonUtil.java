/*
 * Builds the base URL of the UEM server from the connection properties that DCPluginUtil supplies.
 */
package com.adventnet.servicedesk.setup.util;

import java.util.Properties;

public class DCCommonUtil {
    private static DCCommonUtil dcCommonUtil = null;

    protected DCCommonUtil() {
    }

    public static DCCommonUtil getInstance() {
        if (dcCommonUtil == null) {
            dcCommonUtil = new DCCommonUtil();
        }
        return dcCommonUtil;
    }

    /** protocol://server:port of the UEM server; the port is left out when it has none. */
    public String getDCAppURL() throws Exception {
        Properties details = DCPluginUtil.getInstance().getDCProductDetails();
        if (details.getProperty("hostName") == null) {
            throw new Exception("The UEM connection details are missing");
        }
        String port = details.getProperty("port");
        return details.getProperty("protocol") + "://" + details.getProperty("hostName") + (port == null ? "" : ":" + port);
    }
}
