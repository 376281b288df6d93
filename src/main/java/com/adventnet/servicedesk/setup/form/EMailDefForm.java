/*
 * Holds the outgoing mail server settings as plain strings. MailSettingsServlet fills them from
 * request parameters and then hands the form to the plugin update. No field is parsed or checked
 * here, so the port and the authentication and TLS flags stay text, and each may be null when its
 * parameter was not posted.
 */
package com.adventnet.servicedesk.setup.form;

public class EMailDefForm {
    /**
     * The port stays text, so a value such as 587 is not converted and non-numeric input passes
     * through unchanged.
     */
    private String outgoingHost;
    private String outgoingPort;
    private String smtpUserName;
    private String smtpPassword;
    /**
     * A flag stored as the raw posted text, with no conversion to a boolean; whoever reads the
     * form decides what it means.
     */
    private String requireAuthentication;
    private String senderName;
    private String fromEmail;
    private String outgoingTlsEnabled;
    private String outgoingEmailType;

    public String getOutgoingHost() {
        return outgoingHost;
    }

    public void setOutgoingHost(String outgoingHost) {
        this.outgoingHost = outgoingHost;
    }

    public String getOutgoingPort() {
        return outgoingPort;
    }

    public void setOutgoingPort(String outgoingPort) {
        this.outgoingPort = outgoingPort;
    }

    public String getSmtpUserName() {
        return smtpUserName;
    }

    public void setSmtpUserName(String smtpUserName) {
        this.smtpUserName = smtpUserName;
    }

    public String getSmtpPassword() {
        return smtpPassword;
    }

    public void setSmtpPassword(String smtpPassword) {
        this.smtpPassword = smtpPassword;
    }

    public String getRequireAuthentication() {
        return requireAuthentication;
    }

    public void setRequireAuthentication(String requireAuthentication) {
        this.requireAuthentication = requireAuthentication;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public String getOutgoingTlsEnabled() {
        return outgoingTlsEnabled;
    }

    public void setOutgoingTlsEnabled(String outgoingTlsEnabled) {
        this.outgoingTlsEnabled = outgoingTlsEnabled;
    }

    public String getOutgoingEmailType() {
        return outgoingEmailType;
    }

    public void setOutgoingEmailType(String outgoingEmailType) {
        this.outgoingEmailType = outgoingEmailType;
    }
}
