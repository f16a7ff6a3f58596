/*
 * A source of a byte size, with ZERO_SIZE as a shared provider that reports 0.
 */
package Viewer.Imaging.Dataset;

public interface ByteSizeProvider {
	public long getSize();
	
	public static ByteSizeProvider ZERO_SIZE = new ZeroSizeProvider();
}
