/*
 * Adds an optional map of runs keyed by row to the box and strategy id; the two-argument
 * constructor leaves it null, and the finder always passes null.
 */
package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;
import java.util.Map;

public class BoundingBoxMapResult extends BoundingBoxResult {
	private final Map runsByRow;

	public BoundingBoxMapResult(Rectangle boundingBox, BoundingBoxProcessor.BoundingBoxSelectionStrategyId strategyId) {
		this(boundingBox, strategyId, null);
	}

	public BoundingBoxMapResult(Rectangle boundingBox, BoundingBoxProcessor.BoundingBoxSelectionStrategyId strategyId,
			Map runsByRow) {
		super(boundingBox, strategyId);
		this.runsByRow = runsByRow;
	}

	public Map getRunsByRow() {
		return runsByRow;
	}

}
