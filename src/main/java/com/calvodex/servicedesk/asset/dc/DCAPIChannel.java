package com.calvodex.servicedesk.asset.dc;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContexts;

public class DCAPIChannel {
    private static DCAPIChannel dcAPIChannel = null;
    private static Logger logger = Logger.getLogger(DCAPIChannel.class.getName());

    protected DCAPIChannel() {
    }

    public static DCAPIChannel getInstance() {
        if (dcAPIChannel == null) {
            dcAPIChannel = new DCAPIChannel();
        }
        return dcAPIChannel;
    }

    /** The SSL context of an https call to the UEM server: the JDK's trust store. */
    public void setSSLHandshakeToHttpClient(HttpClientBuilder builder, String channelName) {
        logger.log(Level.FINE, "SSL context set for {0}", channelName);
        builder.setSSLContext(SSLContexts.createSystemDefault());
    }
}
