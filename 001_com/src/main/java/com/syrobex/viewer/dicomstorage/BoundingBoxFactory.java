package com.syrobex.viewer.dicomstorage;

/**
 * Locates the region of an image made of pixels that the predicate accepts.
 */
interface BoundingBoxFactory {

	/**
	 * Finds the bounding box of the pixels accepted by the predicate, using the given strategy to select among the components.
	 */
	BoundingBoxMapResult findBoundingBox(PixelPredicate testPixel, PixelDataSource image, BoundingBoxStrategy strategy);
}
