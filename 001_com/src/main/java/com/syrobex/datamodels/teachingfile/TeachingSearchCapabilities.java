package com.syrobex.datamodels.teachingfile;

import java.util.List;
import java.util.Map;

/**
 * What the teaching file server can search on: case and collection attributes, and the operators
 * of each attribute type.
 */
public class TeachingSearchCapabilities {
    private List mCaseAttributes;
    private List mCollectionAttributes;
    private Map mTypeOperatorMap;

    public TeachingSearchCapabilities() {
    }

    public TeachingSearchCapabilities(List caseAttributes, List collectionAttributes, Map typeOperatorMap) {
        mCaseAttributes = caseAttributes;
        mCollectionAttributes = collectionAttributes;
        mTypeOperatorMap = typeOperatorMap;
    }

    public List getCaseAttributes() {
        return mCaseAttributes;
    }

    public List getCollectionAttributes() {
        return mCollectionAttributes;
    }

    public Map getTypeOperatorMap() {
        return mTypeOperatorMap;
    }
}
