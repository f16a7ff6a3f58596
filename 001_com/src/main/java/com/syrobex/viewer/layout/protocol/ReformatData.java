/*
 * Value object describing how a view is reformatted: orientation, slabbing algorithm, optional
 * slab thickness and optional MPR mode. All fields are final, and equals and hashCode compare all
 * four fields with nulls allowed, so equal settings match as map keys. UNSUPPORTED is one shared
 * instance for views with no usable reformat.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils.NonUniformGrid;

import com.syrobex.lib.imaging.transform.ViewOrientation;

public class ReformatData
{
	/**
	 * Each mode pairs a display label with the grid it lays out: a uniform 2x2 grid, or the
	 * landscape 3+1 non-uniform grid.
	 */
	public static enum MprMode
	{
		TWO_BY_TWO("2x2", new Grid(2, 2)),
		THREE_PLUS_ONE("3+1", NonUniformGrid.LANDSCAPE_3_PLUS_1.getGrid());

		private final String label;
		private final Grid grid;

		private MprMode(String label, Grid grid)
		{
			this.label = label;
			this.grid = grid;
		}
		
		public String getLabel()
		{
			return label;
		}
		
		public Grid getGrid()
		{
			return grid;
		}

		/**
		 * Matches the constant name, such as "TWO_BY_TWO", not the label "2x2". Unknown names
		 * return null instead of throwing, but a null argument still makes valueOf throw
		 * NullPointerException.
		 */
		public static MprMode lookup(String str)
		{
			try {
				return valueOf(str);
			} 
			catch (IllegalArgumentException iae) {
				return null;
			}
		};
	};
	
	/**
	 * Has a null thickness and a null MPR mode.
	 */
	public static final ReformatData UNSUPPORTED = new ReformatData(ViewOrientation.UNSUPPORTED, ReformatSlabbingAlgorithm.UNSUPPORTED, null, null);
	
	private final ViewOrientation orientation;
	private final ReformatSlabbingAlgorithm slabbingAlgorithm;
	/**
	 * Boxed so that a missing thickness can be null. Double.equals is used, so NaN equals NaN
	 * while 0.0 and -0.0 differ.
	 */
	private final Double slabThickness;
	private final MprMode mprMode;

	public ReformatData(ViewOrientation orientation, ReformatSlabbingAlgorithm slabbingAlgorithm, Double slabThickness, MprMode mprMode)
	{
		this.orientation = orientation;
		this.slabbingAlgorithm = slabbingAlgorithm;
		this.slabThickness = slabThickness;
		this.mprMode = mprMode;
	}

	public ViewOrientation getOrientation()
	{
		return orientation;
	}
	
	public ReformatSlabbingAlgorithm getSlabbingAlgorithm()
	{
		return slabbingAlgorithm;
	}
	
	public Double getSlabThickness()
	{
		return slabThickness;
	}
	
	public MprMode getMprMode()
	{
		return mprMode;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mprMode == null) ? 0 : mprMode.hashCode());
		result = prime * result + ((slabbingAlgorithm == null) ? 0 : slabbingAlgorithm.hashCode());
		result = prime * result + ((slabThickness == null) ? 0 : slabThickness.hashCode());
		result = prime * result + ((orientation == null) ? 0 : orientation.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		ReformatData other = (ReformatData)obj;
		if (mprMode == null) {
			if (other.mprMode != null) return false;
		} else if (!mprMode.equals(other.mprMode)) return false;
		if (slabbingAlgorithm == null) {
			if (other.slabbingAlgorithm != null) return false;
		} else if (!slabbingAlgorithm.equals(other.slabbingAlgorithm)) return false;
		if (slabThickness == null) {
			if (other.slabThickness != null) return false;
		} else if (!slabThickness.equals(other.slabThickness)) return false;
		if (orientation == null) {
			if (other.orientation != null) return false;
		} else if (!orientation.equals(other.orientation)) return false;
		return true;
	}


}
