/*
 * Wraps a CDS CodedValue and its DocumentModel as a template with an optional owner. The
 * constructor refuses a null coded value, so the getters built on it dereference it without
 * checks; the document model and owner may be null. The coded value's code serves as the worktype,
 * and its display name is shown when present, falling back to the code. isPublic treats a missing
 * owner, or any owner type other than AUTHOR, as public, and equality covers all three fields.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import StringUtilities.StringCheck;

import com.mmodal.cds.service.context.DocumentModel;
import com.mmodal.cds.service.vocab.CodedValue;

public class MultiModalTemplate implements OwnedMultiModalEntity {
    public static final String ADDENDUM_WORKTYPE = "DefaultAddendum";

    private final CodedValue mCodedValue;
    private final DocumentModel mDocumentModel;
    private Owner mOwner;

    public String getDisplayName() {
        CodedValue codedValue = getCodedValue();
        // When StringCheck.isStringEmpty reports the display name empty, the code is returned
        // instead, so the caller gets the worktype rather than nothing.
        if (StringCheck.isStringEmpty(codedValue.getDisplayName())) {
            return getWorktype();
        }
        return codedValue.getDisplayName();
    }

    public String getWorktype() {
        return getCodedValue().getCode();
    }

    public MultiModalTemplate(CodedValue codedValue, DocumentModel documentModel, Owner owner) {
        if (codedValue == null) {
            throw new IllegalArgumentException("Coded value cannot be null");
        }
        this.mCodedValue = codedValue;
        this.mDocumentModel = documentModel;
        this.mOwner = owner;
    }

    public MultiModalTemplate(CodedValue codedValue, DocumentModel documentModel) {
        this(codedValue, documentModel, null);
    }

    public DocumentModel getDocumentModel() {
        return mDocumentModel;
    }

    @Override
    public String toString() {
        // Unlike getDisplayName there is no fallback here, so an absent display name prints as
        // null before the parenthesised code.
        return getCodedValue().getDisplayName() + " (" + getCodedValue().getCode() + ")";
    }

    public CodedValue getCodedValue() {
        return mCodedValue;
    }

    public boolean isPublic() {
        boolean result = true;
        if (getOwner() != null) {
            // getOwnerType cannot be null here, because the Owner constructor rejects null types.
            result = !getOwner().getOwnerType().equals(OwnerType.AUTHOR);
        }
        return result;
    }

    @Override
    public Owner getOwner() {
        return mOwner;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCodedValue == null) ? 0 : mCodedValue.hashCode());
        result = prime * result + ((mDocumentModel == null) ? 0 : mDocumentModel.hashCode());
        result = prime * result + ((mOwner == null) ? 0 : mOwner.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MultiModalTemplate other = (MultiModalTemplate) obj;
        if (mCodedValue == null) {
            if (other.mCodedValue != null) {
                return false;
            }
        } else if (!mCodedValue.equals(other.mCodedValue)) {
            return false;
        }
        if (mDocumentModel == null) {
            if (other.mDocumentModel != null) {
                return false;
            }
        } else if (!mDocumentModel.equals(other.mDocumentModel)) {
            return false;
        }
        if (mOwner == null) {
            if (other.mOwner != null) {
                return false;
            }
        } else if (!mOwner.equals(other.mOwner)) {
            return false;
        }
        return true;
    }
}
