/*
 * Collects the six constructor arguments of DoubleStrokeDrawStrategy through chainable setters and
 * hands them over in one call in build(). Each setter stores its value and returns this same
 * builder, so calls can be chained in any order and later calls overwrite earlier ones. build()
 * can be called repeatedly, each time creating a new strategy from the current values.
 */
package com.syrobex.viewer.mammocad.rendering;

import java.awt.Color;

/**
 * Helper class for {@link com.syrobex.viewer.mammocad.rendering.DoubleStrokeDrawStrategy} to make it easier to create.
 */
public class DoubleStrokeDrawStrategyBuilder {
    private Color innerColor;
    private Color outerColor;
    private float innerWidth;
    private float outerWidth;
    /**
     * Fields never set keep Java defaults: null colors, zero widths, and 0 for endCap and
     * lineJoin, which match BasicStroke.CAP_BUTT and BasicStroke.JOIN_MITER.
     */
    private int endCap;
    private int lineJoin;

    public DoubleStrokeDrawStrategyBuilder setInnerColor(Color innerColor) {
        this.innerColor = innerColor;
        return this;
    }

    public DoubleStrokeDrawStrategyBuilder setOuterColor(Color outerColor) {
        this.outerColor = outerColor;
        return this;
    }

    public DoubleStrokeDrawStrategyBuilder setInnerWidth(float innerWidth) {
        this.innerWidth = innerWidth;
        return this;
    }

    public DoubleStrokeDrawStrategyBuilder setOuterWidth(float outerWidth) {
        this.outerWidth = outerWidth;
        return this;
    }

    public DoubleStrokeDrawStrategyBuilder setEndCap(int endCap) {
        this.endCap = endCap;
        return this;
    }

    public DoubleStrokeDrawStrategyBuilder setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
        return this;
    }

    public DoubleStrokeDrawStrategy build() {
        return new DoubleStrokeDrawStrategy(innerColor, outerColor, innerWidth, outerWidth, endCap, lineJoin);
    }
}
