/*
 * Immutable pairing of a referenced SopPair with a SpatialLocationsPreserved value, compared and
 * hashed over both parts. The nested enum maps between its constants and the text values YES, NO
 * and REORIENTED_ONLY: parseDicomValue reads text into a constant, and getDicomValue or toString
 * writes it back.
 */
package com.syrobex.lib.imaging;

/*
 * Describes a source image referenced in the Source Image Sequence.
 */
public final class SourceImageDescriptor
{
    /**
     * May be null; equals and hashCode allow for that.
     */
    private final SopPair mReferencedSop;
    private final SpatialLocationsPreserved mSpatialLocationsPreserved;

    /**
     * 
     * @param referencedSop referenced SOP class and instance
     * @param spatialLocationsPreserved Spatial Locations Preserved value
     */
    public SourceImageDescriptor(SopPair referencedSop, SpatialLocationsPreserved spatialLocationsPreserved)
    {
        mReferencedSop = referencedSop;
        mSpatialLocationsPreserved = spatialLocationsPreserved;
    }

    public SopPair getReferencedSop()
    {
        return mReferencedSop;
    }

    public SpatialLocationsPreserved getSpatialLocationsPreserved()
    {
        return mSpatialLocationsPreserved;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mReferencedSop == null) ? 0 : mReferencedSop.hashCode());
        // Enum hashCode is identity-based, so this hash can differ between JVM runs even for equal
        // descriptors.
        result = prime * result + ((mSpatialLocationsPreserved == null) ? 0 : mSpatialLocationsPreserved.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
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
        // Referenced pairs compare through SopPair.equals, while enum constants compare by
        // identity, since each constant exists once.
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

    /**
     * Enumeration of acceptable Spatial Locations Preserved values
     */
    public enum SpatialLocationsPreserved
    {
        YES("YES"),
        NO("NO"),
        REORIENTED_ONLY("REORIENTED_ONLY");

        /**
         * The text matched by parseDicomValue; set once per constant.
         */
        private String mDicomValue;

        private SpatialLocationsPreserved(String dicomValue)
        {
            mDicomValue = dicomValue;
        }

        public String getDicomValue()
        {
            return mDicomValue;
        }

        @Override
        public String toString()
        {
            // Returns the same text that parseDicomValue accepts, so a constant written out with
            // toString reads back to itself.
            return getDicomValue();
        }

        public static SpatialLocationsPreserved parseDicomValue(String value)
        {
            // Null, or any text that does not match exactly (case matters, so "yes" fails), gives
            // null rather than an exception, so callers must check the result.
            if (value == null)
                return null;

            for (SpatialLocationsPreserved v : SpatialLocationsPreserved.values()) {
                if (v.getDicomValue().equals(value))
                    return v;
            }
            return null;
        }
    }
}
