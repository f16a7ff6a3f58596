/*
 * Supplies a new message object for each protocol message type the base factory asks for. Where
 * the client must act on a message, it returns a Client subclass whose process or
 * updateAssociationOnInput routes the data into a WaveletClient, WaveletSeriesHeaderClient or
 * WaveletDicomClient. Request, pause, resume, settings and unknown-message types are the plain
 * protocol classes. The DataSupplierListProducer given at construction is used only when building
 * DICOM reply messages.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.ActiveImageRequestMessage;
import com.syrobex.lib.j2cprotocol.BitmapOverlayMessage;
import com.syrobex.lib.j2cprotocol.ConnectReplyMessage;
import com.syrobex.lib.j2cprotocol.ConnectRequestMessage;
import com.syrobex.lib.j2cprotocol.DicomReplyMessage;
import com.syrobex.lib.j2cprotocol.DicomRequestMessage;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.ImageCompleteMessage;
import com.syrobex.lib.j2cprotocol.ImageInfoMessage;
import com.syrobex.lib.j2cprotocol.JpegImageMessage;
import com.syrobex.lib.j2cprotocol.KduHeaderCompleteMessage;
import com.syrobex.lib.j2cprotocol.KduHeaderMessage;
import com.syrobex.lib.j2cprotocol.KduIncrementMessage;
import com.syrobex.lib.j2cprotocol.MessageFactory;
import com.syrobex.lib.j2cprotocol.NoDataToSendMessage;
import com.syrobex.lib.j2cprotocol.PauseReplyMessage;
import com.syrobex.lib.j2cprotocol.PauseRequestMessage;
import com.syrobex.lib.j2cprotocol.ResumeRequestMessage;
import com.syrobex.lib.j2cprotocol.RoiCompleteMessage;
import com.syrobex.lib.j2cprotocol.RoiRequestMessage;
import com.syrobex.lib.j2cprotocol.SeriesHeaderMessage;
import com.syrobex.lib.j2cprotocol.SeriesReplyMessage;
import com.syrobex.lib.j2cprotocol.SeriesRequestMessage;
import com.syrobex.lib.j2cprotocol.SeriesSettingsMessage;
import com.syrobex.lib.j2cprotocol.UnknownGenericImageMessage;
import com.syrobex.lib.j2cprotocol.UnknownGenericMessage;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

/**
 * Factory for constructing the necessary messages to implement the Wavelet client-side protocol.
 */
public class ClientMessageFactory extends MessageFactory
{
    /**
     * Kept only to build each ClientDicomReplyMessage, which reads its object list through it.
     */
    private final DataSupplierListProducer mProducer;

    /**
     * The producer is stored as given; a null producer is not checked here and would reach the
     * DICOM reply unchanged.
     */
    public ClientMessageFactory(DataSupplierListProducer producer)
    {
        mProducer = producer;
    }

    @Override
    protected ConnectReplyMessage createConnectReplyMessage()
    {
        // The client subclass builds the follow-up series or DICOM request from the connect reply.
        return new ClientConnectReplyMessage();
    }


    @Override
    protected SeriesReplyMessage createSeriesReplyMessage()
    {
        return new ClientSeriesReplyMessage();
    }


    @Override
    protected DisconnectMessage createDisconnectMessage()
    {
        // The client subclass only traces the status and description.
        return new ClientDisconnectMessage();
    }


    @Override
    protected ImageCompleteMessage createImageCompleteMessage()
    {
        // The client subclass queues the completion task for the KDU image.
        return new ClientImageCompleteMessage();
    }


    @Override
    protected KduHeaderMessage createKduHeaderMessage(byte[] buffer)
    {
        // The raw buffer is forwarded unchanged to the client header message, which hands it to a
        // KduHeaderTask.
        return new ClientKduHeaderMessage(buffer);
    }


    @Override
    protected KduHeaderCompleteMessage createKduHeaderCompleteMessage()
    {
        return new ClientKduHeaderCompleteMessage();
    }


    @Override
    protected KduIncrementMessage createKduIncrementMessage(byte[] buffer)
    {
        // Same buffer forwarding as for header messages, but the result is queued as a
        // KduIncrementTask.
        return new ClientKduIncrementMessage(buffer);
    }


    @Override
    protected RoiCompleteMessage createRoiCompleteMessage(byte[] buffer)
    {
        // The buffer is forwarded to the ROI-complete message, whose task receives the buffer
        // without a separate length.
        return new ClientRoiCompleteMessage(buffer);
    }


    @Override
    protected SeriesHeaderMessage createSeriesHeaderMessage()
    {
        // The client subclass inflates the XML series header when reading the message.
        return new ClientSeriesHeaderMessage();
    }


    @Override
    protected ImageInfoMessage createImageInfoMessage()
    {
        // The client subclass creates the streaming image that later image messages look up.
        return new ClientImageInfoMessage();
    }


    @Override
    protected DicomReplyMessage createDicomReplyMessage()
    {
        // Each DICOM reply gets the same producer instance held by this factory.
        return new ClientDicomReplyMessage(mProducer);
    }


    @Override
    protected NoDataToSendMessage createNoDataToSendMessage()
    {
        // The client subclass tells the WaveletClient that all requested data has arrived.
        return new ClientNoDataToSendMessage();
    }


    @Override
    protected BitmapOverlayMessage createBitmapOverlayMessage()
    {
        return new ClientBitmapOverlayMessage();
    }


    @Override
    protected JpegImageMessage createJpegImageMessage()
    {
        return new ClientJpegImageMessage();
    }

    @Override
    protected ConnectRequestMessage createConnectRequestMessage()
    {
        // Request messages are built with the plain protocol classes and no client-specific
        // processing.
        return new ConnectRequestMessage();
    }


    @Override
    protected SeriesRequestMessage createSeriesRequestMessage()
    {
        return new SeriesRequestMessage();
    }


    @Override
    protected RoiRequestMessage createRoiRequestMessage(byte[] buffer)
    {
        // As with the other buffer-taking types, the buffer is passed straight to the constructor.
        return new RoiRequestMessage(buffer);
    }


    @Override
    protected ActiveImageRequestMessage createActiveImageRequestMessage()
    {
        return new ActiveImageRequestMessage();
    }


    @Override
    protected PauseRequestMessage createPauseRequestMessage()
    {
        return new PauseRequestMessage();
    }


    @Override
    protected PauseReplyMessage createPauseReplyMessage()
    {
        return new PauseReplyMessage();
    }


    @Override
    protected ResumeRequestMessage createResumeRequestMessage()
    {
        return new ResumeRequestMessage();
    }


    @Override
    protected DicomRequestMessage createDicomRequestMessage()
    {
        return new DicomRequestMessage();
    }


    @Override
    protected UnknownGenericMessage createUnknownGenericMessage( int messageId )
    {
        // Keeps the unrecognised message id on the generic message.
        return new UnknownGenericMessage(messageId);
    }


    @Override
    protected UnknownGenericImageMessage createUnknownGenericImageMessage( int messageId )
    {
        // The image variant of the unknown message keeps its id in the same way.
        return new UnknownGenericImageMessage(messageId);
    }


    @Override
    protected SeriesSettingsMessage createSeriesSettingsMessage()
    {
        // Series settings use the plain protocol class with no client-specific handling.
        return new SeriesSettingsMessage();
    }

}
