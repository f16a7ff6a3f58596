/*
 * Holds a TeachingSearchCapabilities' case and collection attribute lists and type-operator map
 * for transfer, and rebuilds one through its three-argument constructor.
 */
package com.syrobex.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries a TeachingSearchCapabilities across the wire.
 */
public class TeachingSearchCapabilitiesTransferObject1 {

    private List mCaseAttributes;
    private List mCollectionAttributes;
    private Map mTypeOperatorMap;

    public TeachingSearchCapabilitiesTransferObject1() {
    }

    public TeachingSearchCapabilitiesTransferObject1(TeachingSearchCapabilities teachingSearchCapabilities) {
        // Each collection is copied, so the holder keeps its own lists and map; a null one makes
        // the copy constructor throw NullPointerException.
        mCaseAttributes = new ArrayList(teachingSearchCapabilities.getCaseAttributes());
        mCollectionAttributes = new ArrayList(teachingSearchCapabilities.getCollectionAttributes());
        mTypeOperatorMap = new HashMap(teachingSearchCapabilities.getTypeOperatorMap());
    }

    public TeachingSearchCapabilities readResolve() {
        // The held copies themselves are passed on, not copied again.
        return new TeachingSearchCapabilities(mCaseAttributes, mCollectionAttributes, mTypeOperatorMap);
    }
}
