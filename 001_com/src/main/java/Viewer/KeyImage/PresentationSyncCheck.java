/*
 * KeyImageSeries queries this when adding images, to decide whether the source dataset receives
 * this series' calibration factor.
 */
package Viewer.KeyImage;

public interface PresentationSyncCheck
{
	boolean isSyncEnabled();
}
