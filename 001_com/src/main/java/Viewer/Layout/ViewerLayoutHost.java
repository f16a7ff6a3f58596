package Viewer.Layout;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;

import java.util.List;

/**
 * Holds an ordered list of layout items together with the current index into it.
 */
public interface ViewerLayoutHost
{
	/**
	 * Sets the items of this layout.
	 *
	 * @param pages the items to be stored
	 */
	void setItems(List pages);

	/**
	 * Sets the items of this layout if they have changed.
	 */
	boolean setItemsIfChanged(List items);

	/**
	 * Gets the number of items held in this layout manager.
	 */
	int getCount();

	/**
	 * Gets the index of the item this layout manager is currently on.
	 */
	int getCurrentIndex();

	/**
	 * Sets the current index for this layout storage.
	 *
	 * @param index the index to be set
	 *
	 * @return true if the current index was set
	 */
	boolean setCurrentIndex(int index);

	/**
	 * Returns true if the the index can be incremented, or "next".
	 */
	boolean hasNext();

	/**
	 * Returns true if the the index can be decremented, or "previous".
	 */
	boolean hasPrevious();

	/**
	 * Gets the current layout.
	 */
	LayoutItem getLayout();

	/**
	 * Returns all the items.
	 */
	List getItems();

	/**
	 * Meaning of reset, refresh and release is left to implementations.
	 */
	void reset();

	void refresh();

	public ImmutableSet getDecorations(SeriesView view);

	void release();
}
