/*
 * Marks a KDU streaming image complete by queueing an ImageCompleteTask on the client's
 * streaming-image executor.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.ImageCompleteMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

public class ClientImageCompleteMessage extends ImageCompleteMessage
{

    @Override
    public void process(Association association) throws J2cProtocolException
    {
        WaveletClient client = (WaveletClient) association;

        // Assumes the image for this index was created as a KduIncomingStreamingImage; any other
        // type gives a ClassCastException.
        KduIncomingStreamingImage streamingImage = (KduIncomingStreamingImage) client.getStreamingImage(
                                                                                                        new ImageId(getImageIndex()));

        ImageCompleteTask task = new ImageCompleteTask( streamingImage );

        // The task goes to the executor instead of being run inside process.
        client.getStreamingImageTaskExecutor().addTask( task );
    }

}
