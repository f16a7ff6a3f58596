package Viewer.Imaging.Dataset;

/**
 * Size of the buffers one image dataset needs: how many images, their rows and columns, and the
 * most samples per pixel any of them has. Immutable.
 */
public final class BufferConfig {
	private final int imageCount;
	private final int height;
	private final int width;
	private final int numberOfComponents;

	/**
	 * Arguments in the order SeriesSizeCalculator gives them: image count, height, width, then
	 * samples per pixel (at least 1).
	 */
	public BufferConfig(int imageCount, int height, int width, int numberOfComponents) {
		this.imageCount = imageCount;
		this.height = height;
		this.width = width;
		this.numberOfComponents = Math.max(1, numberOfComponents);
	}

	public int getImageCount() {
		return imageCount;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getNumberOfComponents() {
		return numberOfComponents;
	}

	/** Samples one image of this size holds: rows x columns x components. */
	public long getSamplesPerImage() {
		return (long) width * height * numberOfComponents;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BufferConfig)) {
			return false;
		}
		BufferConfig other = (BufferConfig) o;
		return imageCount == other.imageCount && height == other.height && width == other.width
				&& numberOfComponents == other.numberOfComponents;
	}

	@Override
	public int hashCode() {
		return ((imageCount * 31 + height) * 31 + width) * 31 + numberOfComponents;
	}

	@Override
	public String toString() {
		return "BufferConfig[" + imageCount + " images, " + width + "x" + height + "x" + numberOfComponents + "]";
	}
}
