/*
 * Signals that a KDU image header is finished by queueing a KduHeaderCompleteTask on the client's
 * executor for the indexed image.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.KduHeaderCompleteMessage;

public class ClientKduHeaderCompleteMessage extends KduHeaderCompleteMessage
{

    @Override
    public void process(Association association) throws J2cProtocolException
    {
        // Add task to the stream manager
        WaveletClient client = (WaveletClient) association;
        KduIncomingStreamingImage streamingImage = (KduIncomingStreamingImage) client.getStreamingImage(
                                                                                                        new ImageId(getImageIndex()));
        // Passes the message's toString text along with the client and image, so the task has the
        // message's own description.
        KduHeaderCompleteTask task = new KduHeaderCompleteTask(client, streamingImage, toString());

        client.getStreamingImageTaskExecutor().addTask(task);
    }

}
