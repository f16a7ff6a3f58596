package com.syrobex.lib.imaging;

/**
 * <p>
 * This class describes characteristics of a source image - namely:
 * <ul>
 *     <li>A pair of matched SOP Class UID... SOP Instance UID attributes unique to the referenced image</li>
 *     <li>A value for the "spatial locations preserved" check</li>
 * </ul>
 * </p>
 */
public final class SourceImageDescriptor {

    /**
     * Each constant's DICOM string matches its enum name exactly.
     */
    public enum SpatialLocationsPreserved {
        YES("YES"),
        NO("NO"),
        REORIENTED_ONLY("REORIENTED_ONLY");

        private String mDicomValue;
        private SpatialLocationsPreserved(final String dicomValue) {
            this.mDicomValue = dicomValue;
        }

        public String getDicomValue() {
            return mDicomValue;
        }

        @Override
        public String toString() {
            return getDicomValue();
        }

        /**
         * Returns a {@link SpatialLocationsPreserved} corresponding to the provided <code>String</code>
         * parameter <code>value</code>.
         * Returns <code>null</code> if <code>value</code> does not correspond to any of the fixed defined String values
         * representing "spatial locations preserved" defined in the DICOM standard; specifically,
         * <code>null</code> is returned if
         * <code>value</code> is not equal to one of <code>[YES, NO, or REORIENTED_ONLY].</code>
         *
         * @param value The String value to parse
         *
         * @return A {@link SpatialLocationsPreserved} corresponding to the String representation in
         * <code>value</code>, or <code>null</code> if the provided <code>value</code> is invalid.
         */
        public static SpatialLocationsPreserved parseDicomValue(final String value) {
            // A null value returns null instead of throwing.
            if (value == null) {
                return null;
            }

            final SpatialLocationsPreserved[] values = SpatialLocationsPreserved.values();
            for (int i = 0; i < values.length; i++) {
                // Matching is exact and case-sensitive, so "yes" or " YES" returns null.
                if (values[i].getDicomValue().equals(value)) {
                    return values[i];
                }
            }

            return null;
        }
    }

    private final SopPair mReferencedSop;
    private final SpatialLocationsPreserved mSpatialLocationsPreserved;

    /**
     * Either argument may be null; equals and hashCode treat null fields as equal to each other.
     */
    public SourceImageDescriptor(final SopPair referencedSop,
            final SpatialLocationsPreserved spatialLocationsPreserved) {
        this.mReferencedSop = referencedSop;
        this.mSpatialLocationsPreserved = spatialLocationsPreserved;
    }

    public SopPair getReferencedSop() {
        return mReferencedSop;
    }

    public SpatialLocationsPreserved getSpatialLocationsPreserved() {
        return mSpatialLocationsPreserved;
    }

    /**
     * Both fields feed hashCode and equals, so two descriptors are equal only when the SOP pair
     * and the preserved value both match.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mReferencedSop == null) ? 0 : mReferencedSop.hashCode());
        result = prime * result + ((mSpatialLocationsPreserved == null) ? 0 : mSpatialLocationsPreserved.hashCode());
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
        SourceImageDescriptor other = (SourceImageDescriptor)obj;
        if (mReferencedSop == null) {
            if (other.mReferencedSop != null) {
                return false;
            }
        } else if (!mReferencedSop.equals(other.mReferencedSop)) {
            return false;
        }
        if (mSpatialLocationsPreserved == null) {
            if (other.mSpatialLocationsPreserved != null) {
                return false;
            }
        } else if (!mSpatialLocationsPreserved.equals(other.mSpatialLocationsPreserved)) {
            return false;
        }
        return true;
    }

}
