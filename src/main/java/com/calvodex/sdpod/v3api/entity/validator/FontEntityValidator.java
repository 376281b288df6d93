/*
 * Validates font entities on add and update. Whenever a name is added or changed, style is set to
 * the quoted name followed by Roboto before the parent validator runs. On add it limits the
 * combinations of type, is_enabled and font_file, and for uploaded fonts it checks the attachment
 * through fontfileValidate. On both operations it rejects names with slashes, quotes, angle
 * brackets or dots; on update it also guards default fonts and caps the number of enabled uploaded
 * fonts.
 */
package com.calvodex.sdpod.v3api.entity.validator;

import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.APIResult;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.FieldDiff;
import com.calvodex.sdpod.v3api.SDPAPIException;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.message.MessageType;
import com.calvodex.servicedesk.v3api.utils.SDPAPIUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FontEntityValidator extends DefaultEntityValidator{

	public FontEntityValidator(Entity lEnt) throws Exception {
		super(lEnt);
	}
	/**
	 * Matches a forward slash, backslash, single or double quote, or angle bracket anywhere in the
	 * name; the next pattern matches any dot.
	 */
	private static Pattern special_char_skip = Pattern.compile("([/\\\\'<>\"])");
	private static Pattern dotts_char_skip = Pattern.compile("\\.");
	
	@Override
	public boolean validate(Map<String, FieldDiff> diff, EntityBeanObject currentBean, APIRequest ar) throws Exception {
		if(ar.operation.equals(EntityOperation.ADD) || (diff.containsKey("name") && ar.operation.equals(EntityOperation.UPDATE)) ) {
			// For example, the name Lato gives the style 'Lato', Roboto, set before super.validate
			// runs.
			currentBean.put("style", "'"+currentBean.get("name")+"', Roboto");
		}
		// Each rule below throws 4001 instead of returning false, so the method returns false only
		// when the parent validation did.
		boolean isValid = super.validate(diff, currentBean, ar);
		if(ar.operation.equals(EntityOperation.ADD))
		{
			// A new font cannot be of type default and must be created disabled.
			if("default".equals(currentBean.getString("type"))) {
				isValid = false; 
				throw new SDPAPIException(SDPAPIUtil.getI18NString("sdp.api.security.exception.value.invalid"),4001);
			}
			if(currentBean.getBoolean("is_enabled")) {
				isValid = false; 
				throw new SDPAPIException(SDPAPIUtil.getI18NString("sdp.api.security.exception.value.invalid"),4001);
			}
			// osfonts entries must not carry a font_file, while newfontfile entries must have one.
			if("osfonts".equals(currentBean.getString("type"))&& currentBean.has("font_file")) {
				isValid = false; 
				throw new SDPAPIException(SDPAPIUtil.getI18NString("sdp.api.security.exception.value.invalid"),4001);
			}
			
			
			if("newfontfile".equals(currentBean.getString("type"))) {
				if(!currentBean.has("font_file")) {
					isValid = false; 
					throw new SDPAPIException(SDPAPIUtil.getI18NString("sdp.api.security.exception.value.invalid"),4001);
				}
				// The attachment check is skipped when the parent validation already failed.
				if (isValid) {
					isValid = fontfileValidate(currentBean, ar);
					if(!isValid) {
						throw new SDPAPIException(SDPAPIUtil.getI18NString("sdp.api.security.exception.value.invalid"),4001);
					}
				}
			}
			if(special_char_skip.matcher(currentBean.getString("name")).find() || dotts_char_skip.matcher(currentBean.getString("name")).find() ) {
				isValid = false; 
				String fontname =  SDPAPIUtil.getI18NString("sdp.common.name");
				// namepattern is only the text shown in the error, not what the matching uses.
				String namepattern = "../\\'<>\"";
				throw new SDPAPIException(SDPAPIUtil.getI18NString("constraints.not.allowed.for.field.type",new String[]{namepattern,fontname}),4001);
			}
		}
		if(ar.operation.equals(EntityOperation.UPDATE)) 
		{
			if(special_char_skip.matcher(currentBean.getString("name")).find() || dotts_char_skip.matcher(currentBean.getString("name")).find() ) {
				isValid = false; 
				String fontname =  SDPAPIUtil.getI18NString("sdp.common.name");
				String namepattern = "../\\'<>\"";
				throw new SDPAPIException(SDPAPIUtil.getI18NString("constraints.not.allowed.for.field.type",new String[]{namepattern,fontname}),4001);
			}
			
			String type = currentBean.getString("type");
			// A default font may be updated only when is_enabled is among the changed fields.
			if("default".equals(type) && diff.get("is_enabled") == null) {
				isValid = false; 
				throw new SDPAPIException(SDPAPIUtil.getI18NString("sdp.api.security.exception.value.invalid"),4001);
			}
			if("newfontfile".equals(type))
			{
				Boolean isenabled = currentBean.getBoolean("is_enabled");
				// Enabling an uploaded font lists the enabled fonts whose type contains
				// newfontfile and rejects the request if three or more come back; if the list call
				// does not succeed, no limit is applied.
				if(isenabled && diff.containsKey("is_enabled")){
					JSONObject list_info = new JSONObject();
					list_info.put("get_total_count", true);
					JSONObject search_criteria = new JSONObject();
					search_criteria.put("field", "type")
					.put("value", "newfontfile")
					.put("condition", "contains");
					search_criteria.put("children", new JSONArray().put(new JSONObject().put("field", "is_enabled").put("value", true).put("condition", "eq").put("logical_operator", "and")));
					list_info.put("search_criteria", search_criteria);
					APIResult fontapiResult = SDPAPIUtil.invokeListAPICall("fonts", list_info, null, null, true,false).result;
					if(fontapiResult.er.getFinalStatus() == MessageType.SUCCESS){
						JSONArray fontdata = fontapiResult.getResultJSON(EntityOperation.GET).optJSONArray("fonts");
						if(fontdata.length()>=3){
							isValid = false;
							throw new SDPAPIException(SDPAPIUtil.getI18NString("api.error.message.maximum.upload.limit"), 4001);
							
						}
					}
				}				
				
			}
			
		}
		return isValid;
	}
	
	/**
	 * Returns true only if the font_file attachment exists, is in the fonts module, has a name
	 * equal to the bean's filename, was attached by the requesting user and has one of the five
	 * listed content types; any exception during the lookup yields false.
	 */
	private Boolean fontfileValidate(EntityBeanObject currentBean,APIRequest ar) throws Exception {
		Boolean isValid = true;
		try {
			APIResult apiResult = SDPAPIUtil.invokeGetAPI("attachment", currentBean.getJSONObject("font_file").getLong("id"), null, null, false, false,false,null).result;
			JSONObject attachmentDetails = (JSONObject) apiResult.er.getData();
			if(attachmentDetails!=null){
				String module = attachmentDetails.getString("module");
				String contenttype= attachmentDetails.getString("content_type");
				Long attachedby = attachmentDetails.getJSONObject("attached_by").getLong("id");
				String attachmentname = attachmentDetails.getString("name");
				
				ArrayList<String> fileTypes = new ArrayList<String>();
				fileTypes.add("application/x-font-ttf");
				fileTypes.add("application/x-font-otf");
				fileTypes.add("application/x-font-woff");
				fileTypes.add("application/x-font-woff2");
				fileTypes.add("application/octet-stream");	
				
		        if(!("fonts".equals(module))){
		        	isValid = false;
		        }
		        if(!(currentBean.getString("filename").equals(attachmentname))){
		        	isValid = false;
		        }
		        if(!(ar.userId.equals(attachedby))){
		        	isValid = false;
		        }		        
		        if(!(fileTypes.indexOf(contenttype)!=-1)){
		        	isValid = false;
		        }
		       
			}else{
				isValid = false;
			}
		} catch(Exception e) {
			isValid = false;
			e.printStackTrace();
		}
		return isValid;
	}
}
