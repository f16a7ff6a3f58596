/*
 * Turns raw presentation DICOM objects into measurement creators and adds their measurements to a
 * viewer stack. The constructor tries each raw object in turn. Each is parsed into a
 * KeyImageReference whose references a PresentationCollector appends to a list. The first object
 * giving a non-empty list wins and the rest are ignored. applyAnnotations asks each creator for a
 * measurement on the stack's dataset. The static helpers wrap a creator in a ModifiedSliceFilter
 * and check whether a series' first referenced image matches a frame of reference and calibration.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.MeasurementCreator;
import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.KeyImage.CalibrationMatcher;
import Viewer.KeyImage.KeyImageOperation;
import Viewer.KeyImage.KeyImageReference;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridTransform;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PresentationAnnotationApplier {

    /**
     * Creators produced by the constructor; this holds the empty list when no raw object yields
     * any creator.
     */
    private final List presentations;

    public PresentationAnnotationApplier(List rawData) {
        presentations = parsePresentations(rawData);
    }

    public void applyAnnotations(ViewerStack stack) {
        for (Object object : presentations) {
            MeasurementCreator presentation = (MeasurementCreator) object;
            ImageDataset dataset = stack.getDataset();
            MeasurementTool measurement = presentation.create(dataset, dataset.getImageId3());
            // A null result means the creator made nothing for this dataset; it is skipped rather
            // than added.
            if (measurement != null) {
                stack.getMeasurements().add(measurement);
            }
        }
    }

    private static List parsePresentations(List presentations) {
        // Stops at the first object that yields creators. For example, with raw objects [A, B],
        // where A yields none and B yields two, the result is B's two creators.
        for (Object object : presentations) {
            DicomObject obj = (DicomObject) object;
            try {
                List parsed = parsePresentation(obj);
                if (parsed != null && !parsed.isEmpty()) {
                    return parsed;
                }
            } catch (DicomException e) {
                // A parse failure is logged and the next object is tried; if every object fails or
                // yields nothing, the result is the empty list.
                DebugManager.getDefault().printException("Unable to parse presentation DICOM object", e);
            }
        }
        return Collections.emptyList();
    }

    private static List parsePresentation(DicomObject presentation) throws DicomException {
        KeyImageReference image = new KeyImageReference(presentation, false);
        ArrayList list = Lists.newArrayList();
        // The collector appends into list as the references are visited, so the returned list
        // holds whatever the collector added.
        image.visitReferences(newCollector(list), false);
        return list;
    }

    private static KeyImageOperation newCollector(List list) {
        return new PresentationCollector(list);
    }

    static MeasurementCreator createPresentation(List allowedItems, MeasurementCreator creator,
                                                 ImageGridTransform transform, final String referenceUid,
                                                 String studyUid) {
        // The constructor takes the arguments in a different order from this method's parameters:
        // referenceUid, transform, studyUid, allowedItems, creator.
        return new ModifiedSliceFilter(referenceUid, transform, studyUid, allowedItems, creator);
    }

    static boolean applyReferencedImage(String referenceUid, ImageGridTransform transform, Study2 study,
                                        String seriesInstanceUid, List referencedImages,
                                        FrameOfReference frameOfReference) {
        // Only the first referenced image is examined; get(0) runs before any other check, so an
        // empty list throws IndexOutOfBoundsException.
        ReferencedImageIdentifier presentationRef = (ReferencedImageIdentifier) referencedImages.get(0);
        Series2 series = findSeriesByUid(study, seriesInstanceUid);

        if (series == null) {
            return false;
        }
        if (!series.hasDataset()) {
            return false;
        }

        ImageId imageId = series.getImageId(presentationRef.getSopInstanceUid(), presentationRef.getFrameNumber());
        ImageDataset dataset = series.getFrameById(imageId);
        if (dataset == null) {
            return false;
        }

        // This is a reference comparison, so the dataset must hold the very same FrameOfReference
        // object, not just an equal one.
        if (dataset.getFrameOfReference() != frameOfReference) {
            return false;
        }

        // Once series, dataset and frame of reference all pass, the result is decided by the
        // calibration match alone.
        return CalibrationMatcher.isCalibrationMatch(referenceUid, transform, dataset, imageId);
    }

    /**
     * Linear search returning the first series whose UID equals seriesInstanceUid, or null if none
     * does.
     */
    private static Series2 findSeriesByUid(Study2 study, String seriesInstanceUid) {
        List seriesList = study.getSeriesList();

        for (Object object : seriesList) {
            Series2 current = (Series2) object;
            if (current.getSeriesInstanceUid().equals(seriesInstanceUid)) {
                return current;
            }
        }
        return null;
    }
}
