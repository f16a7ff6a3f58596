/*
 * Fetches the header of one series in a single association. The static getSeriesHeader opens the
 * proxy connection, copies the proxy type the client reports back into the caller's parameters and
 * runs serviceAssociation. During that exchange createOutgoingMessage sends one connect request
 * while unconnected, then a disconnect once the state reaches DATA_EXCHANGE. The header field
 * stays null until setSeriesHeader is called.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.State;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;

public class WaveletSeriesHeaderClient extends AbstractWaveletClient {

    private XmlSeriesHeader mSeriesHeader;

    public WaveletSeriesHeaderClient(ProxyClient proxyClient, String seriesInstanceUid) {
        super(proxyClient, seriesInstanceUid);
    }

    @Override
    protected Message createOutgoingMessage() {
        if (getState() == State.UNCONNECTED) {
            debug("Sending connect request for series header");
            // The state is advanced before the request is returned, so a second call does not send
            // another connect request.
            advanceState(null);
            return createConnectRequestMessage();
        } else if (getState() == State.DATA_EXCHANGE) {
            return new DisconnectMessage();
        } else {
            // In any other state there is no message to send.
            return null;
        }
    }

    @Override
    protected void handleNextIteration() {}

    void setSeriesHeader(XmlSeriesHeader data) {
        mSeriesHeader = data;
    }

    public SeriesHeader getSeriesHeader() {
        // Returns null if setSeriesHeader was never called during the association.
        return mSeriesHeader;
    }
    
    public static SeriesHeader getSeriesHeader(WaveletConnectionParameters connectionParams, String seriesInstanceUid, int timeout) throws J2cProtocolException {
        ProxyClient client = new ProxyClient(connectionParams);
        client.setReadTimeout(timeout);
        client.connect();
        // This changes the caller's connectionParams object, so it afterwards holds the proxy type
        // the client reports.
        connectionParams.setProxyType(client.getConnectionParameters().getProxyType());
        WaveletSeriesHeaderClient waveletClient = new WaveletSeriesHeaderClient(client, seriesInstanceUid);
        waveletClient.setDebug(AbstractWaveletClient.createIdentifiedDebug("WaveletSeriesHeaderClient"));
        waveletClient.serviceAssociation();
        return waveletClient.getSeriesHeader();
    }

    public static void main(String[] args) throws J2cProtocolException {
        // Demonstration entry point: it fetches one header with timeout 0 and prints it.
        String seriesUid = "1.3.12.2.1107.5.12.7.1113.30000005040514280550000000082";
        
        WaveletConnectionParameters params = new WaveletConnectionParameters(
                "clientId", 
                false,
                "wavelet-server.example", 
                5022, 
                80,
                ProxyType.NO_PROXY,
                "demo.user",
                "sid");
        // The destination host and port are set separately from the host and ports given to the
        // constructor.
        params.setDestinationHost("wavelet-server.example");
        params.setDestinationPort(5020);
        SeriesHeader seriesHeader = WaveletSeriesHeaderClient.getSeriesHeader(params, seriesUid, 0);
        System.out.println(seriesHeader);
    }
}
