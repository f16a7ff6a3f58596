/*
 * Finds the incoming streaming image for an image id.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;

public interface StreamingImageLookup
{
   IncomingStreamingImage getStreamingImage(ImageId imageId);
}
