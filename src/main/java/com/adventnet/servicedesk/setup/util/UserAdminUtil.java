package com.adventnet.servicedesk.setup.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;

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
        Row row = DataAccessUtil.getInstance().get("SDUser", new Criteria(Column.getColumn("SDUser", "USERID"), userId, 0)).getFirstRow("SDUser");
        return row == null ? null : (Long) row.get("REPORTINGTO");
    }
}
