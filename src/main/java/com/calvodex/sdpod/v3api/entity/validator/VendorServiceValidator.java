/*
 * Applies vendor-service rules before the parent validation, throwing 4001 at the first breach and
 * otherwise returning the parent's result.
 */
package com.calvodex.sdpod.v3api.entity.validator;

import com.adventnet.servicedesk.asset.util.VendorServicesUtil;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.FieldDiff;
import com.calvodex.sdpod.v3api.SDPAPIException;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VendorServiceValidator extends DefaultEntityValidator{

	public VendorServiceValidator(Entity lEnt) {
		super(lEnt);
	}
	
	@Override
	public boolean validate(Map<String, FieldDiff> diff, EntityBeanObject currentBean, APIRequest ar) throws Exception {
		// Add and update cannot set deleted to true. A name set that matches an inactive service is
		// rejected.
		if(EntityOperation.UPDATE.equals(ar.operation) || EntityOperation.ADD.equals(ar.operation) ) {
			if(currentBean.has("deleted") && currentBean.optBoolean("deleted")) {
				throw new SDPAPIException(4001, "deleted");			
			}
			if(diff.containsKey("name")) {
				// Only the current name is looked up; a non-empty result is passed into the error
				// message.
				ArrayList<String> inactiveServicesName = VendorServicesUtil.getInstance().getAllInActiveServices(new String[] {currentBean.optString("name")});
				if(inactiveServicesName != null && inactiveServicesName.size() > 0) {
					throw new SDPAPIException("ae.vendorservice.inactiveservice.errormessage", new Object[] {inactiveServicesName}, 4001, "name");
				}
			}
		}
		// Setting deleted to false on update must be the only tracked change, so more than one
		// tracked key fails; for example, the keys deleted and name together give an error.
		if(EntityOperation.UPDATE.equals(ar.operation) && diff.containsKey("deleted")) {
			if(!currentBean.optBoolean("deleted")) {
				List keylist = currentBean.getTrackedJSONKeys();
				if(keylist.size() > 1) {
					throw new SDPAPIException("sdp.admin.vendorservice.inactive.update.error", 4001);
				}
			}
		}
		return super.validate(diff, currentBean, ar);
	}


}
