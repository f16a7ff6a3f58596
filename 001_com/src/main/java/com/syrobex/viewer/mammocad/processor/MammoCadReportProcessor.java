/*
 * Indexes CAD reports per image and per series, keeps the newest report for each image and serves
 * per-image CadResult objects by SOP instance UID. Each indexed image joins its series'
 * DetectionAggregate, whose totals are recomputed once after every report that applied to at least
 * one image.
 */
package com.syrobex.viewer.mammocad.processor;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.ImageCadResult;
import com.syrobex.viewer.mammocad.model.ImageReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MammoCadReportProcessor implements CadResultSource {
	private final Map reportByImage = new HashMap();
	private final Map resultByUid = new HashMap();
	private final Map aggregateBySeries = new HashMap();
	
	public void indexReport(ImageCadResult report, String seriesUid) {
		boolean reportApplies = false;
		DetectionAggregate relevantAggregate = null;
		ReportImageIndex imageIndex = null;

		for (ImageReference image : (List<ImageReference>) report.getImageReferences()) {
			ReferencedImageIdentifier imageIdentifier = image.getIdentifier();
			if (!isLatestReport(report, imageIdentifier)) continue;

			reportApplies = true;
			relevantAggregate = addToAggregate(seriesUid, imageIdentifier.getSopInstanceUid());
			// The report-level index is built lazily, once per report and only if some image
			// applies, because it builds the report's tree and renderer.
			if (imageIndex == null) imageIndex = new ReportImageIndex(report);
			
			reportByImage.put(imageIdentifier, report);
			CadResult result = new CadResult(relevantAggregate, image, imageIndex.getGroup(imageIdentifier),
					imageIndex.getRenderer(), imageIndex.getDetected(imageIdentifier), imageIndex.getFailed(imageIdentifier),
					imageIndex.getManufacturer());
			resultByUid.put(imageIdentifier.getSopInstanceUid(), result);
		}
		if (reportApplies) {
			// All images of one call share seriesUid, so this single aggregate covers every result
			// just added, and recomputing after the loop sums their counts once.
			relevantAggregate.collectFrom(resultByUid);
		}
	}

	public void clear() {
		resultByUid.clear();
		reportByImage.clear();
		aggregateBySeries.clear();
	}

	@Override
	public CadResult getResult(String sopInstanceUid) {
		return (CadResult) resultByUid.get(sopInstanceUid);
	}

	private DetectionAggregate addToAggregate(String seriesUid, String sopInstanceUid) {
		DetectionAggregate seriesAggregate = (DetectionAggregate) aggregateBySeries.get(seriesUid);
		if (seriesAggregate == null) {
			seriesAggregate = new DetectionAggregate();
			aggregateBySeries.put(seriesUid, seriesAggregate);
		}
		seriesAggregate.addSopUid(sopInstanceUid);
		return seriesAggregate;
	}

	private boolean isLatestReport(ImageCadResult report, ReferencedImageIdentifier image) {
		ImageCadResult prevReport = (ImageCadResult) reportByImage.get(image);
		// Only a stored report with a strictly later date blocks the incoming one; with an equal
		// date the incoming report replaces the stored one.
		return prevReport == null || !prevReport.getDate().after(report.getDate());
	}

	public enum ImageCadDetectionStatus {
		NOT_ATTEMPTED,
		FAILED,
		SUCCEEDED,
		PARTIALLY_SUCCEEDED;
	}
}
