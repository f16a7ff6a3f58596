/*
 * Queues a KduIncrementTask that gives the indexed KDU streaming image the next portion of
 * compressed data carried by this message.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.KduIncrementMessage;

public class ClientKduIncrementMessage extends KduIncrementMessage
{

    /**
     * The buffer goes to the superclass, which holds the incremental data.
     */
    public ClientKduIncrementMessage(byte[] buffer) {
        super( buffer );
    }


    @Override
    public void process(Association association) throws J2cProtocolException
    {
        // Add task to the stream manager, process incremental data
        WaveletClient client = (WaveletClient) association;
        KduIncomingStreamingImage streamingImage = (KduIncomingStreamingImage) client.getStreamingImage(
                                                                                                        new ImageId(getImageIndex()));
        // Like the header task, this passes the buffer and its current length as separate
        // arguments, plus the message text from toString.
        KduIncrementTask task = new KduIncrementTask(client, streamingImage,
                                                     getBufferReference(), getCurrentBufferLength(), toString());
        client.getStreamingImageTaskExecutor().addTask(task);
    }

}
