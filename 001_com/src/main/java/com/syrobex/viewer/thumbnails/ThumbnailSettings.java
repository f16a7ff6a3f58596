/*
 * Read-only thumbnail display options: enabled state, selection and border colours, spacing,
 * width, scale and series splitting policy.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;

import java.awt.Color;

public interface ThumbnailSettings {

	boolean isEnabled();

	Color getSelectedColor();

	int getSpacing();

	int getThumbnailWidth();

	Color getBorderColor();

	double getScale();

	SeriesSplittingPolicy getSplittingPolicy();

}
