/*
 * Turns a connect reply into the client's next request: a series request, or a DICOM request for
 * DICOM clients.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.ConnectReplyMessage;
import com.syrobex.lib.j2cprotocol.DicomRequestMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.SeriesRequestMessage;

public class ClientConnectReplyMessage extends ConnectReplyMessage
{

    /**
     * Intentionally empty: the connect reply changes no client state, and the response comes only
     * from createAnswerMessage.
     */
    @Override
    public void process(Association association) throws J2cProtocolException
    {
    }


    /**
     * Picks the request by the runtime type of the association. WaveletClient and
     * WaveletSeriesHeaderClient both get a SeriesRequestMessage for their series UID.
     * WaveletDicomClient gets a DicomRequestMessage that also names one SOP instance.
     */
    @Override
    public Message createAnswerMessage(Association association) throws J2cProtocolException
    {
        if ( association instanceof WaveletClient ) {
            WaveletClient client = (WaveletClient) association;
            return new SeriesRequestMessage( client.getSeriesUid() );
        }
        else if ( association instanceof WaveletSeriesHeaderClient ) {
            WaveletSeriesHeaderClient client = (WaveletSeriesHeaderClient) association;
            return new SeriesRequestMessage( client.getSeriesUid() );
        }
        else if ( association instanceof WaveletDicomClient ) {
            WaveletDicomClient client = (WaveletDicomClient) association;

            DicomRequestMessage dicomRequestMessage = new DicomRequestMessage( client.getSeriesUid(),
                                                                               client.getSopInstanceUid() );
            // Copies the client's test flag onto the request, so a test client's request is marked
            // as such.
            dicomRequestMessage.setTestMessage( client.isTestClient() );
            return dicomRequestMessage;
        }
        else {
            // Any other association type makes the reply fail with J2cProtocolException rather
            // than send nothing.
            throw new J2cProtocolException( "Association type " +
                                            association.getClass().getName() +
                                            " unknown." );
        }
    }
}
