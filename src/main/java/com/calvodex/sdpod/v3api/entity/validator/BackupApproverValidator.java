/*
 * Checks a backup-approver configuration (a user, a backup approver and a from/to date pair in
 * milliseconds) before it is stored. On update it refuses edits to an expired configuration, and
 * once the period has started it also refuses changes to the start date, user or backup approver.
 * On add it falls back to the user's reporting-to user when no backup approver is given. Both
 * operations then require to ≥ from, check roles, site and portal membership when the pair is new
 * or changed, and finally reject any overlapping entry that BackupApproverUtil finds.
 */
package com.calvodex.sdpod.v3api.entity.validator;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.common.DateTime;
import com.adventnet.servicedesk.setup.util.UserAdminUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.mdh.MDHSettings;
import com.calvodex.mdh.MDHUsers;
import com.calvodex.sdpod.v3api.APIContext;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.FieldDiff;
import com.calvodex.sdpod.v3api.SDPAPIException;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.servicedesk.helpdesk.util.BackupApproverUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupApproverValidator extends DefaultEntityValidator{
	
	private static final Logger LOGGER =  Logger.getLogger(BackupApproverValidator.class.getName());
	
	public BackupApproverValidator(Entity entity) {
		super(entity);
	}
	
	@Override
	public void preProcess(Map<String, FieldDiff> diff, EntityBeanObject currentBean) throws Exception {
		// The user, from and to objects are read for every operation, so a bean missing any of
		// them fails here with a JSON exception before any operation-specific check runs.
		Long userId = currentBean.getJSONObject("user").getLong("id");
		Long backupApproverId = null;
		Long fromDate = currentBean.getJSONObject("from").getLong("value");
		Long toDate = currentBean.getJSONObject("to").getLong("value");

		APIRequest apiRequest = APIContext.getAPIRequest();
		if (apiRequest.operation == EntityOperation.UPDATE){
			// Only the first element of the returned range is used, as the lower bound for dates
			// that change.
			Long[] today = DateTime.getFromToTimes("today");
			boolean fromDateModified = false;
			// The old value defaults to the bean's value, so a from date absent from the diff
			// counts as unchanged, and the started-period check below uses the bean's start.
			Long oldFromDate = fromDate;
			if (diff.containsKey("from")) {
				FieldDiff fd = diff.get("from");
				JSONObject fromDateObj = (JSONObject) fd.getOldValue();
				oldFromDate = fromDateObj.getLong("value");
				// A diff entry whose old value equals the new one is not treated as a change, so
				// the not-before-today rule applies only to real changes.
				if (!oldFromDate.equals(fromDate)) {
					fromDateModified = true;
					if (today[0] > fromDate) {
						LOGGER.log(Level.INFO, "from date must be greater than today {0}", fromDate);
						throw new SDPAPIException(4001, "from");
					}
				}
			}
			boolean toDateModified = false;
			Long oldToDate = toDate;
			if (diff.containsKey("to")) {
				FieldDiff fd = diff.get("to");
				JSONObject toDateObj = (JSONObject) fd.getOldValue();
				oldToDate = toDateObj.getLong("value");
				if (!oldToDate.equals(toDate)) {
					toDateModified = true;
					if (today[0] > toDate) {
						LOGGER.log(Level.INFO, "to date must be greater than today {0}", toDate);
						throw new SDPAPIException(4001, "to");
					}
				}
			}
			// Expiry is judged on the old end date, so an ended configuration cannot be extended
			// even to a future date; for example, oldToDate 1000 with the current time 2000 gives
			// error 4009.
			Long currentTime = System.currentTimeMillis();
			if (currentTime > oldToDate) {
				LOGGER.log(Level.INFO, "Not allowed to update. Config is expired {0}", diff);
				throw new SDPAPIException(4009);
			}
			// Once the stored start has passed, changing from, user or backup_approver gives error
			// 4009 naming all three fields, while the to date stays editable.
			if ((oldFromDate <= currentTime) && 
					(diff != null) && ((fromDateModified) || (diff.containsKey("user")) || (diff.containsKey("backup_approver")))) {
				LOGGER.log(Level.INFO, "Not allowed to update user and backup user {0}", diff);
				ArrayList fieldList = new ArrayList();
				fieldList.add("from");
				fieldList.add("user");
				fieldList.add("backup_approver");
				throw new SDPAPIException(4009, fieldList);
			}

			// On update the backup approver is read from the bean as it is; the reporting-to
			// fallback applies only on add.
			backupApproverId = currentBean.getJSONObject("backup_approver").getLong("id");
		} else if (apiRequest.operation == EntityOperation.ADD) {
			// An explicit backup_approver id wins; otherwise the user's reporting-to user is used,
			// and a null result fails the add with 4012 on backup_approver.
			if ((currentBean.has("backup_approver")) && (currentBean.getJSONObject("backup_approver").has("id"))) {
				backupApproverId = currentBean.getJSONObject("backup_approver").getLong("id");
			} else {
				backupApproverId = UserAdminUtil.getInstance().getReportingTo(userId);
			}
			if (backupApproverId == null) {
				throw new SDPAPIException(4012, "backup_approver");
			}
			// Writing the resolved id back stores a defaulted approver with the record.
			currentBean.put("backup_approver", new JSONObject().put("id", backupApproverId));
		}

		// Equal dates pass; only an end strictly before the start is rejected, and the error names
		// both fields.
		if (toDate < fromDate) {
			LOGGER.log(Level.INFO, " To Date must greater than from");
			ArrayList fieldList = new ArrayList();
			fieldList.add("from");
			fieldList.add("to");
			throw new SDPAPIException(4001, fieldList);
		}
		currentBean.getJSONObject("from").put("value", fromDate);
		currentBean.getJSONObject("to").put("value", toDate);

		// These relationship checks run on every add, and on updates only when user or
		// backup_approver changed, so edits that touch only dates skip them.
		if ((apiRequest.operation == EntityOperation.ADD) || 
				((diff != null) && ((diff.containsKey("user")) || (diff.containsKey("backup_approver"))))) {
			// Only on add must a caller who is not an organization admin name a user whom
			// BackupApproverUtil reports as an approver.
			if ((apiRequest.operation == EntityOperation.ADD) && 
					(!MDHSettings.getInstance().isOrganizationAdmin()) && 
					(!BackupApproverUtil.getInstance().isApprover(userId))) {
				LOGGER.log(Level.INFO, "The given user id {0} is not approver", userId);
				throw new SDPAPIException(4001);
			}
			// A user cannot be their own backup approver.
			if (userId.equals(backupApproverId)) {
				LOGGER.log(Level.INFO, "userId and backupApproverId are same:  {0} ", userId);
				ArrayList fieldList = new ArrayList();
				fieldList.add("backup_approver");
				fieldList.add("user");
				throw new SDPAPIException(4001, fieldList);
			}
			if (!MDHSettings.getInstance().isOrganizationAdmin()) {
				JSONArray userIdArr;
				// Site scoping applies only when sites are enabled and the caller is a site admin
				// without the co-ordinator role.
				if ((ServiceDeskUtil.getInstance().isSiteEnabled()) && 
					(ServiceDeskUtil.getInstance().isUserContainsRole("SDSiteAdmin")) && 
					(!ServiceDeskUtil.getInstance().isUserContainsRole("SDCo-ordinator"))) {
					// When both ids are checked, the site lookup must return both of them. With
					// none returned, both fields are named; with one returned, the absent one is
					// named, e.g. only the user's id comes back, so backup_approver is named.
					if ((apiRequest.operation == EntityOperation.ADD) || 
											((diff != null) && (diff.containsKey("user")) && (diff.containsKey("backup_approver")))) {
						userIdArr = new JSONArray();
						userIdArr.put(userId);
						userIdArr.put(backupApproverId);
						JSONArray usersList = BackupApproverUtil.getInstance().getUsersBasedOnSite(apiRequest, userIdArr);
						if (usersList.length() < 2) {
							ArrayList fieldList = new ArrayList();
							if (usersList.length() == 0) {
								fieldList.add("backup_approver");
								LOGGER.log(Level.INFO, "The given backup approver id {0} does not belong to the logged in user's site", backupApproverId);
								fieldList.add("user");
								LOGGER.log(Level.INFO, "The given approver id {0} does not belong to the logged in user's site", userId);
							} else if (usersList.getJSONObject(0).getLong("id") != userId) {
								fieldList.add("user");
								LOGGER.log(Level.INFO, "The given approver id {0} does not belong to the logged in user's site", userId);
							} else if (usersList.getJSONObject(0).getLong("id") != backupApproverId) {
								fieldList.add("backup_approver");
								LOGGER.log(Level.INFO, "The given backup approver id {0} does not belong to the logged in user's site", backupApproverId);
							}
							throw new SDPAPIException(4001, fieldList);
						}
					} else if ((diff != null) && (diff.containsKey("user"))) {
						userIdArr = new JSONArray();
						userIdArr.put(userId);
						JSONArray usersList = BackupApproverUtil.getInstance().getUsersBasedOnSite(apiRequest, userIdArr);
						if (usersList.length() < 1) {
							ArrayList fieldList = new ArrayList();
							fieldList.add("user");
							LOGGER.log(Level.INFO, "The given approver id {0} does not belong to the logged in user's site", userId);
							throw new SDPAPIException(4001, fieldList);
						}
					} else if ((diff != null) && (diff.containsKey("backup_approver"))) {
						userIdArr = new JSONArray();
						userIdArr.put(backupApproverId);
						JSONArray usersList = BackupApproverUtil.getInstance().getUsersBasedOnSite(apiRequest, userIdArr);
						if (usersList.length() < 1) {
							ArrayList fieldList = new ArrayList();
							fieldList.add("backup_approver");
							LOGGER.log(Level.INFO, "The given approver id {0} does not belong to the logged in user's site", backupApproverId);
							throw new SDPAPIException(4001, fieldList);
						}
					}
				}
				// Every party that is not a portal user is collected, so a single error names all
				// failing fields.
				ArrayList fieldList = new ArrayList();
				if (!MDHUsers.getInstance().isPortalUser(userId)) {
					fieldList.add("user");
				}
				if (!MDHUsers.getInstance().isPortalUser(backupApproverId)) {
					fieldList.add("backup_approver");
				}
				if (!fieldList.isEmpty()) {
					throw new SDPAPIException(4001, fieldList);
				}
			}
		}
		// The bean's id is passed to the overlap lookup when present, and is null on add.
		Long id = null;
		if (currentBean.has("id")) {
			id = currentBean.getLong("id");
		}
		DataObject dob = BackupApproverUtil.getInstance().getBackupApproverDO(fromDate, toDate, userId, backupApproverId, id);
		// Any BackupApproverDetails row returned counts as a clash and raises 4008. The first row
		// picks the fields: its USER_ID matching our user or our backup approver names that field,
		// and a row whose backup approver is our user names both.
		if (dob.containsTable("BackupApproverDetails")) {
			LOGGER.log(Level.INFO, "Duplicate Entry for given data {0}", dob);
			Row row = dob.getFirstRow("BackupApproverDetails");
			ArrayList fieldList = new ArrayList();
			Long approverId = (Long) row.get("USER_ID");
			if (userId.equals(approverId)) {
				fieldList.add("user");
			} else if (backupApproverId.equals(approverId)) {
				fieldList.add("backup_approver");
			} else {
				Long backupAppr = (Long) row.get("BACKUP_APPROVERID");
				if (userId.equals(backupAppr)) {
					fieldList.add("user");
					fieldList.add("backup_approver");
				}
			}
			throw new SDPAPIException(4008, fieldList);
		}
	}
}
