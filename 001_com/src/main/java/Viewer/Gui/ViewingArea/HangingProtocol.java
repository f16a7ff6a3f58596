package Viewer.Gui.ViewingArea;

import com.google.common.collect.ImmutableList;

public interface HangingProtocol {

	/**
	 * A list of orientation labels to be used to annotate a SliceLayout.
	 *
	 * @return list of text labels for the cells of the grid, or null if none apply
	 */
	ImmutableList getOrientationLabels();

	/**
	 * @return boolean indicating if this HangingProtocol should actually be used for the ImageView this corresponds to.
	 */
	boolean isApplicable();

}
