/*
 * Recomputes the bounding box of one dataset, and is passed to BoundingBoxRefresher through its
 * test-visible constructor.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.annotations.VisibleForTesting;

@VisibleForTesting
interface BoundingBoxUpdater {
	void update(ImageDataset dataset);
}
