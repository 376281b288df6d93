/*
 * Pushes the service desk's outgoing mail settings to the plugin servlet of an integrated "UEM
 * Products" application, and offers small helpers for that integration. updateMailServerSettings
 * checks that the integration is both integrated and enabled, gets the servlet URL from
 * getDCPluginServletURL, adds the form values as query parameters through addRequestParameter,
 * posts the request and parses the XML reply with createDocument. The other helpers check the same
 * two integration flags, read the integration's protocol, host and port, and look up a login's
 * domain name. One lazily created instance is shared through getInstance.
 */
package com.adventnet.servicedesk.setup.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.mesolutions.sso.SDPAuthenticationUtil;
import com.adventnet.servicedesk.setup.form.EMailDefForm;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.integrations.IntegrationUtil;
import com.calvodex.servicedesk.asset.dc.DCAPIChannel;

import java.io.StringReader;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DCPluginUtil {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static DCPluginUtil dcPluginUtil = null;
	private static Logger logger = Logger.getLogger(DCPluginUtil.class.getName());


	protected DCPluginUtil() {
	}

	public static DCPluginUtil getInstance() {
		if (dcPluginUtil == null) {
			dcPluginUtil = new DCPluginUtil();
		}
		return dcPluginUtil;
	}

	/**
	 * Returns early when the integration is not integrated or not enabled. Every exception inside
	 * the try block is caught and logged as a warning rather than thrown, so the caller sees no
	 * failure.
	 */
	public void updateMailServerSettings(HttpServletRequest request,EMailDefForm emailForm) {
		boolean status = false;
		try{
			boolean isDCIntegrated = IntegrationUtil.getInstance().isMEAppIntegrated("UEM Products");
			if(!isDCIntegrated){return;}
			boolean isShowDCMenu = IntegrationUtil.getInstance().isServiceEnabled("UEM Products");
			if(!isShowDCMenu){return;}

			String servletUrl = getDCPluginServletURL();

			// For non-MSP licenses the session id is used to append an authentication ticket to
			// the servlet URL. MSP licenses skip this step.
			if(!ServiceDeskUtil.getInstance().isMSPLicense()){
				String sessoinID = request.getSession().getId();
				servletUrl = SDPAuthenticationUtil.getInstance().appendTicketToPluginURL(servletUrl,sessoinID);
			}
			// The builder starts from the URL after any ticket is added, so the parameters added
			// below follow the ticket.
			URIBuilder uriBuilder = new URIBuilder(servletUrl);

			// addRequestParameter drops null values and the literal string "null", so empty form
			// fields are simply left out of the query.
			addRequestParameter(uriBuilder, "action", "updateMailSettings");

			String serverName  = emailForm.getOutgoingHost();
			String port = emailForm.getOutgoingPort();
			String userName = emailForm.getSmtpUserName();
			String password = emailForm.getSmtpPassword();
			String needAuthentication = emailForm.getRequireAuthentication();
			String senderName = emailForm.getSenderName();
			String senderAddress = emailForm.getFromEmail();
			String isTLSEnabled =  emailForm.getOutgoingTlsEnabled();
			String emailType = emailForm.getOutgoingEmailType();

			addRequestParameter(uriBuilder, "smtpHost", serverName);
			addRequestParameter(uriBuilder, "smtpPort", port);
			addRequestParameter(uriBuilder, "senderName", senderName);
			addRequestParameter(uriBuilder, "senderAddress", senderAddress);
			addRequestParameter(uriBuilder, "tlsEnabled", isTLSEnabled);			
			// Credentials are sent only when the flag is exactly "true", which is case-sensitive.
			// Any other value, including null, sends needAuthentication=false.
			if("true".equals(needAuthentication)){
				addRequestParameter(uriBuilder,"smtpUserName",userName);
				addRequestParameter(uriBuilder,"smtpPassword",password);
				addRequestParameter(uriBuilder, "needAuthentication", "true");
			}else{
				addRequestParameter(uriBuilder, "needAuthentication", "false");
			}			
			// Only the type "smtp", ignoring case, gives smtpsEnabled=false. A null type or any
			// other value, such as "ssl", gives true.
			if(emailType != null && emailType.equalsIgnoreCase("smtp")){
				addRequestParameter(uriBuilder, "smtpsEnabled", "false");
			}else{
				addRequestParameter(uriBuilder, "smtpsEnabled", "true");
			}
			
			// All settings travel in the URL query string. The POST body is left empty.
			HttpPost method = new HttpPost(uriBuilder.build());
			method.setHeader("Content-Encoding", "UTF-8");
			HttpClientBuilder builder = HttpClients.custom().setRedirectStrategy(new DefaultRedirectStrategy());
			// A custom SSL handshake is set up only for URLs starting with "https".
			if(servletUrl.startsWith("https")){
				DCAPIChannel.getInstance().setSSLHandshakeToHttpClient(builder, "DCAPIChannel");
			}

			// Try-with-resources closes the response first and then the client.
			try (CloseableHttpClient client = builder.build(); CloseableHttpResponse response = client.execute(method)) {
				Document doc = createDocument(EntityUtils.toString(response.getEntity()));
				if (doc != null) {
					Element root = doc.getDocumentElement();
					// Status becomes true if any MailerStatus element has status="running". If an
					// element has no status attribute, getNamedItem returns null and the next call
					// throws, and the outer catch logs it.
					NodeList list = root.getElementsByTagName("MailerStatus");
					for (int i = 0; i < list.getLength(); i++) {
						Node node = list.item(i);
						NamedNodeMap map = node.getAttributes();
						Node statusNode = map.getNamedItem("status");
						String statusValue = statusNode.getNodeValue();
						if (statusValue != null && statusValue.equals("running")) {
							status = true;
						}
					}
				}
			}
		}catch(Exception e){
			logger.log(Level.WARNING, "updateMailServerSettings() Exception : ",e);
		}
	}

	public void addRequestParameter(URIBuilder uriBuilder,String paramName,String paramValue)throws Exception{
		// A parameter is added only when the name is non-null and the value is neither null nor
		// the text "null".
		if ((paramName != null && paramValue != null) && (!paramValue.equals("null"))) {				
			uriBuilder.addParameter(paramName, paramValue);
		}			
	}

	/**
	 * Null or whitespace-only input gives a new empty Document. A parse failure is logged and
	 * gives null, so callers must check for null.
	 */
	public Document createDocument(String op) {		
		Document doc = null;
		try {
			DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
			DOMImplementation impl = builder.getDOMImplementation();
			if (op != null && !op.trim().isEmpty()) {
				// op holds the XML content itself, not a URI
				doc = builder.parse(new InputSource(new StringReader(op)));
			}
			else {
				doc = builder.newDocument();
			}
		}
		catch (Exception ex) {
			logger.log(Level.WARNING, "createDocument() Exception : ", ex);
		}
		return doc;
	}

	/**
	 * If the app URL lookup fails, the base stays empty and only the path
	 * "/servlets/DCPluginServelet" is returned.
	 */
	public String getDCPluginServletURL(){
		String baseURL = "";
		try {
			baseURL = DCCommonUtil.getInstance().getDCAppURL();
		} catch (Exception e) {
			e.printStackTrace();  
		}
		return baseURL+"/servlets/DCPluginServelet";
	}

	/**
	 * Unlike the other helpers, exceptions from IntegrationUtil are thrown to the caller here.
	 */
	public boolean isDCSeverAndPluginEnabled() throws Exception{
		boolean isModeEnabled = false;
		boolean isDCIntegrated = IntegrationUtil.getInstance().isMEAppIntegrated("UEM Products");
		boolean isDCPluginMode = IntegrationUtil.getInstance().isServiceEnabled("UEM Products");
		if(isDCIntegrated && isDCPluginMode){
			isModeEnabled = true;
		}
		return isModeEnabled;
	}

	public String getLoginUserDomainName(Long loginID){
		try {
			SelectQueryImpl sq = new SelectQueryImpl(Table.getTable("AaaLogin"));
			Criteria crit = new Criteria(Column.getColumn("AaaLogin", "LOGIN_ID"), loginID, 0);
			sq.setCriteria(crit);
			sq.addSelectColumn(Column.getColumn("AaaLogin", "*"));
			DataObject userNameDO = DataAccessUtil.getInstance().get(sq);
			// When no row matches the login id, or the query throws, the method returns null.
			// Otherwise it returns the DOMAINNAME of the row found.
			if (userNameDO.size("AaaLogin") > 0) {
				Row aaaloginRow = userNameDO.getRow("AaaLogin");
				return (String)aaaloginRow.get("DOMAINNAME");
			}	

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The JSON fields protocol, server and port become the keys protocol, hostName and port. If
	 * one field is missing, the exception is printed and the keys before it remain. For example, a
	 * missing "port" leaves only protocol and hostName.
	 */
	public Properties getDCProductDetails(){
		Properties prodProps = new Properties();
		try {
			JSONObject dcAppJSON = IntegrationUtil.getInstance().getIntegrationServiceConfiguration("UEM Products");
			prodProps.put("protocol", dcAppJSON.get("protocol").toString());
			prodProps.put("hostName", dcAppJSON.get("server").toString());
			prodProps.put("port", dcAppJSON.get("port").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prodProps;
	}

}
