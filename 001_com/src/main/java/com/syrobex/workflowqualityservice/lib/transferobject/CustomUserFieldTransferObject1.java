/*
 * Copies a CustomUserField into plain fields and back. The constructor reads each property off the
 * domain object, and readResolve builds a fresh CustomUserField from those fields. The type is
 * carried as its integer code, and the labels as a list of the label map's values.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a CustomUserField across the wire, its type by code and its labels as a list.
 */
public class CustomUserFieldTransferObject1 {

    private Long mId;
    private String mName;
    private Integer mWeight;
    private boolean mActive;
    private boolean mNoteRequired;
    private boolean mNoticeRequired;
    private int mLayoutSequence;
    /**
     * Null when the source had no type; otherwise the type's code, boxed.
     */
    private Integer mTypeCode;
    /**
     * A raw List of the label map's values, without the keys.
     */
    private List mLabels;

    public CustomUserFieldTransferObject1() {
    }

    public CustomUserFieldTransferObject1(CustomUserField customUserField) {
        mId = customUserField.getId();
        mName = customUserField.getName();
        mWeight = customUserField.getWeight();
        mActive = customUserField.isActive();
        mNoteRequired = customUserField.isNoteRequired();
        mNoticeRequired = customUserField.isNoticeRequired();
        mLayoutSequence = customUserField.getLayoutSequence();
        // A null type stays null; otherwise only the code is kept, so a type whose getCode() is 3
        // is stored as 3.
        mTypeCode = customUserField.getType() == null ? null : Integer.valueOf(customUserField.getType().getCode());
        // Fails with a NullPointerException if getLabels() returns null; the values keep the map's
        // iteration order.
        mLabels = new ArrayList(customUserField.getLabels().values());
    }

    public CustomUserField readResolve() {
        CustomUserField customUserField = new CustomUserField();
        customUserField.setId(mId);
        customUserField.setName(mName);
        customUserField.setWeight(mWeight);
        customUserField.setActive(mActive);
        customUserField.setNoteRequired(mNoteRequired);
        customUserField.setNoticeRequired(mNoticeRequired);
        customUserField.setLayoutSequence(mLayoutSequence);
        // Turns the code back into a type through CustomUserFieldType.get, and leaves null as
        // null.
        customUserField.setType(mTypeCode == null ? null : CustomUserFieldType.get(mTypeCode.intValue()));
        customUserField.addAllLabels(mLabels);
        return customUserField;
    }
}
