/*
 * Reports which of the given vendor-service names belong to rows flagged as deleted. It queries
 * the VendorService table through the shared DataAccessUtil and collects the NAME column of every
 * match.
 */
package com.adventnet.servicedesk.asset.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class VendorServicesUtil {
    private static VendorServicesUtil vendorServicesUtil = null;

    protected VendorServicesUtil() {
    }

    /**
     * Returns the one shared instance and creates it on the first call. The constructor is
     * protected, so a subclass can still extend the class.
     */
    public static VendorServicesUtil getInstance() {
        if (vendorServicesUtil == null) {
            vendorServicesUtil = new VendorServicesUtil();
        }
        return vendorServicesUtil;
    }

    /** Those of names that an inactive (deleted) service holds. */
    public ArrayList<String> getAllInActiveServices(String[] names) throws Exception {
        // Both conditions must hold: NAME is among the given array and DELETED is true. A name
        // held by several deleted rows appears once per row, and a name with no deleted row is
        // left out.
        Criteria criteria = new Criteria(Column.getColumn("VendorService", "NAME"), names, 8)
                .and(new Criteria(Column.getColumn("VendorService", "DELETED"), true, 0));
        ArrayList<String> inactive = new ArrayList<>();
        Iterator<Row> rows = DataAccessUtil.getInstance().get("VendorService", criteria).getRows("VendorService");
        while (rows.hasNext()) {
            inactive.add((String) rows.next().get("NAME"));
        }
        return inactive;
    }
}
