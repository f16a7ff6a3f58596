package com.syrobex.lib.imaging;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a Frame of Reference in the coordinate system that defines the spatial relationship between images in an
 * instance.
 *
 */
public class FrameOfReference
{
    /**
     * Entries are never removed, so every UID ever requested stays in the map for the life of the
     * class.
     */
    private static Map<String, FrameOfReference> mFrameOfRefenceMap = new HashMap<>();
    private String mUid;

    private FrameOfReference( String uid )
    {
        mUid = uid;
    }

    public String getUid()
    {
        return mUid;
    }

    public static FrameOfReference getInstance( String uid )
    {
        // Locking on the map makes lookup and insert one step, so two threads cannot create two
        // instances for the same UID.
        synchronized ( mFrameOfRefenceMap ) {
            FrameOfReference frameOfReference = mFrameOfRefenceMap.get( uid );
            if ( frameOfReference == null ) {
                frameOfReference = new FrameOfReference( uid );
                mFrameOfRefenceMap.put( uid, frameOfReference );
            }

            return frameOfReference;
        }
    }

    @Override
    public String toString()
    {
        return "FrameOfReference[" + mUid + "]";
    }
}
