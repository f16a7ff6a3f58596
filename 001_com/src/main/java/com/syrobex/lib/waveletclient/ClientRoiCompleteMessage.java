/*
 * Queues a RoiCompleteTask that gives the indexed KDU streaming image the ROI-complete payload.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.RoiCompleteMessage;

public class ClientRoiCompleteMessage extends RoiCompleteMessage
{

    /**
     * The buffer goes to the superclass, which holds the payload.
     */
    public ClientRoiCompleteMessage(byte[] buffer) {
        super( buffer );
    }


    @Override
    public void process(Association association) throws J2cProtocolException
    {
        // Add task to the stream manager
        WaveletClient client = (WaveletClient) association;
        KduIncomingStreamingImage streamingImage = (KduIncomingStreamingImage) client.getStreamingImage(
                                                                                                        new ImageId(getImageIndex()));
        // Unlike the header and increment tasks, no current length is passed here, only the buffer
        // reference and the message text.
        RoiCompleteTask task = new RoiCompleteTask(client, streamingImage,
                                                   getBufferReference(), toString());
        client.getStreamingImageTaskExecutor().addTask(task);
    }
}
