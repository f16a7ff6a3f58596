package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.transform.Transform1D;

import java.util.Map;
import java.util.WeakHashMap;

import javax.media.jai.LookupTableJAI;

import org.apache.commons.lang.math.Range;

/**
 * Registry for re-using {@link javax.media.jai.LookupTableJAI} and {@link com.syrobex.lib.rendering.ColourmapLut} objects.
 * Both <code>LookupTableJAI</code> and <code>ColourmapLut</code> are pretty expensive to be used in very
 * large numbers, each making use of a lot of memory for the lookup-table. Fortunately, for the majority of cases
 * these objects can be shared by several different image layers.
 * <ul>
 * <li>If the image uses a {@link com.syrobex.lib.rendering.PaletteColor}, then {@code ColourmapLut}s are kept apart from
 * those without one and shared if their {@link com.syrobex.lib.rendering.ColourmapParameters} are equal; the lookup table
 * is updated with the palette colour on each request.</li>
 * <li>Otherwise {@code ColourmapLut}s are shared if all of their {@link com.syrobex.lib.rendering.ColourmapParameters} are equal.</li>
 * </ul>
 */
public class ColourmapLutRegistry {    
    /**
     * Eagerly created, so getInstance never returns null and needs no locking; the registry itself
     * does no synchronization on its maps.
     */
    private static final ColourmapLutRegistry mInstance = new ColourmapLutRegistry();

    /**
     * Returns the singleton instance of {@code ColourmapLutRegistry}
     */
    public static ColourmapLutRegistry getInstance() {
        return mInstance;
    }
    
    /**
     * Keyed by ColourmapParameters equality; WeakHashMap lets an entry vanish once no caller holds
     * an equal key, so a LutPair is shared only while it is in use somewhere.
     */
    private final Map mLutPairsByColourmapParameters = new WeakHashMap();
    /**
     * Kept apart from the plain map so a palette-colour request never gets a LutPair built without
     * a palette, even for equal parameters.
     */
    private final Map mLutPairsForPaletteColour = new WeakHashMap();

    private ColourmapLutRegistry() {
        super();
    }
    
    /**
     * Returns the shared LutPair for these parameters, creating it on the first request. The
     * lookup table is refreshed on every call, so a shared pair reflects the latest transform,
     * range and palette colour passed in.
     */
    public LutPair getLookupTablePair(ColourmapParameters parameters, Transform1D transform, Range storedPixelValueRange, PaletteColor paletteColour) {
        
        final boolean paletteColourPresent = paletteColour != null;
        LutPair lutPair = getLutPair(parameters, paletteColourPresent);
        if (lutPair == null) {
            lutPair = createLutPair(parameters, transform, storedPixelValueRange, paletteColour);
            putLutPair(parameters, lutPair, paletteColourPresent);
        }        
        // Runs even right after creation, because a cached pair may have been built from a
        // different transform, range or palette.
        lutPair.getColourmapLut().updateLookupTable(parameters, transform, storedPixelValueRange, paletteColour);
        return lutPair;
    }
    
    private LutPair getLutPair(ColourmapParameters parameters, boolean usePaletteColour) {
        if (usePaletteColour) {
            return (LutPair)mLutPairsForPaletteColour.get(parameters);
        }
        return (LutPair)mLutPairsByColourmapParameters.get(parameters);
    }
    
    private void putLutPair(ColourmapParameters parameters, LutPair lutPair, boolean usePaletteColour) {
        if (usePaletteColour) {
            mLutPairsForPaletteColour.put(parameters, lutPair);
        } else {
            mLutPairsByColourmapParameters.put(parameters, lutPair);
        }
    }
    
    /**
     * The JAI table wraps the byte arrays returned by the ColourmapLut, so it follows later
     * updateLookupTable calls only as far as those arrays are reused in place.
     */
    private static LutPair createLutPair(ColourmapParameters parameters, Transform1D transform, Range storedPixelValueRange, PaletteColor paletteColour) {
        final ColourmapLut colourmapLut = new ColourmapLut();
        final byte[][] imageLut = colourmapLut.getLookupTable(parameters, transform, storedPixelValueRange, paletteColour);        
        return new LutPair(colourmapLut, createLookupTableJAI(imageLut));
    }
    
    private static LookupTableJAI createLookupTableJAI(final byte[][] imageLut) {
        // More than one band (e.g. three for palette colour) uses the multi-band constructor; a
        // single band uses the one-array form. An empty outer array fails at imageLut[0].
        if (imageLut.length > 1) {
            return new LookupTableJAI(imageLut);
        }
        return new LookupTableJAI(imageLut[0]);
    }
    
    public static class LutPair {
        private final ColourmapLut mColourmapLut;
        private final LookupTableJAI mLookupTableJAI;
        
        public LutPair(ColourmapLut colourmapLut, LookupTableJAI lookupTableJAI) {
            mColourmapLut = colourmapLut;
            mLookupTableJAI = lookupTableJAI;
        }
        public ColourmapLut getColourmapLut() {
            return mColourmapLut;
        }
        public LookupTableJAI getLookupTableJAI() {
            return mLookupTableJAI;
        }
    }
}
