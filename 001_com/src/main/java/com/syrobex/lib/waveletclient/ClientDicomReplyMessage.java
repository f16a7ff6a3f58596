/*
 * Delivers the DICOM objects from a reply to the WaveletDicomClient and queues a disconnect with
 * status 0, ending the exchange once the data has arrived.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.DicomReplyMessage;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

public class ClientDicomReplyMessage extends DicomReplyMessage
{
    /**
     * The producer goes to the superclass, which builds the DICOM object list from it.
     */
    public ClientDicomReplyMessage(DataSupplierListProducer dataProducer) {
        super( dataProducer );
    }


    @Override
    public void process(Association association) throws J2cProtocolException
    {
        WaveletDicomClient dicomClient = (WaveletDicomClient) association;

        dicomClient.debug( "Received DicomReplyMessage with " + getDicomObjectList().size() + " objects." );
        dicomClient.setDicomObjects( getDicomObjectList() );
        // Stored on the client rather than sent here; status 0 is paired with the description that
        // the data was received.
        dicomClient.setDisconnectMessage( new DisconnectMessage( 0, "DICOM data received" ) );
    }
}
