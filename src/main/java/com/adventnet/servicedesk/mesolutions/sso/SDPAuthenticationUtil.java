/*
 * Builds plugin URLs that carry the caller's session id as a ticket query parameter, through one
 * shared instance created on first use.
 */
package com.adventnet.servicedesk.mesolutions.sso;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Plain stand-in for the single sign-on with the UEM plugin: the session id goes on the URL as
 * its ticket.
 */
public class SDPAuthenticationUtil {
    private static SDPAuthenticationUtil sdpAuthenticationUtil = null;

    protected SDPAuthenticationUtil() {
    }

    public static SDPAuthenticationUtil getInstance() {
        if (sdpAuthenticationUtil == null) {
            sdpAuthenticationUtil = new SDPAuthenticationUtil();
        }
        return sdpAuthenticationUtil;
    }

    /**
     * The separator depends on whether a query string already exists: /p becomes /p?ticket=...,
     * and /p?a=1 becomes /p?a=1&ticket=.... The id is URL-encoded as UTF-8, so an & or = inside it
     * cannot split the parameter.
     */
    public String appendTicketToPluginURL(String url, String sessionId) {
        return url + (url.contains("?") ? "&" : "?") + "ticket=" + URLEncoder.encode(sessionId, StandardCharsets.UTF_8);
    }
}
