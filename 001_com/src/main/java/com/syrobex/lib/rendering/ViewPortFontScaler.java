/*
 * Builds an Arial font of fixed base size 12 in the given style and scales it in proportion to a
 * viewport's smaller side. getFontScale computes the factor and getScaledFont applies it, and the
 * static helper chains both calls.
 */
package com.syrobex.lib.rendering;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.AffineTransform;

public class ViewPortFontScaler {
    private final Font mOriginalFont;
    private final Dimension mViewPortDimension;
    private final int mTextOverlayFontSize;

    /**
     * Passing a null style or overlay size throws NullPointerException when the Integer is
     * unboxed.
     */
    public ViewPortFontScaler(Dimension dimension, Integer fontStyle, Integer textOverlayFontSize) {
        mViewPortDimension = dimension;
        mOriginalFont = new Font("Arial", fontStyle, 12);
        mTextOverlayFontSize = textOverlayFontSize;
    }

    public Font getScaledFont(double scaleFactor) {
        AffineTransform transform = AffineTransform.getScaleInstance(scaleFactor, scaleFactor);
        // A uniform transform gives a font of about 12 times scaleFactor points.
        return mOriginalFont.deriveFont(transform);
    }

    public double getFontScale(boolean minimize) {
        double minDimension = Math.min(mViewPortDimension.getWidth(), mViewPortDimension.getHeight());
        // For a 1000x800 viewport with overlay size 1, this gives 800 / 2000 * 1 = 0.4.
        double fontScale1920 = minDimension / 2000d * mTextOverlayFontSize;
        if (minimize) {
            // This sets a floor rather than shrinking: the 0.4 in the example above becomes 0.7.
            return Math.max(0.7, fontScale1920);
        } else {
            return fontScale1920;
        }
    }

    public Font getOriginalFont() {
        return mOriginalFont;
    }

    public static Font getScaledFont(Dimension dimension, int fontSize, int style, boolean minimize) {
        ViewPortFontScaler scaler = new ViewPortFontScaler(dimension, style, fontSize);
        double fontScale = scaler.getFontScale(minimize);
        return scaler.getScaledFont(fontScale);
    }
}
