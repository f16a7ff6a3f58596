/*
 * Lists the two continuity values a container can carry and ties each to its exact string; lookup
 * goes from that string back to the constant.
 */
package com.syrobex.datamodels.dicom.sr;

import java.util.HashMap;
import java.util.Map;

public enum ContinuityOfContent {
    SEPARATE("SEPARATE"),
    CONTINUOUS("CONTINUOUS");

    private final String mContinuity;
    private static Map mEnumsByContinuity;

    ContinuityOfContent(String continuity)
    {
        mContinuity = continuity;
        register(this);
    }

    public String getContinuity()
    {
        return mContinuity;
    }

    public static ContinuityOfContent lookup(String continuity)
    {
        // Returns null for any string that was not registered, for example lowercase "separate".
        return (ContinuityOfContent)mEnumsByContinuity.get(continuity);
    }

    /**
     * The map is created here on first use because enum constants are built before the class's
     * other static fields are set up. The field has no initializer, so it is not cleared
     * afterwards.
     */
    private static void register(ContinuityOfContent continuityOfContent)
    {
        if (mEnumsByContinuity == null) {
            mEnumsByContinuity = new HashMap();
        }
        mEnumsByContinuity.put(continuityOfContent.getContinuity(), continuityOfContent);
    }

}
