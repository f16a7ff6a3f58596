/*
 * Reads ultrasound region fields out of the items of sequence tag 385 through a
 * DicomValueAccessor. The static factory hands out a provider only for objects whose tag 81 string
 * maps to Modality.US, and returns null otherwise. Each per-region getter fetches the item at the
 * given index through getRegion and returns null when there is no such item. Otherwise it casts
 * one element of that item to Double, Integer or Long. getNumberOfRegions reports the item count,
 * which bounds the useful indices.
 */
package com.syrobex.lib.dicomtools;

public class DicomUltrasoundRegionDataProvider implements UltrasoundRegionDataProvider {

    private final DicomValueAccessor mValueAccessor;

    /**
     * A missing tag 81 reaches Modality.getInstance as null; only a result equal to Modality.US
     * yields a provider.
     */
    public static UltrasoundRegionDataProvider createUltrasoundRegionProvider(DicomValueAccessor dicomValueAccessor) {
        String modality = dicomValueAccessor.getElementValueString(81, null);
        if (Modality.getInstance(modality).equals(Modality.US)) {
            return new DicomUltrasoundRegionDataProvider(dicomValueAccessor);
        }
        return null;
    }

    public DicomUltrasoundRegionDataProvider(DicomValueAccessor jdi) {
        mValueAccessor = jdi;
    }

    @Override
    public Double getPhysicalDeltaX(final Integer regionIndex) {
        DicomValueAccessor region = getRegion(regionIndex);
        if (region == null) {
            return null;
        }
        return (Double) region.getElementValue(399);
    }

    @Override
    public Double getPhysicalDeltaY(Integer regionIndex) {
        DicomValueAccessor region = getRegion(regionIndex);
        if (region == null) {
            return null;
        }
        return (Double) region.getElementValue(400);
    }

    @Override
    public Integer getPhysicalUnitsX(Integer regionIndex) {
        DicomValueAccessor region = getRegion(regionIndex);
        if (region == null) {
            return null;
        }
        return (Integer) region.getElementValue(395);
    }

    @Override
    public Integer getPhysicalUnitsY(Integer regionIndex) {
        DicomValueAccessor region = getRegion(regionIndex);
        if (region == null) {
            return null;
        }
        return (Integer) region.getElementValue(396);
    }

    @Override
    public int getNumberOfRegions() {
        // Returns zero when the sequence is absent, so callers can loop from 0 to this count
        // without a null check.
        DicomValueAccessor[] sequenceArray =
                mValueAccessor.getSequence(385);
        if (sequenceArray == null) {
            return 0;
        }
        return sequenceArray.length;
    }

    @Override
    public Integer getRegionSpatialFormat(Integer regionIndex) {
        DicomValueAccessor region = getRegion(regionIndex);
        if (region == null) {
            return null;
        }
        return (Integer) region.getElementValue(386);
    }

    @Override
    public Long getRegionLocationMinX0(Integer regionIndex) {
        DicomValueAccessor region = getRegion(regionIndex);
        if (region == null) {
            return null;
        }
        return (Long) region.getElementValue(389);
    }

    @Override
    public Long getRegionLocationMinY0(Integer regionIndex) {
        DicomValueAccessor region = getRegion(regionIndex);
        if (region == null) {
            return null;
        }
        return (Long) region.getElementValue(390);
    }

    @Override
    public Long getRegionLocationMaxX1(Integer regionIndex) {
        DicomValueAccessor region = getRegion(regionIndex);
        if (region == null) {
            return null;
        }
        return (Long) region.getElementValue(391);
    }

    @Override
    public Long getRegionLocationMaxY1(Integer regionIndex) {
        DicomValueAccessor region =
                getRegion(regionIndex);
        if (region == null) {
            return null;
        }
        return (Long) region.getElementValue(392);
    }

    /**
     * Every per-region getter goes through here; a null from getSequenceItem is what makes them
     * return null.
     */
    private DicomValueAccessor getRegion(Integer regionIndex) {
        return mValueAccessor.getSequenceItem(385, regionIndex);
    }
}
