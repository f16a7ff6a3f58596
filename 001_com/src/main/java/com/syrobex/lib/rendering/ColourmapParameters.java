/*
 * Holds the settings that define one colour mapping: table size, window level, pixel-to-display
 * mapping function, and the high-bit-depth and invert flags. All five settings feed both equals
 * and hashCode. Two instances with the same settings are therefore interchangeable as map keys,
 * which is how ColourmapLutRegistry shares lookup tables between layers. Every constructor funnels
 * into the size-and-window-level one, and every window-level write goes through setWindowLevel, so
 * a negative width can never be stored.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.WindowLevel;

/**
 * State object describing a colour-mapping. Used to create a {@link ColourmapLut}
 * 
 */
public class ColourmapParameters {
    
    /**
     * 65536 is 2 to the 16th, the number of distinct unsigned 16-bit values; it is the size used
     * when only a window level is given.
     */
    public static final int USHORT_CARDINALITY = 65536;
    
    private final int mSize;
    
    private WindowLevel mWindowLevel;
    
    /**
     * Starts as the factory's linear function rather than null, because hashCode and equals
     * dereference this field without a null check.
     */
    private PixelDisplayValueMappingFunction mPixelDisplayValueMappingFunction = PixelDisplayValueMappingFunctionFactory.createLinearFunction();    
    
    private boolean mHighBitDepth = false;
    private boolean mInvert = false;

    /**
     * Convenience constructor, WindowLevel will be {@code createWindowLevelFromRange(min, max)}.
     * 
     */
    public ColourmapParameters(int size, double min, double max) {
        // The min/max pair is turned into a window level first and then delegated, so the
        // negative-width rule in setWindowLevel applies here too.
        this(size, WindowLevel.createWindowLevelFromRange(min, max));
    }

    /**
     * Convenience constructor, {@code size} will be {@link #USHORT_CARDINALITY}
     * @param windowLevel
     */
    public ColourmapParameters(WindowLevel windowLevel) {
        this(USHORT_CARDINALITY, windowLevel);
    }
    
    /**
     * Creates a new <code>ColourmapParameters</code>.
     * @param size the number of positions in the colourmap.
     * @param windowLevel
     */
    public ColourmapParameters(int size, WindowLevel windowLevel) {
        super();
        mSize = size;
        setWindowLevel(windowLevel);
    }
    
    public ColourmapParameters(ColourmapParameters original) {
        // Size and window level go through the main constructor; copyState then sets the window
        // level again and copies the mapping function and both flags, so the copy equals the
        // original.
        this(original.getSize(), original.mWindowLevel);
        copyState(original);
    }
    
    private void setWindowLevel(WindowLevel windowLevel) {
        // A negative width becomes a zero width with the same centre; for example, width -20 and
        // centre 100 are stored as width 0, centre 100. A null window level throws
        // NullPointerException at getWidth.
        if (windowLevel.getWidth() < 0) {
            windowLevel = WindowLevel.createWindowLevelFromWidthCentre(0, windowLevel.getCentre());
        }
        mWindowLevel = windowLevel;
    }
    
    /**
     * Copies the state of another {@code ColourmapParameters}, except for the size.
     * 
     */
    public void copyState(ColourmapParameters original) {
        // Goes through setRealWindowLevel so the negative-width rule still holds; the size cannot
        // be copied because it is final and fixed at construction.
        setRealWindowLevel(original.getRealWindowLevel());
        setPixelDisplayValueMappingFunction(original.getPixelDisplayValueMappingFunction());
        setHighBitDepth(original.isHighBitDepth());
        setInvert(original.isInverted());
    }
    
    public int getSize() {
        return mSize;
    }

    /* ------------------ */
    
    public void setHighBitDepth(boolean highBitDepth) {
        mHighBitDepth = highBitDepth;
    }

    public boolean isHighBitDepth() {
        return mHighBitDepth;
    }

    public void invert() {
        // Toggles the current flag, so two calls restore the original state.
        setInvert(!mInvert);
    }
    
    public void setInvert(boolean invert) {
        mInvert = invert;
    }

    public boolean isInverted() {
        return mInvert;
    }

    public void setRealWindowLevel(WindowLevel windowLevel) {
        setWindowLevel(windowLevel);
    }

    public WindowLevel getRealWindowLevel() {
        return mWindowLevel;
    }

    public PixelDisplayValueMappingFunction getPixelDisplayValueMappingFunction() {
        return mPixelDisplayValueMappingFunction;
    }

    public void setPixelDisplayValueMappingFunction(PixelDisplayValueMappingFunction pixelDisplayValueMappingFunction) {
        mPixelDisplayValueMappingFunction = pixelDisplayValueMappingFunction;
    }
    
    /* ------------------ */
    
    @Override
    public String toString() {
        return "ColourmapParameters[" + mSize + "] REAL = " + getRealWindowLevel();
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the constants Boolean.hashCode uses. Each field compared in equals
        // contributes here, so equal instances always get equal hash codes.
        result = prime * result + (mHighBitDepth ? 1231 : 1237);
        result = prime * result + (mInvert ? 1231 : 1237);
        result = prime * result
                + mPixelDisplayValueMappingFunction.hashCode();
        result = prime * result + mSize;
        result = prime * result + mWindowLevel.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ColourmapParameters other = (ColourmapParameters) obj;
        if (mHighBitDepth != other.mHighBitDepth)
            return false;
        if (mInvert != other.mInvert)
            return false;
        if (!mPixelDisplayValueMappingFunction.equals(other.mPixelDisplayValueMappingFunction))
            return false;
        if (mSize != other.mSize)
            return false;
        if (!mWindowLevel.equals(other.mWindowLevel))
            return false;
        return true;
    }
}
