package Viewer.Layout;

import MelvaVo.Series2;

/**
 * Controls the series placed on a layout.
 */
public interface ImageLayoutController {

	/**
	 * Places the series on the layout.
	 */
	void addImage(Series2 series);

	/**
	 * Takes the series off the layout.
	 */
	void removeImage(Series2 series);

	int getImageIndex(Series2 series);

}
