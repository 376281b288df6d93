/*
 * Validates a contact-collection submission, throwing 4001 with a message key at the first failing
 * rule, and otherwise passes both beans to the parent validator. Rules run in a fixed order: demo
 * build, phone length, state/country consistency, organization, email present, email belonging to
 * an organization admin, country in the available list, then state in the US list.
 */
package com.calvodex.sdpod.v3api.entity.validator;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.mdh.MDHUsers;
import com.calvodex.sdpod.v3api.SDPAPIException;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.Entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ContactCollectionValidator extends DefaultEntityValidator {
	
	private static Logger logger = Logger.getLogger(ContactCollectionValidator.class.getName());

	public ContactCollectionValidator(Entity lEnt) {
		super(lEnt);
	}
	
	@Override
	public void validateAndPreProcess(EntityBeanObject oldBean, EntityBeanObject newBean) throws Exception {
		logger.log(Level.FINE,"validateAndPreProcess : oldBean:{0}", new Object[]{oldBean});
		logger.log(Level.FINE,"validateAndPreProcess : newBean:{0}", new Object[]{newBean});
		String message = "error";
		String email_id = "";
		String phone_number = "";
		Long country = null;
		Long state = null;
		String organization="";
		String countryStr = "";
		email_id = newBean.getString("email_id");
		organization = newBean.getString("organization");
		
		// Demo builds refuse the request before any field is examined.
		if(SDDataManager.getInstance().isDemoBuild()){
			logger.log(Level.SEVERE, "this feature is not available for demo setup");
			throw new SDPAPIException("sdp.demo.errormsg", 4001);
		}
		
		// Phone is optional; when given it needs at least 10 characters after trimming, so " 12345
		// " fails.
		if(newBean.has("phone_number") && !newBean.isNull("phone_number")) {
			phone_number = newBean.getString("phone_number");
			if(phone_number.isEmpty()||!isValidPhoneNumber(phone_number)) {
				throw new SDPAPIException("contact.collection.phone.valid", 4001);
			}
		}
		
		// country is required, since getLong throws when it is absent.
		country = newBean.getLong("country");
		countryStr = ServiceDeskUtil.getInstance().getCountryName(country);
		// A state is accepted only with the United States, and the United States in turn requires
		// a state.
		if(newBean.has("state") && !newBean.isNull("state")) {
			state = newBean.getLong("state");
			if(!"United States".equals(countryStr)) {
					throw new SDPAPIException("contact.collection.country.security", 4001);
			}
		}
		
		if("United States".equals(countryStr) && state == null) {
			throw new SDPAPIException("contact.collection.state.valid", 4001);
		}
				
		if(organization.isEmpty()){
			throw new SDPAPIException("contact.collection.organization.valid", 4001);
		}
		
		if(email_id.trim().isEmpty()){
			throw new SDPAPIException("contact.collection.emailid.valid", 4001);
			
		} 

		// The email must equal one of the organization admin emails exactly, case included.
		// message serves as the pass/fail flag for this check and the later ones.
		Iterator<String> emailidIter = MDHUsers.getInstance().getSDOrgAdminUsersEmail();
		while(emailidIter.hasNext()){
			String emailId = emailidIter.next();
			if(emailId!=null && email_id.equals(emailId)){
				message = "success";
				break;
			}
		}
		if(!"success".equals(message)) {
			throw new SDPAPIException("sdp.mail.provide.valild.email", 4001);
		}
			HashMap<Long, String> countryMap = ServiceDeskUtil.getInstance().getAvailableCountry();
			if(countryMap.containsKey(country)) {
				message = "success";
			}else {
					message = "error";
			}
			if(!"success".equals(message)) {
				throw new SDPAPIException("contact.collection.country.security", 4001);
			} 
			
			// With no state given, message still holds success from the country check, so the
			// state check passes.
			if(newBean.has("state") && !newBean.isNull("state")) {
					HashMap<Long, String> stateMap = ServiceDeskUtil.getInstance().getAvailableStateforUS();
					if(stateMap.containsKey(state)) {
						message = "success";
					}else {
							message = "error";
					}
			}
			
			if(!"success".equals(message)) {
					throw new SDPAPIException("contact.collection.state.security", 4001);
			} else {

				super.validateAndPreProcess(oldBean, newBean);
			}
	
	}	
	/**
	 * Only length is checked, so any 10 characters pass.
	 */
	private boolean isValidPhoneNumber(String phoneNumber) {
        phoneNumber = phoneNumber.trim();
        if (phoneNumber.length() < 10) {
            return false;
        }
        return true;
    }
}
