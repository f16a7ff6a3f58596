/*
 * Processes one incoming streaming image and returns whether it was handled.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.waveletclient.IncomingStreamingImage;

public interface StreamingImageHandler
{
   boolean handle(IncomingStreamingImage image);
}
