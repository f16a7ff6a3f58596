/*
 * Lists the graphic shapes a spatial coordinates item can take and ties each to its string code;
 * lookup turns a code back into the constant, or gives null for an unknown code.
 */
package com.syrobex.datamodels.dicom.sr;

import java.util.HashMap;
import java.util.Map;

public enum GraphicType {
    POINT("POINT"),
    MULTIPOINT("MULTIPOINT"),
    POLYLINE("POLYLINE"),
    CIRCLE("CIRCLE"),
    ELLIPSE("ELLIPSE");

    private final String mType;
    private static Map mGraphicsByType;

    private GraphicType(String type)
    {
        mType = type;
        register(this);
    }

    public String getType()
    {
        return mType;
    }

    public static GraphicType lookup(String type)
    {
        return (GraphicType)mGraphicsByType.get(type);
    }

    /**
     * Builds the map lazily because the constants are constructed before static field
     * initialization would run.
     */
    private void register(GraphicType graphicType)
    {
        if (mGraphicsByType == null) {
            mGraphicsByType = new HashMap();
        }
        mGraphicsByType.put(graphicType.getType(), graphicType);
    }
}
