package Viewer.Layout;

import java.util.List;

/**
 * Layout sequence data: a layout, a list of series and an index.
 */
public interface LayoutSequenceSource {

	/**
	 * @return the current layout
	 */
	LayoutItem getLayout();

	/**
	 * @return the list of series
	 */
	List getSeriesList();

	/**
	 * Position within the sequence.
	 */
	int getIndex();

}
