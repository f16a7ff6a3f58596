package com.syrobex.lib.j2cprotocol;

import kdu_jni.Kds_client_roi;
import kdu_jni.KduException;
import kdu_jni.Kdu_coords;
import kdu_jni.Kdu_dims;

/**
 * Region of interest class.
 * Holds region of interest information and converts it to and from
 * a Kds_client_roi.
 *
 */
public class RegionOfInterest {
    /**
     * Client representation.
     */
    private Kds_client_roi mKdsClientRoi = null;

    /**
     * First Image Component
     */
    private int mFirstImageComponent = 0;

    /**
     * Number of Image Components
     */
    private int mNumberOfImageComponents = 1;

    /**
     * Discarded Resolution Levels
     */
    private int mDiscardedResolutionLevels = 0;

    /**
     * Left Coordinate
     */
    private int mLeftCoordinate = 0;

    /**
     * Upper Coordinate
     */
    private int mUpperCoordinate = 0;

    /**
     * Width
     */
    private int mWidth = 0;

    /**
     * Height
     */
    private int mHeight = 0;

    /**
     * Compression Fraction
     */
    private double mCompressionFraction = 0;

    /**
     * Creates a RegionOfInterest instance from the given values
     */
    public RegionOfInterest(int firstImageComponent, int numberOfImageComponents, int discardedResolutionLevels,
                            int leftCoordinate, int upperCoordinate, int width, int height,
                            double compressionFraction) {
        mFirstImageComponent       = firstImageComponent;
        mNumberOfImageComponents   = numberOfImageComponents;
        mDiscardedResolutionLevels = discardedResolutionLevels;
        mLeftCoordinate            = leftCoordinate;
        mUpperCoordinate           = upperCoordinate;
        mWidth                     = width;
        mHeight                    = height;
        mCompressionFraction       = compressionFraction;
    }

    /**
     * Copy constructor
     * @param other The original, to be copied
     */
    public RegionOfInterest(RegionOfInterest other) {
        // The copy takes only the field values, not the other instance's Kds_client_roi, which is
        // rebuilt on demand.
        this(other.getFirstImageComponent(), other.getNumberOfImageComponents(),
             other.getDiscardedResolutionLevels(), other.getLeftCoordinate(),
             other.getUpperCoordinate(), other.getWidth(), other.getHeight(),
             other.getCompressionFraction());
    }

    /**
     * Creates a new RegionOfInterest instance with the Kds_client_roi passed in
     * and a compression fraction of 1.0
     * @param source The Kds_client_roi to associate with this instance.  Must not be null
     * @throws J2cProtocolException if reading the source fails
     */
    public RegionOfInterest(Kds_client_roi source)
    throws J2cProtocolException {
        this(source, 1.0);
    }

    /**
     * Creates a new RegionOfInterest instance with the Kds_client_roi and compression
     * fraction passed in.
     * @param source The Kds_client_roi to associate with this instance.  Must not be null.
     * @param compressionFraction The compression fraction of this region.
     * @throws J2cProtocolException if reading the source fails
     */
    public RegionOfInterest(Kds_client_roi source, double compressionFraction)
    throws J2cProtocolException {
        // The source is kept as is, so later setters on the fields drop it and getKdsClientRoi
        // rebuilds a new roi from the fields.
        mKdsClientRoi = source;
        initialize(source, compressionFraction);
    }

    /**
     * Creates a new RegionOfInterest instance from a serialized Kds_client_roi
     * followed by four bytes holding the compression fraction as an int.
     * @param serializedKdsClientRoi Data array to parse.
     * @throws J2cProtocolException if deserialization fails or the parsed
     *    Kds_client_roi cannot be read
     */
    public RegionOfInterest(byte[] serializedKdsClientRoi)
    throws J2cProtocolException {
        mKdsClientRoi = new Kds_client_roi();
        int offset;
        try {
            offset = mKdsClientRoi.Deserialize(serializedKdsClientRoi, serializedKdsClientRoi.length);
        } catch (KduException e) {
            throw new J2cProtocolException(e.toString());
        }
        // The trailing int encodes the fraction scaled by Integer.MAX_VALUE, so an int of
        // Integer.MAX_VALUE reads back as 1.0 and 0 as 0.0. The four bytes are read from the
        // offset that Deserialize returned.
        double compressionFraction = deserializeInt(serializedKdsClientRoi, offset) / (double)Integer.MAX_VALUE;

        // The deserialized roi is kept in mKdsClientRoi, so getKdsClientRoi returns it rather than
        // rebuilding one from the fields.
        initialize(mKdsClientRoi, compressionFraction);
    }

    /**
     * Parses the source Kds_client_roi into integers for use in this instance.
     * @param source A valid Kds_client_roi.
     * @param compressionFraction The compression fraction of this region.
     * @throws J2cProtocolException if a Kakadu call on the source fails
     */
    private void initialize(Kds_client_roi source, double compressionFraction)
    throws J2cProtocolException {
        try {
            mFirstImageComponent       = source.Get_min_component();
            mNumberOfImageComponents   = source.Get_num_components();
            mDiscardedResolutionLevels = source.Get_discard_levels();
            Kdu_dims tempKduDims       = new Kdu_dims();
            // Get_region fills the passed Kdu_dims; position gives left and upper, size gives
            // width and height.
            source.Get_region(tempKduDims);
            mLeftCoordinate            = tempKduDims.Access_pos().Get_x();
            mUpperCoordinate           = tempKduDims.Access_pos().Get_y();
            mWidth                     = tempKduDims.Access_size().Get_x();
            mHeight                    = tempKduDims.Access_size().Get_y();
            mCompressionFraction       = compressionFraction;
        } catch (KduException e) {
            throw new J2cProtocolException(e.toString());
        }
    }

    /**
     * Determines if this region of interest contains/is identical to
     * another region of interest.  RegionOfInterest is considered to
     * contain another RegionOfInterest if its Kds_client_roi contains
     * the other's and it has an equal or higher compression fraction.
     * @param other The other RegionOfInterest this instance is compared to
     * @return True for same or superset region, false otherwise
     * @throws J2cProtocolException if Kds_client_roi logic encounters an error,
     *    already catched KduException.
     */
    public boolean contains(RegionOfInterest other)
    throws J2cProtocolException {
        try {
            // Region containment is checked first; the compression fraction only decides when the
            // region already contains the other.
            if (!getKdsClientRoi().Contains(other.getKdsClientRoi())) {
                return false;
            }

            // An equal fraction counts as contained, so a region always contains a copy of itself.
            return mCompressionFraction >= other.mCompressionFraction;
        } catch (KduException e) {
            throw new J2cProtocolException(e.toString());
        }
    }

    /**
     * Getter for the associated Kds_client_roi, returns existing object
     * if this rois was set at construction or creates a new Kds_client_roi
     * from getters.
     * @return The internal Kds_client_roi
     * @throws KduException passed through from any internal Kakadu call
     */
    public Kds_client_roi getKdsClientRoi()
    throws KduException {
        // The roi is built lazily and cached; every setter except setCompressionFraction clears it
        // so it is rebuilt from current values.
        if (mKdsClientRoi == null) {
            Kdu_dims tempKduDims = new Kdu_dims();
            Kdu_coords tempCoords = tempKduDims.Access_pos();
            tempCoords.Set_x(getLeftCoordinate());
            tempCoords.Set_y(getUpperCoordinate());
            tempCoords = tempKduDims.Access_size();
            tempCoords.Set_x(getWidth());
            tempCoords.Set_y(getHeight());
            mKdsClientRoi = new Kds_client_roi(getFirstImageComponent(), getNumberOfImageComponents(),
                                               getDiscardedResolutionLevels(), tempKduDims);
        }
        return mKdsClientRoi;
    }

    /**
     * Called when one of the Kds_client_roi value setters is called to
     * reset the internal Kds_client_roi to null so it is remade when
     * getKdsClientRoi is called.
     */
    private void resetKdsClientRoi() {
        mKdsClientRoi = null;
    }

    /**
     * Serialize the internal Kds_client_roi and its compression fraction.
     * @param buffer Java byte array to serialize into.
     * @param startAddress Value passed to Kds_client_roi.Serialize; the
     *     compression fraction must end before it.
     * @return Length of serialized array
     * @throws J2cProtocolException if serialization fails with a KduException.
     */
    public int serialize(byte[] buffer, int startAddress)
    throws J2cProtocolException {
        int length = 0;
        try {
            length = getKdsClientRoi().Serialize(buffer, startAddress);
        } catch (KduException e) {
            throw new J2cProtocolException(e.toString());
        }
        // A zero length from Serialize is treated as a failure and reported as an index error.
        if (length == 0)
            throw new ArrayIndexOutOfBoundsException("Error serializing region of interest");
        // The fraction goes right after the serialized roi, at offset length, scaled so 1.0
        // becomes Integer.MAX_VALUE, for example 0.5 becomes 1073741824.
        serializeInt(buffer, startAddress, length,
                     (int)Math.round(mCompressionFraction * Integer.MAX_VALUE));
        // The returned length counts the four bytes of the fraction as well.
        return length + 4; // including compression fraction as int
    }

    /**
     * Writes the passed in value into buffer as four big-endian bytes,
     * starting at offset.
     * @param buffer Java byte array to write into.
     * @param startAddress Limit that offset + 4 must not exceed.
     * @param offset Position in buffer to write to.
     * @param value Integer to write.
     */
    private void serializeInt(byte[] buffer, int startAddress, int offset, int value) {
        // The write is refused if offset + 4 exceeds startAddress.
        if (offset + 4 > startAddress)
            throw new ArrayIndexOutOfBoundsException("Error serializing region of interest");
        // Bytes are written most significant first, the same order deserializeInt reads them in.
        buffer[offset + 0] = (byte) (0xFF & (value >> 24));
        buffer[offset + 1] = (byte) (0xFF & (value >> 16));
        buffer[offset + 2] = (byte) (0xFF & (value >> 8));
        buffer[offset + 3] = (byte) (0xFF & value);
    }

    /**
     * Reads next four bytes from buffer as an integer starting at startAddress
     * and continuing for four bytes.
     * @param buffer Java byte array of size at least startAddress + 4.
     * @param startAddress Position in buffer to read array
     * @return int value of next four bytes.
     */
    private int deserializeInt(byte[] buffer, int startAddress) {
        // Each byte is masked with 0xFF so sign extension of negative bytes does not spill into
        // the higher bits.
        return ((0xFF & buffer[startAddress + 0]) << 24 |
                (0xFF & buffer[startAddress + 1]) << 16 |
                (0xFF & buffer[startAddress + 2]) << 8 |
                (0xFF & buffer[startAddress + 3]));
    }

    /*--------------------------------------------------------------------------
     * Getters and Setters
     *------------------------------------------------------------------------*/
    /**
     * Getter
     * @return mFirstImageComponent
     */
    public int getFirstImageComponent() {
        return mFirstImageComponent;
    }

    /**
     * Setter - Invalidates local Kds_client_roi instance
     * @param value channel
     */
    public void setFirstImageComponent(int value) {
        resetKdsClientRoi();
        mFirstImageComponent = value;
    }

    /**
     * Getter
     * @return mNumberOfImageComponents
     */
    public int getNumberOfImageComponents() {
        return mNumberOfImageComponents;
    }

    /**
     * Setter - Invalidates local Kds_client_roi instance
     * @param value number of image components
     */
    public void setNumberOfImageComponents(int value) {
        resetKdsClientRoi();
        mNumberOfImageComponents = value;
    }

    /**
     * Getter
     * @return mDiscardedResolutionLevels
     */
    public int getDiscardedResolutionLevels() {
        return mDiscardedResolutionLevels;
    }

    /**
     * Setter - Invalidates local Kds_client_roi instance
     * @param value discarded resolution levels
     */
    public void setDiscardedResolutionLevels(int value) {
        resetKdsClientRoi();
        mDiscardedResolutionLevels = value;
    }

    /**
     * Getter
     * @return mUpperCoordinate
     */
    public int getUpperCoordinate() {
        return mUpperCoordinate;
    }

    /**
     * Setter - Invalidates local Kds_client_roi instance
     * @param value upper coordinate
     */
    public void setUpperCoordinate(int value) {
        resetKdsClientRoi();
        mUpperCoordinate = value;
    }

    /**
     * Getter
     * @return mLeftCoordinate
     */
    public int getLeftCoordinate() {
        return mLeftCoordinate;
    }
    /**
     * Setter - Invalidates local Kds_client_roi instance
     * @param value left coordinate
     */
    public void setLeftCoordinate(int value) {
        resetKdsClientRoi();
        mLeftCoordinate = value;
    }

    /**
     * Getter
     * @return mHeight
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Setter - Invalidates local Kds_client_roi instance
     * @param value height
     */
    public void setHeight(int value) {
        resetKdsClientRoi();
        mHeight = value;
    }

    /**
     * Getter
     * @return mWidth
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Setter - Invalidates local Kds_client_roi instance
     * @param value width
     */
    public void setWidth(int value) {
        resetKdsClientRoi();
        mWidth = value;
    }

    /**
     * Getter
     * @return mCompressionFraction
     */
    public double getCompressionFraction() {
        return mCompressionFraction;
    }

    /**
     * Setter - Keeps the local Kds_client_roi instance
     * @param value compression fraction
     */
    public void setCompressionFraction(double value) {
        // The fraction is not part of the Kds_client_roi, so the cached roi stays valid.
        mCompressionFraction = value;
    }

    @Override
    public String toString() {
        StringBuffer output = new StringBuffer();
        output.append("Region of Interest:");
        output.append("\n  mFirstImageComponent       = ");
        output.append(mFirstImageComponent);
        output.append("\n  mNumberOfImageComponents   = ");
        output.append(mNumberOfImageComponents);
        output.append("\n  mDiscardedResolutionLevels = ");
        output.append(mDiscardedResolutionLevels);
        output.append("\n  mLeftCoordinate            = ");
        output.append(mLeftCoordinate);
        output.append("\n  mUpperCoordinate           = ");
        output.append(mUpperCoordinate);
        output.append("\n  mWidth                     = ");
        output.append(mWidth);
        output.append("\n  mHeight                    = ");
        output.append(mHeight);
        output.append("\n  mCompressionFraction       = ");
        output.append(mCompressionFraction);
        return output.toString();
    }
}
