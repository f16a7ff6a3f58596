/*
 * Helpers keyed on photometric interpretation strings, which classify monochrome and palette
 * images and give a component count, plus in-place swaps of the first and third sample of each
 * three-sample pixel for byte and short buffers.
 */
package com.syrobex.lib.imaging;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugManager;

public class ImagingUtils
{
    public static boolean isMonochrome(String photometricInterpretation)
    {
        return "MONOCHROME1".equals(photometricInterpretation) || "MONOCHROME2".equals(photometricInterpretation);
    }

    public static int getNumberOfComponents(String photometricInterpretation)
    {
        // Matches are exact and case-sensitive; null or any other string reaches the error log
        // below and is still treated as one component.
        if("RGB".equals(photometricInterpretation) || "YBR_FULL".equals(photometricInterpretation) || "YBR_FULL_422".equals(photometricInterpretation)
                || "YBR_PARTIAL_422".equals(photometricInterpretation) || "YBR_PARTIAL_420".equals(photometricInterpretation)
                || "YBR_ICT".equals(photometricInterpretation) || "YBR_RCT".equals(photometricInterpretation)){
            return 3;
        }
        if("MONOCHROME1".equals(photometricInterpretation) || "MONOCHROME2".equals(photometricInterpretation) || isPaletteColor(photometricInterpretation))
            return 1;
        DebugManager.getDefault().printError("Using 1 component for unknown photometric interpretation: " + photometricInterpretation);
        return 1;
    }

    public static boolean isPaletteColor(String photometricInterpretation)
    {
        return "PALETTE COLOR".equals(photometricInterpretation);
    }

    public static void swapRedAndBlueComponents(byte[] colorBytes)
    {
        Preconditions.checkNotNull(colorBytes);
        // A length not divisible by 3 throws IllegalArgumentException; for example {1,2,3,4,5,6}
        // becomes {3,2,1,6,5,4}.
        Preconditions.checkArgument(colorBytes.length % 3 == 0);
        
        for(int n=0; n<colorBytes.length/3; ++n){
            int offset = n*3;
            byte red = colorBytes[offset];
            colorBytes[offset] = colorBytes[offset+2];
            colorBytes[offset+2] = red;
        }
    }

    public static void swapRedAndBlueComponents(short[] colorSamples, int numberOfPixels)
    {
        Preconditions.checkNotNull(colorSamples);
        Preconditions.checkArgument(numberOfPixels >= 0);
        // Only the first numberOfPixels*3 samples are swapped; any samples after them stay as they
        // are.
        Preconditions.checkArgument(colorSamples.length >= numberOfPixels*3);
        
        for(int n=0; n<numberOfPixels; ++n){
            int offset = n*3;
            short red = colorSamples[offset];
            colorSamples[offset] = colorSamples[offset+2];
            colorSamples[offset+2] = red;
        }
    }
}
