/*
 * Names of the VOI LUT functions, with a lenient lookup that never throws.
 */
package com.syrobex.lib.imaging;

import StringUtilities.StringCheck;

public enum VoiLutFunction
{
    LINEAR,
    SIGMOID;

    public static VoiLutFunction lookup(String type)
    {
        // Blank and unknown names both give LINEAR; case is ignored, so "sigmoid" gives SIGMOID.
        if (StringCheck.isStringBlank(type)) {
            return LINEAR;
        }
        try {
            return valueOf(type.toUpperCase());
        } catch (IllegalArgumentException exception) {
            //unknown function name: fall back to linear
        }
        return LINEAR;
    }
}
