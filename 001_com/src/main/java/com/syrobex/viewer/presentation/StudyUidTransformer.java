/*
 * Maps a SliceViewport to its dataset's study instance UID, which is the key used for grouping;
 * any other input throws ClassCastException.
 */
package com.syrobex.viewer.presentation;

import Viewer.Imaging.SliceDisplay.SliceViewport;

import org.apache.commons.collections.Transformer;

final class StudyUidTransformer implements Transformer {

	@Override
	public Object transform(Object input) {
		SliceViewport current = (SliceViewport) input;
		return current.getDatasetView().getSeriesHeader().getStudyInstanceUid();
	}
}
