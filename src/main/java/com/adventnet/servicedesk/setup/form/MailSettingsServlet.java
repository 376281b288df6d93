/*
 * Handles POSTs to /setup/mail_settings. It first resolves the signed-in user through
 * V3APIServlet, copies each posted parameter into an EMailDefForm, then passes the request and the
 * form to DCPluginUtil to update the mail server settings.
 */
package com.adventnet.servicedesk.setup.form;

import com.adventnet.servicedesk.setup.util.DCPluginUtil;
import com.calvodex.sdpod.v3api.V3APIServlet;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Saving the outgoing mail settings: the posted fields, named as the form's properties, are pushed
 * to the UEM plugin server.
 */
@WebServlet("/setup/mail_settings")
public class MailSettingsServlet extends HttpServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Only whether the lookup succeeds matters. Any failure, including an unknown login, ends
        // the request with 401 before any field is read.
        try {
            V3APIServlet.getSignedInUserId(req);
        } catch (Exception e) {
            resp.sendError(401);
            return;
        }
        EMailDefForm form = new EMailDefForm();
        form.setOutgoingHost(req.getParameter("outgoingHost"));
        form.setOutgoingPort(req.getParameter("outgoingPort"));
        form.setSmtpUserName(req.getParameter("smtpUserName"));
        form.setSmtpPassword(req.getParameter("smtpPassword"));
        form.setRequireAuthentication(req.getParameter("requireAuthentication"));
        form.setSenderName(req.getParameter("senderName"));
        form.setFromEmail(req.getParameter("fromEmail"));
        form.setOutgoingTlsEnabled(req.getParameter("outgoingTlsEnabled"));
        form.setOutgoingEmailType(req.getParameter("outgoingEmailType"));
        DCPluginUtil.getInstance().updateMailServerSettings(req, form);
        // A 204 tells the client the save went through and that there is no body. If the plugin
        // update throws, this line is never reached.
        resp.setStatus(204);
    }
}
