/*
 * Finds the user that a given user reports to by reading REPORTINGTO from that user's SDUser row
 * through ServiceDeskUtil.
 */
package com.adventnet.servicedesk.setup.util;

import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

public class UserAdminUtil {
    private static UserAdminUtil userAdminUtil = null;

    protected UserAdminUtil() {
    }

    public static UserAdminUtil getInstance() {
        if (userAdminUtil == null) {
            userAdminUtil = new UserAdminUtil();
        }
        return userAdminUtil;
    }

    public Long getReportingTo(Long userId) throws Exception {
        Row row = ServiceDeskUtil.getInstance().getUserRow(userId);
        // Returns null both when no row matches the id and when the matching row holds no
        // REPORTINGTO value.
        return row == null ? null : (Long) row.get("REPORTINGTO");
    }
}
