/*
 * Bundles the CAD outcome for one image: its reference, the overlays drawn from its finding
 * subtree, per-code finding counts and a detection status derived from which codes succeeded or
 * failed. The series-wide DetectionAggregate is shared with the other results of the same series
 * and is read only when status text is requested, so the totals shown reflect the latest
 * recomputation of that aggregate.
 */
package com.syrobex.viewer.mammocad.processor;

import MelvaVo.MassCalcificationCounter;
import MelvaVo.ModelTreeNode;

import com.syrobex.viewer.mammocad.model.DeviceManufacturer;
import com.syrobex.viewer.mammocad.model.ImageReference;
import com.syrobex.viewer.mammocad.processor.MammoCadReportProcessor.ImageCadDetectionStatus;
import com.syrobex.viewer.mammocad.rendering.FindingRenderProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CadResult {

    private final ImageReference image;
    private final List overlays;
    private final DetectionAggregate aggregate;
    private final Map detectionCounts;
    private final ImageCadDetectionStatus status;
    private final Set failures;
    private final DeviceManufacturer manufacturer;

    CadResult(DetectionAggregate aggregate, ImageReference image, ModelTreeNode imageTree,
              FindingRenderProvider renderer, Set detected, Set failed,
              DeviceManufacturer manufacturer) {
        this.aggregate = aggregate;
        this.image = image;
        // With no renderer, as for a manufacturer or license that has no provider, the image gets
        // an empty overlay list rather than null.
        this.overlays = renderer == null ? Collections.emptyList() : renderer.render(imageTree);
        this.detectionCounts = MassCalcificationCounter.countMassCalcifications(imageTree);
        this.status = computeStatus(detected, failed);
        this.failures = failed;
        this.manufacturer = manufacturer;
    }

    public List getOverlays() {
        return overlays;
    }

    public String[] getStatusText() {
        int detectedCount = 0;
        int totalSeriesCount = 0;
        // Counts are summed only for the two success states; otherwise both stay 0 and the
        // formatter ignores them. For an image with counts {Calc: 1, Mass: 2} in a series whose
        // other image has {Mass: 1}, this yields 3 and 4, shown as "CAD: 3 / 4".
        if (status == ImageCadDetectionStatus.SUCCEEDED || status == ImageCadDetectionStatus.PARTIALLY_SUCCEEDED) {
            for (Integer detectionCount : (Collection<Integer>) detectionCounts.values()) {
                detectedCount += detectionCount;
            }
            for (Integer totalCount : (Collection<Integer>) aggregate.getCountsBySequence().values()) {
                totalSeriesCount += totalCount;
            }
        }
        return CadStatusFormatter.buildStatusText(status, failures, detectedCount, totalSeriesCount);
    }
    
    Map getCounts() {
        return detectionCounts;
    }

    public ImageReference getImage() {
        return image;
    }

    public DeviceManufacturer getManufacturer() {
        return manufacturer;
    }

    /**
     * A non-empty detected set means success, and failures on top make it partial; both empty, as
     * for an image named by no operating point, gives NOT_ATTEMPTED.
     */
    private static ImageCadDetectionStatus computeStatus(Set detected, Set failed) {
        boolean hasDetected = detected.size() > 0;
        boolean hasFailed = failed.size() > 0;

        if (hasDetected && !hasFailed) return ImageCadDetectionStatus.SUCCEEDED;
        if (hasDetected && hasFailed) return ImageCadDetectionStatus.PARTIALLY_SUCCEEDED;
        if (!hasDetected && hasFailed) return ImageCadDetectionStatus.FAILED;
        return ImageCadDetectionStatus.NOT_ATTEMPTED;
    }
}
