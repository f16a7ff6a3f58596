/*
 * Size provider that reports 0 bytes; ByteSizeProvider.ZERO_SIZE holds the shared instance.
 */
package Viewer.Imaging.Dataset;

final class ZeroSizeProvider implements ByteSizeProvider {
    @Override
	public long getSize() {
		return 0;
	}
}
