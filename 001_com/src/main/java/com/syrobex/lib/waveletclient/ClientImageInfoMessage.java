/*
 * Creates the client's streaming image for the announced index from the message's format,
 * compressed size and image properties.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.ImageInfoMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

public class ClientImageInfoMessage extends ImageInfoMessage
{

    @Override
    public void process(Association association) throws J2cProtocolException
    {
        WaveletClient client = (WaveletClient) association;
        // Later messages for the same index look this image up by an ImageId built from the same
        // index.
        client.createStreamingImage(getImageFormat(), new ImageId(getImageIndex()), getImageCompressedSize(),
                                    getImageProperties());
    }


}
