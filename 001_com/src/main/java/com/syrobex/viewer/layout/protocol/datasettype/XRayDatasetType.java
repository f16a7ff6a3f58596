/*
 * Describes CR/DX x-ray datasets by a view direction label and a set of accepted view positions,
 * and decides whether a dataset fits. The constructor fixes both labels, stores the positions and
 * sets a weight that gains a bonus when positions are given. matchesDataset requires the CR_DX
 * modality. It then either defers to isFullySatisfied with no extra condition, or, for non-scout
 * datasets, requires the middle image's view position to be in the set. hasVaryingSeriesValue
 * feeds that lookup.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.ViewPosition;
import com.syrobex.datamodels.dicom.ViewPositionInspector;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.ViewDirection;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A datasettype for XRay series.
 */
public class XRayDatasetType extends MatchDatasetType {
    /**
     * Added to computeWeight when at least one view position is set, so a base weight of 3 becomes
     * 8.
     */
    private static final int WEIGHT_BONUS = 5;

    private final String label;
    private final String shortLabel;
    private final Set viewPositions;

    public XRayDatasetType(String viewDirectionLabel, Match dataSetMatchExpression, Collection viewPositions) {
        super(dataSetMatchExpression);
        this.viewPositions = CollectionUtilities.finalSet(viewPositions);
        this.label = viewDirectionLabel;
        // The short label is derived from the direction label and serves as the view type label,
        // while getLabel returns the full label.
        this.shortLabel = ViewDirection.getShortLabel(viewDirectionLabel);
        setWeight(weightWithViewPositions());
    }

    private int weightWithViewPositions() {
        return computeWeight() + (getViewPositions().isEmpty() ? 0 : WEIGHT_BONUS);
    }

    public Set getViewPositions() {
        return viewPositions;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getViewTypeLabel() {
        return shortLabel;
    }

    @Override
    public boolean isConfigured() {
        // Passes the position set as the sole entry to allEmpty, so the answer depends only on the
        // view positions.
        return allEmpty(new Object[]{getViewPositions()});
    }

    @Override
    public boolean matchesDataset(DatasetInspector dataset, Collection allViewerDatasets,
            ControlFileLookup controlFileLookup) {
        if (!DatasetTypeMatchers.isModality(LogicalModality.CR_DX, dataset)) {
            return false;
        }
        if (isConfigured()) {
            return isFullySatisfied(true, dataset);
        } else {
            if (DatasetTypeMatchers.isScout(dataset)) {
                return false;
            }
            // The middle image's values are looked up together with the flag from
            // hasVaryingSeriesValue, and the resulting position must be in the configured set.
            ViewPosition viewPosition = ViewPositionInspector.lookup(dataset.getMiddleValueAccessor(),
                    hasVaryingSeriesValue(dataset));
            return isFullySatisfied(getViewPositions().contains(viewPosition), dataset);
        }
    }
    
    /**
     * A single-image series counts as varying. Otherwise the method collects the upper-cased
     * element 97 string of every image, using "" when absent, and reports true only if more than
     * one distinct value remains. For example, "A", "a", "B" give {"A","B"} and true, while three
     * blanks give {""} and false.
     */
    public static boolean hasVaryingSeriesValue(DatasetInspector inspector) {
        SeriesHeader header = inspector.getHeader();
        if (header.getNumberOfImages() == 1) {
            return true;
        }
        Set viewPositionsInSeries = new HashSet();
        for (ImageId imageId : header.getImageIds()) {
            String viewPosition = header.getValueAccessor(imageId).getElementValueString(97, "")
                    .toUpperCase();
            viewPositionsInSeries.add(viewPosition);
        }
        return viewPositionsInSeries.size() > 1;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((viewPositions == null) ? 0 : viewPositions.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        XRayDatasetType other = (XRayDatasetType) obj;
        // Two null sets count as equal; otherwise the sets are compared with Set.equals, which
        // ignores order.
        if (viewPositions == null) {
            if (other.viewPositions != null) {
                return false;
            }
        } else if (!viewPositions.equals(other.viewPositions)) {
            return false;
        }
        return true;
    }
}
