/*
 * Derives pixel spacing in millimetres from ultrasound region data supplied by an
 * UltrasoundRegionDataProvider. A region qualifies only if its spatial format is 1, both physical
 * units are 3, both physical deltas are present and all four region location bounds are present.
 * When more than one region qualifies, they must all have identical deltas, or no result is given.
 * The deltas of the first qualifying region are multiplied by 10 and returned as {y, x}: as
 * absolute values from getPixelSpacing, and with their signs kept from getRealPhysicalDeltaInMm.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extracts the pixelSpacing for data provider implementing {@link UltrasoundRegionDataProvider}.
 */
public class UltrasoundRegionPixelSpacingExtractor {

    /**
     * Deltas from the provider are multiplied by this, so a delta of 0.02 becomes 0.2.
     */
    private static final Double MM_PER_CM = 10.0;

    private final UltrasoundRegionDataProvider mDataProvider;

    public UltrasoundRegionPixelSpacingExtractor(UltrasoundRegionDataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public Double[] getPixelSpacing() {
        // Passing true means the conflict warning is printed on this path only.
        List<Integer> indexes = getValidRegionIndexes(true);
        if (indexes.isEmpty()) {
            // Returns null, not an empty array, when mDataProvider is null, no region qualifies,
            // or the regions conflict.
            return null;
        }
        return extractPixelSpacing(indexes.get(0));
    }

    private List<Integer> getValidRegionIndexes(boolean printWarning) {
        // A null provider yields no regions instead of failing on the first provider call.
        if (mDataProvider == null) {
            return Collections.emptyList();
        }

        List<Integer> indexes = validateRegions();
        if (hasConflictingRegions(indexes)) {
            if (printWarning) {
                DebugUtilities.printWarning("The image has conflicting ultrasound regions. "
                        + "Physical deltas are different for at least two regions. "
                        + "Ultrasound region won't be used to compute the PixelSpacing.");
            }
            return Collections.emptyList();
        }
        return indexes;
    }

    public Double[] getRealPhysicalDeltaInMm() {
        List<Integer> indexes = getValidRegionIndexes(false);
        if (indexes.isEmpty()) {
            return null;
        }

        Integer index = indexes.get(0);
        // The signs are kept here, unlike extractPixelSpacing, so a delta of -0.01 gives -0.1.
        Double pdy = mDataProvider.getPhysicalDeltaY(index) * MM_PER_CM;
        Double pdx = mDataProvider.getPhysicalDeltaX(index) * MM_PER_CM;
        return new Double[] {pdy, pdx};
    }

    Double[] extractPixelSpacing(Integer index) {
        // Math.abs drops direction, so a delta of -0.05 gives 0.5.
        Double pdY = Math.abs(mDataProvider.getPhysicalDeltaY(index) * MM_PER_CM);
        Double pdX = Math.abs(mDataProvider.getPhysicalDeltaX(index) * MM_PER_CM);
        return new Double[] {pdY, pdX};
    }

    boolean hasConflictingRegions(List<Integer> indexes) {
        // Zero or one region cannot conflict.
        if (indexes.size() <= 1) {
            return false;
        }

        Double pdx = mDataProvider.getPhysicalDeltaX(indexes.get(0));
        Double pdy = mDataProvider.getPhysicalDeltaY(indexes.get(0));

        for (Integer index : indexes) {
            // Uses exact Double.equals, so 0.1 and 0.10000001 count as a conflict; the loop also
            // compares the first index with itself, which always matches.
            if (!mDataProvider.getPhysicalDeltaX(index).equals(pdx)
                    || !mDataProvider.getPhysicalDeltaY(index).equals(pdy)) {
                return true;
            }
        }
        return false;
    }

    List<Integer> validateRegions() {
        List<Integer> validIndexes = new ArrayList<Integer>();
        // Indexes are added in ascending order, so indexes.get(0) in callers is the lowest
        // qualifying region.
        for (int index = 0, nbRegions = mDataProvider.getNumberOfRegions(); index < nbRegions; index++) {
            if (isRegionValid(index)) {
                validIndexes.add(index);
            }
        }
        return validIndexes;
    }

    boolean isRegionValid(Integer index) {
        // The && short-circuits, so a failed check stops the later ones; deltas are confirmed
        // non-null here before hasConflictingRegions and the extractors unbox them.
        return isSpatialFormatSupported(index)
                && arePhysicalUnitsSupported(index)
                && arePhysicalDeltasValid(index)
                && areRegionLocationsValid(index);
    }

    boolean areRegionLocationsValid(Integer index) {
        return mDataProvider.getRegionLocationMinX0(index) != null
                && mDataProvider.getRegionLocationMinY0(index) != null
                && mDataProvider.getRegionLocationMaxX1(index) != null
                && mDataProvider.getRegionLocationMaxY1(index) != null;
    }

    boolean arePhysicalDeltasValid(Integer index) {
        return mDataProvider.getPhysicalDeltaX(index) != null
                && mDataProvider.getPhysicalDeltaY(index) != null;
    }

    boolean arePhysicalUnitsSupported(Integer index) {
        Integer pux = mDataProvider.getPhysicalUnitsX(index);
        Integer puy = mDataProvider.getPhysicalUnitsY(index);
        if (pux == null || puy == null) {
            return false;
        }

        // Both axes must be 3; a region where only one axis matches is rejected.
        return pux.equals(3) && puy.equals(3);
    }

    boolean isSpatialFormatSupported(Integer index) {
        Integer value = mDataProvider.getRegionSpatialFormat(index);
        return value != null && value.equals(1);
    }
}
