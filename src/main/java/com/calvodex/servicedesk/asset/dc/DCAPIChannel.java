/*
 * Gives an HTTP client builder the system default SSL context. That context is set up from the
 * standard javax.net.ssl system properties, and one shared instance serves all callers.
 */
package com.calvodex.servicedesk.asset.dc;

import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContexts;

public class DCAPIChannel {
    private static DCAPIChannel dcAPIChannel = null;

    protected DCAPIChannel() {
    }

    public static DCAPIChannel getInstance() {
        if (dcAPIChannel == null) {
            dcAPIChannel = new DCAPIChannel();
        }
        return dcAPIChannel;
    }

    public void setSSLHandshakeToHttpClient(HttpClientBuilder builder, String channelName) {
        builder.setSSLContext(SSLContexts.createSystemDefault());
    }
}
