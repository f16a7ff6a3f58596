/*
 * Hands an incoming bitmap overlay's instance UID, overlay number and compressed bitmap to the
 * WaveletClient that received it.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.BitmapOverlayMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

public class ClientBitmapOverlayMessage extends BitmapOverlayMessage
{
    @Override
    public void process(Association association) throws J2cProtocolException
    {
        // A ClassCastException results if the association is not a WaveletClient.
        WaveletClient client = (WaveletClient)association;

        client.bitmapOverlayDataReceived(getSopInstanceUid(), getOverlayNumber(), getCompressedBitmap());
    }
}
