/*
 * Wraps another MeasurementCreator so that it creates a tool only for datasets that pass a check.
 * The check is PresentationAnnotationApplier.applyReferencedImage, given the stored study UID,
 * transform, presentation type and allowed items together with the dataset's study and frame of
 * reference.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.MeasurementCreator;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

final class ModifiedSliceFilter implements MeasurementCreator {

	final String studyUid;
	final ImageGridTransform transform;
	final String presentationType;
	final List allowedItems;
	final MeasurementCreator delegate;

	ModifiedSliceFilter(String studyUid, ImageGridTransform transform, String presentationType, List allowedItems,
			MeasurementCreator delegate) {
		this.studyUid = studyUid;
		this.transform = transform;
		this.presentationType = presentationType;
		this.allowedItems = allowedItems;
		this.delegate = delegate;
	}

	@Override
	public MeasurementTool create(ImageDataset dataset, ImageId id) {
		// With a null argument, neither the applier nor the delegate is called, and the result is
		// null.
		if (dataset == null || id == null)
			return null;
		// A rejected dataset also yields null, so callers must treat null as "no tool for this
		// slice".
		if (!PresentationAnnotationApplier.applyReferencedImage(studyUid, transform, dataset.getSeries().getStudy(), presentationType,
				allowedItems, dataset.getFrameOfReference()))
			return null;
		return delegate.create(dataset, id);
	}
}
