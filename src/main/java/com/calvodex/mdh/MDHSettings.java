/*
 * Reads helpdesk-related settings and narrows PortalUsers queries to one helpdesk. It uses the
 * helpdesk set on the current thread by MDHThreadLocal and falls back to the default_helpdesk
 * global setting.
 */
package com.calvodex.mdh;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

public class MDHSettings {
    private static MDHSettings mdhSettings = null;

    protected MDHSettings() {
    }

    public static MDHSettings getInstance() {
        if (mdhSettings == null) {
            mdhSettings = new MDHSettings();
        }
        return mdhSettings;
    }

    public boolean isOrganizationAdmin() throws Exception {
        return ServiceDeskUtil.getInstance().isUserContainsRole("SDOrgAdmin");
    }

    public boolean isMDHSetup() throws Exception {
        return "true".equals(ServiceDeskUtil.getInstance().getSetting("mdh_setup"));
    }

    public Long getDefaultHelpdeskId() throws Exception {
        // Throws NumberFormatException when default_helpdesk is missing or not a number, because
        // Long.valueOf rejects both null and non-digit text.
        return Long.valueOf(ServiceDeskUtil.getInstance().getSetting("default_helpdesk"));
    }

    /** Limits PortalUsers to the thread's helpdesk, else the default one. */
    public void updateHelpdeskCriteria(SelectQuery query) throws Exception {
        Long helpdeskId = MDHThreadLocal.getHelpdeskId() != null ? MDHThreadLocal.getHelpdeskId() : getDefaultHelpdeskId();
        Criteria helpdeskCrit = new Criteria(Column.getColumn("PortalUsers", "HELPDESKID"), helpdeskId, 0);
        // ANDs the helpdesk condition onto any criteria already set, so a query already filtered
        // on USERID keeps that filter. With no prior criteria, the helpdesk condition becomes the
        // whole criteria.
        query.setCriteria(query.getCriteria() == null ? helpdeskCrit : query.getCriteria().and(helpdeskCrit));
    }
}
