/*
 * Matches any dataset whose series modality is PR and ignores the other datasets, the control file
 * lookup and the modality-match flag. It has a fixed label, an empty DICOM match clause, an empty
 * view-options label and zero weight. All instances are equal.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import com.syrobex.lib.dicomtools.Modality;

import java.util.Collection;

public class KeyImagesDatasetType implements DatasetType {

    @Override
    public String getLabel() {
        return "KEY IMAGES";
    }

    @Override
    public String getViewTypeLabel() {
        return getLabel();
    }

    @Override
    public boolean matches(final DatasetInspector di, final Collection<DatasetInspector> loadedImageSets,
            final ControlFileLookup controlFileLookup, final boolean isModalityMatch) {
        return isKeyImageSeries(di);
    }

    /**
     * Maps the header's series modality string to a Modality and compares it by identity with PR.
     */
    public static boolean isKeyImageSeries(final DatasetInspector di) {
        String seriesModality = di.getHeader().getSeriesModality();
        return Modality.PR == Modality.getInstance(seriesModality);

    }

    /**
     * The class-based hash agrees with equals, which treats every instance as equal.
     */
    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof KeyImagesDatasetType;
    }

    @Override
    public Match getDicomMatch() {
        return new Match(new Clause());
    }

    @Override
    public String makeViewOptionsLabel(final String patientName, final String patientID, final String patientDOB,
            final String patientStudy, final String superClassMatch) {
        return "";
    }

    @Override
    public int getMatchingWeight() {
      return 0;
    }
}
