package MelvaVo;

/**
 * This interface is to be implemented by classes which will use the
 * LayoutDialog class for changing the layout settings of their ViewerPane.
 */
public interface LayoutSettings{

	/**
	 * Layout types passed to every method below.
	 */
	public static final int SERIES_MODE = 0;
	/**
	 * Any value other than SERIES_MODE is handled as image mode by LayoutDialog.
	 */
	public static final int IMAGE_MODE = 1;

	/**
	 * Returns the number of rows of the relative layout.
	 * @param layoutType one of SERIES_MODE or IMAGE_MODE.
	 * @return the number of rows of the relative layout.
	 */
	int getRows(int layoutType);

	/**
	 * Returns the number of columns of the relative layout.
	 * @param layoutType one of SERIES_MODE or IMAGE_MODE.
	 * @return the number of columns of the relative layout.
	 */
	int getColumns(int layoutType);

	/**
	 * Sets the series layout and immediately applies it.
	 * @param rows the number of rows of the new layout
	 * @param columns the number of columns of the new layout
	 */
	void setSeriesLayout(int rows, int columns);

	/**
	 * Sets the layout for the current image and immediately applies it.
	 */
	void setImageLayout(int rows, int columns);

	}
