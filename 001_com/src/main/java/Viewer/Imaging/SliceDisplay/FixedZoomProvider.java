/*
 * Zoom provider returning a constant value, marked available as soon as it is built.
 */
package Viewer.Imaging.SliceDisplay;

class FixedZoomProvider extends ZoomProviderBase
{
	private final double zoomFactor;

	public FixedZoomProvider(double zoomFactor)
	{
		this.zoomFactor = zoomFactor;
		setAvailable(true);
	}

	@Override
	protected Double calculateZoom()
	{
		return zoomFactor;
	}
}
