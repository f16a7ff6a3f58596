/*
 * Strategy for ordering two image ids against each other.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public interface ImageIdComparator {

	public int compareImages(ImageId image1, ImageId image2);	
}
