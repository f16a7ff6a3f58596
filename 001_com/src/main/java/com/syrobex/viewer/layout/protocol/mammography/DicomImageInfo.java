/*
 * Captures, from one DICOM dataset, the values used to identify and group a mammography image.
 * These are its view, study instance UID, series date, series number, and a persistent image id
 * built from two elements of the middle value accessor. Every value is read once in the
 * constructor and afterwards only returned, so an instance does not change after construction.
 * Equality and hashing cover all five fields together, so two instances match only when every
 * value agrees, including whether each optional value is present.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectors;

import Viewer.Layout.TomosynthesisUtils;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;

public class DicomImageInfo implements ImageViewDescriptor {

    private final MammographyView view;
    /**
     * Absent when the header's series number does not parse as an integer; see parseSeriesNumber.
     */
    private final Optional seriesNumber;
    private final Optional seriesDate;
    private final Optional studyUid;
    private final PersistentImageId persistentImageId;

    public DicomImageInfo(DatasetInspector image) {
        // Fails fast with NullPointerException before any header or accessor is touched.
        Preconditions.checkNotNull(image);
        ImageDicomValueAccessor accessor = image.getMiddleValueAccessor();
        view = DatasetInspectors.getMammographyView(image);
        seriesDate = Optional.fromNullable(image.getHeader().getSeriesDate());
        studyUid = Optional.fromNullable(image.getHeader().getStudyInstanceUid());
        // Must be assigned before parseSeriesNumber runs, because that method's warning reads
        // getImageId(); assigning it later would make the warning print null instead of the id.
        persistentImageId = buildPersistentImageId(accessor);
        seriesNumber = parseSeriesNumber(image);
    }

    @Override
    public MammographyView getView() {
        return view;
    }

    @Override
    public Optional getOptionalPair() {
        return seriesDate;
    }

    @Override
    public Optional getOptionalBase() {
        return seriesNumber;
    }

    @Override
    public Optional getGroupKey() {
        return studyUid;
    }

    @Override
    public PersistentImageId getImageId() {
        return persistentImageId;
    }

    @Override
    public String toString() {
        return getView() + " studyUid[" + getGroupKey() + "] seriesNumber[" + getOptionalBase() + "] seriesDate["
                + getOptionalPair() + "] persistentImageId[" + getImageId() + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same five fields that equals compares, in a fixed order, so equal instances
        // always produce equal hash codes.
        result = prime * result + ((persistentImageId == null) ? 0 : persistentImageId.hashCode());
        result = prime * result + ((seriesDate == null) ? 0 : seriesDate.hashCode());
        result = prime * result + ((seriesNumber == null) ? 0 : seriesNumber.hashCode());
        result = prime * result + ((studyUid == null) ? 0 : studyUid.hashCode());
        result = prime * result + ((view == null) ? 0 : view.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DicomImageInfo other = (DicomImageInfo) obj;
        // Each field is compared null-safely, although the three Optional fields are never null
        // after construction.
        if (persistentImageId == null) {
            if (other.persistentImageId != null) {
                return false;
            }
        } else if (!persistentImageId.equals(other.persistentImageId)) {
            return false;
        }
        if (seriesDate == null) {
            if (other.seriesDate != null) {
                return false;
            }
        } else if (!seriesDate.equals(other.seriesDate)) {
            return false;
        }
        if (seriesNumber == null) {
            if (other.seriesNumber != null) {
                return false;
            }
        } else if (!seriesNumber.equals(other.seriesNumber)) {
            return false;
        }
        if (studyUid == null) {
            if (other.studyUid != null) {
                return false;
            }
        } else if (!studyUid.equals(other.studyUid)) {
            return false;
        }
        if (view == null) {
            if (other.view != null) {
                return false;
            }
        } else if (!view.equals(other.view)) {
            return false;
        }
        return true;
    }

    private Optional parseSeriesNumber(DatasetInspector image) {
        try {
            // Integer.parseInt throws NumberFormatException both for non-numeric text, such as a
            // number with surrounding spaces, and for a null string. Both cases therefore end in
            // an absent value and a warning instead of a failed construction.
            return Optional.of(Integer.parseInt(image.getHeader().getSeriesNumber()));
        } catch (NumberFormatException e) {
            DebugUtilities.printWarning("Can not parse series number for " + getImageId() + ": " + e.getMessage());
            return Optional.absent();
        }
    }

    private static PersistentImageId buildPersistentImageId(ImageDicomValueAccessor accessor) {
        // Both element values must be present; Preconditions.checkNotNull throws
        // NullPointerException if either is null, which aborts the constructor.
        return TomosynthesisUtils
                .createImageId(Preconditions.checkNotNull(accessor.getElementValueString(0x01aa, null)), Preconditions
                        .checkNotNull(accessor.getElementValueString(0x003f, null)));
    }
}
