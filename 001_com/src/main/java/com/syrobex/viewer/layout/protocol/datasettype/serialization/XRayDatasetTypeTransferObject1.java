/*
 * Converts an XRayDatasetType to a label, a list of view position DICOM strings and a match, and
 * back again. The constructor refuses to serialize UNKNOWN. readResolve looks each string up and
 * returns the unsupported singleton if any comes back UNKNOWN. Otherwise it widens a lone position
 * to its full view direction set before building the dataset type.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.dicom.ViewPosition;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.ViewDirection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Transfer object for deserializing XRayDatasetTypes.
 * 
 * <p>
 * If a deserialized XRayDatasetType contains the value
 * ViewPosition.UNKNOWN, we will fall back to UnsupportedDatasetType.
 */
public class XRayDatasetTypeTransferObject1 {
    private String mLabel;
    private List mViewPositions;
    private Match mMatchExpression;

    // required for serialization
    public XRayDatasetTypeTransferObject1() {
        // The no-argument constructor starts with an empty list rather than null.
        mViewPositions = new ArrayList();
    }

    public XRayDatasetTypeTransferObject1(XRayDatasetType ds) {
        // Rejecting UNKNOWN here means a serialized form can hold it only if the lookup in
        // readResolve produces it.
        if (ds.getViewPositions().contains(ViewPosition.UNKNOWN)) {
            throw new IllegalArgumentException("Cannot serialize XRayDatasetTypes with ViewPosition.UNKNOWN");
        }

        mLabel = ds.getLabel();
        mViewPositions = new ArrayList();
        mMatchExpression = new Match(ds.getDicomMatch());
        for (ViewPosition viewPosition : (Set<ViewPosition>)ds.getViewPositions()) {
            mViewPositions.add(viewPosition.getDicomString());
        }
    }

    public DatasetType readResolve() {
        // A HashSet drops duplicates, so two equal stored strings count as one position and still
        // qualify for widening below.
        Set viewPositions = new HashSet();
        for (String dicomString : (List<String>)mViewPositions) {
            viewPositions.add(ViewPosition.lookup(dicomString));
        }

        // A single stored view position is widened to the current PA/AP or LAT view positions.
        if (viewPositions.contains(ViewPosition.UNKNOWN)) {
            return UnsupportedDatasetType.INSTANCE;
        } else if (viewPositions.size() == 1) {
            final ViewPosition singleViewPosition = (ViewPosition)viewPositions.iterator().next();
            if (ViewDirection.PA_AP.getViewPositions().contains(singleViewPosition)) {
                viewPositions = ViewDirection.PA_AP.getViewPositions();
            } else if (ViewDirection.LAT.getViewPositions().contains(singleViewPosition)) {
                viewPositions = ViewDirection.LAT.getViewPositions();
            }
        }

        return new XRayDatasetType(mLabel, mMatchExpression, viewPositions);
    }
}
