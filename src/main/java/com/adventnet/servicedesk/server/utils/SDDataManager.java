/*
 * Answers whether this is a demo build by reading the demo_build global setting through
 * ServiceDeskUtil.
 */
package com.adventnet.servicedesk.server.utils;

import com.adventnet.servicedesk.utils.ServiceDeskUtil;

public class SDDataManager {
    private static SDDataManager sdDataManager = null;

    protected SDDataManager() {
    }

    public static SDDataManager getInstance() {
        if (sdDataManager == null) {
            sdDataManager = new SDDataManager();
        }
        return sdDataManager;
    }

    /**
     * Only the exact text true counts. A missing setting, or any other text including TRUE, gives
     * false.
     */
    public boolean isDemoBuild() throws Exception {
        return "true".equals(ServiceDeskUtil.getInstance().getSetting("demo_build"));
    }
}
