/*
 * Passes the data from a JPEG image message to the matching streaming image by queueing a
 * JpegImageTask on the client's executor.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.JpegImageMessage;

public class ClientJpegImageMessage extends JpegImageMessage
{

    @Override
    public void process(Association association) throws J2cProtocolException
    {
        WaveletClient client = (WaveletClient) association;

        // Process the image data in a task added to the executor
        JpegIncomingStreamingImage streamingImage = (JpegIncomingStreamingImage) client.getStreamingImage(new ImageId(
                                                                                                                      getImageIndex()));
        // Assumes the image for this index is a JpegIncomingStreamingImage; the cast just above
        // throws ClassCastException if it is not.
        JpegImageTask task = new JpegImageTask(streamingImage, getImageBuffer());
        client.getStreamingImageTaskExecutor().addTask(task);
    }

}
