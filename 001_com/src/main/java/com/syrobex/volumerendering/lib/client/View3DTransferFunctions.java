/*
 * Builds a new transfer function object for each of a fixed set of named presets, so a caller can
 * scale or change what it gets without touching any other copy. The default is the grayscale ramp,
 * and the list form walks the enum in declaration order and creates one object per name.
 */
package com.syrobex.volumerendering.lib.client;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset transfer functions of 3D views, by name; the name is what a saved view records.
 */
public class View3DTransferFunctions {

    public enum View3DTransferFunctionName {
        GRAYSCALE,
        SOFT_TISSUE,
        BONE
    }

    public static View3DTransferFunction getDefaultTransferFunction() {
        return getView3DPreset(View3DTransferFunctionName.GRAYSCALE);
    }

    /**
     * A new copy of each preset, in the order of the names.
     */
    public static List getView3DPresets() {
        List presets = new ArrayList();
        for (View3DTransferFunctionName name : View3DTransferFunctionName.values()) {
            presets.add(getView3DPreset(name));
        }
        return presets;
    }

    public static View3DTransferFunction getView3DPreset(View3DTransferFunctionName name) {
        switch (name) {
            case GRAYSCALE:
                // A linear ramp: at 0.5 the colour mixes to 0x808080 and the opacity to 0.5, which
                // gives alpha 128.
                return new View3DTransferFunction(name.name(), new double[] {0.0, 1.0},
                        new int[] {0x000000, 0xFFFFFF}, new double[] {0.0, 1.0});
            case SOFT_TISSUE:
                // Opacity stays zero up to 0.4, so every value at or below 0.4 is fully
                // transparent.
                return new View3DTransferFunction(name.name(), new double[] {0.0, 0.4, 0.6, 1.0},
                        new int[] {0x000000, 0xB03020, 0xF0C0A0, 0xFFFFFF}, new double[] {0.0, 0.0, 0.4, 0.8});
            case BONE:
                return new View3DTransferFunction(name.name(), new double[] {0.0, 0.55, 0.7, 1.0},
                        new int[] {0x000000, 0x805030, 0xF0E0C0, 0xFFFFFF}, new double[] {0.0, 0.0, 0.7, 1.0});
            default:
                return null;
        }
    }
}
