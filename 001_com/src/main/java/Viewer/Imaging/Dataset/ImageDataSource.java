/*
 * Describes where buffers come from: buffers by image id, the dataset and image number, and a byte
 * size through ByteSizeProvider.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public interface ImageDataSource extends ByteSizeProvider {
	public VolumeImageBuffer getBuffer(ImageId imageId);
	public void release();
	public ImageDataset getSeries();
	public int getImageNumber();
	@Override
	public long getSize();
}
