package com.syrobex.viewer.advancedvisualization.ui;

/**
 * Values for the image planes.
 */
public enum ImagePlanes {
	/**
	 * The order of constants matters if ordinal values are used.
	 */
	AXIAL,
	CORONAL,
	SAGITTAL,
	;
}
