/*
 * Mutable builder for ViewDisplayState. It starts from an existing state or from Java field
 * defaults, and its setters change one setting each and return the builder for chaining. build
 * creates a new state from the current values, so the same builder can build again after further
 * changes.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Imaging.Dataset.ImageSortMode;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

public class ViewDisplayStateBuilder {
	private boolean flipVertical;
	private boolean flipHorizontal;
	private double panX;
	private double panY;
	private ColourMapMode colourMapMode;
	private InitialCursorLocation initialCursorLocation;
	private ImageSortMode imageSortMode;
	private boolean compact;

	/**
	 * Copies all eight fields of the given state; a null state throws NullPointerException.
	 */
	public ViewDisplayStateBuilder(ViewDisplayState state) {
		super();
		this.flipVertical = state.flipVertical;
		this.flipHorizontal = state.flipHorizontal;
		this.panX = state.panX;
		this.panY = state.panY;
		this.colourMapMode = state.colourMapMode;
		this.initialCursorLocation = state.initialCursorLocation;
		this.imageSortMode = state.imageSortMode;
		this.compact = state.compact;
	}


	/**
	 * Starts with false flags, zero pans and null enums, unlike ViewDisplayState.DEFAULT, where
	 * panY is 1 and the enums are set.
	 */
	public ViewDisplayStateBuilder() {

	}

	public ViewDisplayStateBuilder setFlipVertical(boolean flipVertical) {
		this.flipVertical = flipVertical;
		return this;
	}

	public ViewDisplayStateBuilder setFlipHorizontal(boolean flipHorizontal) {
		this.flipHorizontal = flipHorizontal;
		return this;
	}

	public ViewDisplayStateBuilder setPanX(double panX) {
		this.panX = panX;
		return this;
	}

	public ViewDisplayStateBuilder setPanY(double panY) {
		this.panY = panY;
		return this;
	}

	public ViewDisplayStateBuilder setColourMapMode(ColourMapMode colourMapMode) {
		this.colourMapMode = colourMapMode;
		return this;
	}

	public ViewDisplayStateBuilder setInitialCursorLocation(
			InitialCursorLocation initialCursorLocation) {
		this.initialCursorLocation = initialCursorLocation;
		return this;
	}

	public ViewDisplayStateBuilder setImageSortMode(ImageSortMode imageSortMode) {
		this.imageSortMode = imageSortMode;
		return this;
	}

	public ViewDisplayStateBuilder setCompact(boolean compact) {
		this.compact = compact;
		return this;
	}

	/**
	 * Each call creates a new instance from the current field values.
	 */
	public ViewDisplayState build() {
		return new ViewDisplayState(flipVertical, flipHorizontal, panX, panY,
				colourMapMode, initialCursorLocation, imageSortMode, compact);
	}

}
