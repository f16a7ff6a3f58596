/*
 * Static helpers that clamp a number into bounds, or map a value between a DoubleRange and the
 * unit scale where its minimum is 0 and its maximum is 1.
 */
package com.syrobex.tools.lib.math;

public class RangeUtilities
{
    public static int clamp(int value, int minimum, int maximum)
    {
        // If minimum exceeds maximum the result is always minimum, e.g. clamp(5, 10, 0) returns
        // 10.
        return Math.max(minimum, Math.min(maximum, value));
    }

    public static short clamp(short value, short minimum, short maximum)
    {
        return (short) Math.max(minimum, Math.min(maximum, value));
    }
    
    public static float clamp(float value, float minimum, float maximum)
    {
        return Math.max(minimum, Math.min(maximum, value));
    }
    
    public static double clamp(double value, double minimum, double maximum)
    {
        return Math.max(minimum, Math.min(maximum, value));
    }

    public static double normalize(double value, DoubleRange range)
    {
        // For range [2, 6], value 4 gives 0.5 and denormalize(0.5) gives 4 again; a zero-width
        // range divides by zero and yields infinity or NaN.
        return (value - range.getMinimum()) / range.getWidth();
    }

    public static double denormalize(double normalized, DoubleRange range)
    {
        return normalized * range.getWidth() + range.getMinimum();
    }
}
