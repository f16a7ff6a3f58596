/*
 * Immutable initial display settings for a view: flips, pan, colour map mode, initial cursor
 * location, image sort mode and compact mode. Each with method copies a state into a
 * ViewDisplayStateBuilder, changes one setting and builds a new instance, leaving the original as
 * it was. Equality compares all eight fields, with doubles compared by bit pattern, and hashCode
 * combines the same fields so equal states hash equally.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Imaging.Dataset.ImageSortMode;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

public class ViewDisplayState {
	/**
	 * No flips, pan values 0 and 1, DICOM colour map, cursor at the beginning, default sort order,
	 * not compact.
	 */
	public static final ViewDisplayState DEFAULT = new ViewDisplayState(
			false, false, 0, 1, ColourMapMode.DICOM, InitialCursorLocation.BEGINNING,
			ImageSortMode.DEFAULT, false);

	/**
	 * Package-private so that ViewDisplayStateBuilder can copy the fields directly.
	 */
	final boolean flipVertical;
	final boolean flipHorizontal;
	final double panX;
	final double panY;
	final ColourMapMode colourMapMode;
	final InitialCursorLocation initialCursorLocation;
	final ImageSortMode imageSortMode;
	final boolean compact;

	public ViewDisplayState(boolean flipVertical, boolean flipHorizontal, double panX,
			double panY, ColourMapMode colourMapMode,
			InitialCursorLocation initialCursorLocation, ImageSortMode imageSortMode, boolean compact) {
		super();
		this.flipVertical = flipVertical;
		this.flipHorizontal = flipHorizontal;
		this.panX = panX;
		this.panY = panY;
		this.colourMapMode = colourMapMode;
		this.initialCursorLocation = initialCursorLocation;
		this.imageSortMode = imageSortMode;
		this.compact = compact;
	}

	public boolean isFlipVertical() {
		return flipVertical;
	}

	public boolean isFlipHorizontal() {
		return flipHorizontal;
	}

	public double getPanX() {
		return panX;
	}

	public double getPanY() {
		return panY;
	}

	public ColourMapMode getColourMapMode() {
		return colourMapMode;
	}

	public InitialCursorLocation getInitialCursorLocation() {
		return initialCursorLocation;
	}

	public ImageSortMode getImageSortMode() {
		return imageSortMode;
	}

	public boolean isCompact() {
		return compact;
	}

	public static ViewDisplayState withFlipVertical(ViewDisplayState state, boolean val) {
		return new ViewDisplayStateBuilder(state).setFlipVertical(val).build();
	}

	public static ViewDisplayState withFlipHorizontal(ViewDisplayState state, boolean val) {
		return new ViewDisplayStateBuilder(state).setFlipHorizontal(val).build();
	}

	public static ViewDisplayState withPanX(ViewDisplayState state, int val) {
		return new ViewDisplayStateBuilder(state).setPanX(val).build();
	}

	public static ViewDisplayState withPanY(ViewDisplayState state, double val) {
		return new ViewDisplayStateBuilder(state).setPanY(val).build();
	}

	public static ViewDisplayState withColourMapMode(ViewDisplayState state, ColourMapMode val) {
		return new ViewDisplayStateBuilder(state).setColourMapMode(val).build();
	}

	public static ViewDisplayState withInitialCursorLocation(ViewDisplayState state, InitialCursorLocation val) {
		return new ViewDisplayStateBuilder(state).setInitialCursorLocation(val).build();
	}

	public static ViewDisplayState withImageSortMode(ViewDisplayState state, ImageSortMode val) {
		return new ViewDisplayStateBuilder(state).setImageSortMode(val).build();
	}

	public static ViewDisplayState withCompact(ViewDisplayState state, boolean val) {
		return new ViewDisplayStateBuilder(state).setCompact(val).build();
	}

	/**
	 * Uses the Boolean.hashCode constants 1231 and 1237 for flags and the Double.hashCode folding
	 * for pans, over exactly the fields that equals compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((colourMapMode == null) ? 0 : colourMapMode.hashCode());
		result = prime * result + (flipVertical ? 1231 : 1237);
		result = prime * result + (flipHorizontal ? 1231 : 1237);
		result = prime * result + ((imageSortMode == null) ? 0 : imageSortMode.hashCode());
		result = prime * result + ((initialCursorLocation == null) ? 0 : initialCursorLocation.hashCode());

		long temp = Double.doubleToLongBits(panY);
		result = prime * result + (int) (temp ^ (temp >>> 32));

		result = prime * result + (compact ? 1231 : 1237);

		temp = Double.doubleToLongBits(panX);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ViewDisplayState other = (ViewDisplayState) obj;
		if (colourMapMode == null) {
			if (other.colourMapMode != null) {
				return false;
			}
		} else if (!colourMapMode.equals(other.colourMapMode)) {
			return false;
		}
		if (flipVertical != other.flipVertical) {
			return false;
		}
		if (flipHorizontal != other.flipHorizontal) {
			return false;
		}
		if (imageSortMode == null) {
			if (other.imageSortMode != null) {
				return false;
			}
		} else if (!imageSortMode.equals(other.imageSortMode)) {
			return false;
		}
		if (initialCursorLocation == null) {
			if (other.initialCursorLocation != null) {
				return false;
			}
		} else if (!initialCursorLocation.equals(other.initialCursorLocation)) {
			return false;
		}
		// Bit comparison treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// the hash.
		if (Double.doubleToLongBits(panY) != Double.doubleToLongBits(other.panY)) {
			return false;
		}
		if (compact != other.compact) {
			return false;
		}
		if (Double.doubleToLongBits(panX) != Double.doubleToLongBits(other.panX)) {
			return false;
		}
		return true;
	}

}
