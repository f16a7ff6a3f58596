/*
 * A KeyImageOperation that only collects results. addAll builds a presentation through
 * PresentationAnnotationApplier and appends it to the list the caller passed in, so the caller
 * reads results from its own list afterwards. The other two operations do nothing and report
 * success.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.MeasurementCreator;
import MelvaVo.AreaLabelingProcessor;

import Viewer.KeyImage.KeyImageOperation;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

final class PresentationCollector implements KeyImageOperation {
	final List results;

	PresentationCollector(List resultAccumulator) {
		this.results = resultAccumulator;
	}

	@Override
	public boolean addAll(List slices, MeasurementCreator prototype, ImageGridTransform portTransform,
			String modifiedPresentationType, String frameName) throws DicomException {
		// The prototype is probed with null arguments. A creator that returns null, or anything
		// other than an AreaLabelingProcessor, on that call adds nothing, yet addAll still returns
		// true.
		if (prototype.create(null, null) instanceof AreaLabelingProcessor) {
			results.add(PresentationAnnotationApplier.createPresentation(slices, prototype, portTransform, modifiedPresentationType,
					frameName));
		}
		return true;
	}

	@Override
	public void applyPixelSpacing(List slices, double ratio, ImageGridTransform portTransform, String frameName) throws DicomException {
	}

	@Override
	public boolean addIfCalibrated(String transformType, List slices, MeasurementCreator prototype, ImageGridTransform portTransform,
			String modifiedPresentationType, boolean factor) throws DicomException {
		return true;
	}
}
