/*
 * Pairs an owning image with a byte size, recorded when a buffer is registered.
 */
package Viewer.Imaging.Dataset;

class BufferInfo {
    final ByteSizeProvider image;
	final long size;

    BufferInfo(ByteSizeProvider image, long size) {
		this.image = image;
		this.size = size;
	}

	public ByteSizeProvider getImage() {
		return image;
	}

}
