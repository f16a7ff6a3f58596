/*
 * On input, tells the WaveletClient that all requested data has been received; this runs from
 * updateAssociationOnInput rather than from process.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.NoDataToSendMessage;

public class ClientNoDataToSendMessage extends NoDataToSendMessage
{
    @Override
    public void updateAssociationOnInput(Association association) throws J2cProtocolException {
        // A ClassCastException results if the association is not a WaveletClient.
        WaveletClient client = (WaveletClient) association;
        client.allRequestedDataReceived();
    }
}
