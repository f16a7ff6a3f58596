/*
 * Default updater created by BoundingBoxRefresher's public constructor; it delegates to
 * ViewLayoutUtils.updateBoundingBox.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Imaging.Dataset.ImageDataset;

final class DefaultBoundingBoxUpdater implements BoundingBoxUpdater {
	@Override
	public void update(ImageDataset dataset) {
		ViewLayoutUtils.updateBoundingBox(dataset);
	}
}
