/*
 * Checks that a Wavelet server is reachable and answering by connecting through a ProxyClient and
 * running a test association for a series UID that is not expected to exist. The expected reply is
 * a disconnect message with status 1 and the description "Unable to open series: " followed by
 * that UID. A null message, another status or another description raises WaveletPingException.
 * Protocol failures during connect or the association surface as J2cProtocolException instead.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.Debug;

public class WaveletPingTool {
 
    private final int mTimeout;
    private final Debug mDebug;

    public WaveletPingTool(int timeout, Debug debug) {
        mTimeout = timeout;
        mDebug = debug;
    }
    
    public void ping(WaveletConnectionParameters params) throws WaveletPingException, J2cProtocolException {
        mDebug.printTrace("WaveletPingTool.ping(): pinging " + params);
        
        // The read timeout is set before connect(), so the value given to the constructor is in
        // place for the whole exchange.
        ProxyClient proxyClient = new ProxyClient(params);
        proxyClient.setReadTimeout(mTimeout);
        proxyClient.connect();
        
        String seriesUid = "bogus.series.uid";
        WaveletDicomClient waveletClient = new WaveletDicomClient(
                proxyClient,
                seriesUid,
                "bogus.sop.instance.uid",
                DicomObjectSupplierListProducerFactory.create());
        waveletClient.setTestClient(true);
        waveletClient.setDebug(mDebug);
        waveletClient.serviceAssociation();
        DisconnectMessage message = waveletClient.getDisconnectMessage();
        // A null message means the association ended without the server sending a disconnect
        // message to check.
        if (message == null) {
            throw new WaveletPingException("WaveletServer returned a null message for " + seriesUid);
        }

        // Status 1 together with the matching description is the only reply that counts as a
        // successful ping.
        int wantStatus = 1;
        int getStatus = message.getStatus();
        if (getStatus != wantStatus) {
            throw new WaveletPingException("WaveletServer returned a message status of " + getStatus
                    + " but we expected a status of " + wantStatus + " for seriesUid " + seriesUid);
        }
        
        String wantDescription = "Unable to open series: " + seriesUid;
        String getDescription = message.getDescription();
        if (!getDescription.equals(wantDescription)) {
            throw new WaveletPingException("WaveletServer returned a message descrption of \""
                    + getDescription + "\"" + " but we expected the message: \"" + wantDescription + "\"");
        }
    }

    /**
     * Checked exception for a server that answered, but not with the expected disconnect reply;
     * its constructor is package-private.
     */
    public static class WaveletPingException extends Exception {
        WaveletPingException(String message) {
            super(message);
        }
    }
}
