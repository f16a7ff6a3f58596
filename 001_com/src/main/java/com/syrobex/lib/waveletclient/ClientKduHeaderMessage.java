/*
 * Queues a KduHeaderTask that gives the indexed KDU streaming image the header bytes carried by
 * this message.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.KduHeaderMessage;

public class ClientKduHeaderMessage extends KduHeaderMessage
{
    /**
     * The buffer goes to the superclass, which holds the message payload.
     */
    public ClientKduHeaderMessage(byte[] buffer) {
        super( buffer );
    }


    @Override
    public void process(Association association) throws J2cProtocolException
    {
        // Add task to the stream manager, start reading the header
        WaveletClient client = (WaveletClient) association;
        KduIncomingStreamingImage streamingImage = (KduIncomingStreamingImage) client.getStreamingImage(
                                                                                                        new ImageId(getImageIndex()));
        // The task gets the buffer together with its current length, as a separate argument, plus
        // the message text from toString.
        KduHeaderTask task = new KduHeaderTask(client, streamingImage,
                                               getBufferReference(), getCurrentBufferLength(), toString());
        client.getStreamingImageTaskExecutor().addTask(task);
    }


}
