package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;
import java.util.List;

/**
 * Picks one rectangle from component boxes and carries state set during trimming.
 */
public interface BoundingBoxStrategy {
	/**
	 * Select a box from a list of boxes.
	 */
	Rectangle selectBox(List boxes);

	BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId();

	boolean isTrim();

	boolean isSizeSet();

	/**
	 * Called by the finder during trimming with the width removed from the box.
	 */
	void setSize(Integer size);

	/**
	 * @return the size set in the trimming stage; only meaningful if {@link #isSizeSet()}.
	 */
	int getSize();
}
