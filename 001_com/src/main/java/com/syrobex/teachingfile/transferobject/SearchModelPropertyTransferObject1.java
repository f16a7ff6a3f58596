package com.syrobex.teachingfile.transferobject;

import DataModels.SearchFramework.SearchModelProperty;

/**
 * Carries a search attribute across the wire as its name, value type name and description.
 */
public class SearchModelPropertyTransferObject1 {

    private String mName;
    private String mType;
    private String mDescription;

    public SearchModelPropertyTransferObject1() {
    }

    public SearchModelPropertyTransferObject1(SearchModelProperty searchModelProperty) {
        mName = searchModelProperty.getName();
        mType = searchModelProperty.getType();
        mDescription = searchModelProperty.getDescription();
    }

    public SearchModelProperty readResolve() {
        return new SearchModelProperty(mName, mType, mDescription);
    }
}
