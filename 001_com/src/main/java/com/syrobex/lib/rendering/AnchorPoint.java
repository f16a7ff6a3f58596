/*
 * Nine anchor positions. lookup returns the constant with exactly the given name, or null for an
 * unknown name. getOpposite only handles Left and Right.
 */
package com.syrobex.lib.rendering;

public enum AnchorPoint {
    Left,
    Right,
    Top,
    Bottom,
    Center,
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight;

    public static AnchorPoint lookup(String pointName) {
        try {
            return AnchorPoint.valueOf(pointName);
        } catch(IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Any point other than Left or Right throws UnsupportedOperationException.
     */
    public static AnchorPoint getOpposite(AnchorPoint point) {
        if(point != Left && point != Right) {
            throw new UnsupportedOperationException();
        }
        return point == Left ? Right : Left;
    }
};
