/*
 * Immutable report template with nine fields, built directly or through
 * MultiMethodReportTemplateBuilder. Unlike MultiMethodQuickText, it defines equals and hashCode
 * over every field, so templates that differ only in revision id or owner are not equal. The
 * constructor requires a name, sortByName orders templates by that name, and
 * MultiMethodReportTemplateUtils finds the default template by
 * DEFAULT_TRANSCRIPTION_TEMPLATE_NAME.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.google.common.base.Preconditions;

import java.util.Comparator;

public class MultiMethodReportTemplate {

    /**
     * getDefaultTemplate in MultiMethodReportTemplateUtils returns the first template whose name
     * equals this exactly.
     */
    public static String DEFAULT_TRANSCRIPTION_TEMPLATE_NAME = "SyrobexDefaultTemplate";
    public static String DEFAULT_DOCUMENT_MODEL_ID = "Default Document Model";

    private final NameSpace mNameSpace;
    private final String mTemplateId;
    /**
     * Package-private so that the comparator in sortByName reads it directly.
     */
    final String mName;
    /**
     * Template body in the format given by mContentType; it may be null, since the constructor
     * checks only the name.
     */
    private final String mContent;
    private final ContentType mContentType;
    private final String mOwner;
    private final SharingScope mSharingScope;
    private final String mRevisionId;
    /**
     * Set to an empty string when the template is built through MultiMethodReportTemplateBuilder
     * without setDocumentModelId.
     */
    private final String mDocumentModelId;

    public MultiMethodReportTemplate(NameSpace nameSpace, String templateId, String name, String content, ContentType contentType,
            String owner, SharingScope sharingScope, String revisionId, String documentModelId) {
        // A null name throws NullPointerException before any field is set, which keeps sortByName
        // from ever meeting a null name.
        Preconditions.checkNotNull(name);
        mNameSpace = nameSpace;
        mTemplateId = templateId;
        mName = name;
        mContent = content;
        mContentType = contentType;
        mOwner = owner;
        mSharingScope = sharingScope;
        mRevisionId = revisionId;
        mDocumentModelId = documentModelId;
    }

    public NameSpace getNameSpace() {
        return mNameSpace;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public String getName() {
        return mName;
    }

    public String getContent() {
        return mContent;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public String getOwner() {
        return mOwner;
    }

    public SharingScope getSharingScope() {
        return mSharingScope;
    }

    public String getRevisionId() {
        return mRevisionId;
    }

    public String getDocumentModelId() {
        return mDocumentModelId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Fields are hashed in alphabetical order of their names; a field added to one of hashCode
        // and equals must be added to the other, so that equal templates keep hashing alike.
        result = prime * result + ((mContent == null) ? 0 : mContent.hashCode());
        result = prime * result + ((mContentType == null) ? 0 : mContentType.hashCode());
        result = prime * result + ((mDocumentModelId == null) ? 0 : mDocumentModelId.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mNameSpace == null) ? 0 : mNameSpace.hashCode());
        result = prime * result + ((mOwner == null) ? 0 : mOwner.hashCode());
        result = prime * result + ((mRevisionId == null) ? 0 : mRevisionId.hashCode());
        result = prime * result + ((mSharingScope == null) ? 0 : mSharingScope.hashCode());
        result = prime * result + ((mTemplateId == null) ? 0 : mTemplateId.hashCode());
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

        // Uses getClass rather than instanceof, so a subclass instance never equals a base
        // instance, even with the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }

        // Each field is compared null-safely: two nulls match, while a null against a value does
        // not. ContentType compares by its name string, so separate instances with the same name
        // match.
        MultiMethodReportTemplate other = (MultiMethodReportTemplate) obj;
        if (mContent == null) {
            if (other.mContent != null) {
                return false;
            }
        } else if (!mContent.equals(other.mContent)) {
            return false;
        }

        if (mContentType == null) {
            if (other.mContentType != null) {
                return false;
            }
        } else if (!mContentType.equals(other.mContentType)) {
            return false;
        }

        if (mDocumentModelId == null) {
            if (other.mDocumentModelId != null) {
                return false;
            }
        } else if (!mDocumentModelId.equals(other.mDocumentModelId)) {
            return false;
        }

        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }

        if (mNameSpace == null) {
            if (other.mNameSpace != null) {
                return false;
            }
        } else if (!mNameSpace.equals(other.mNameSpace)) {
            return false;
        }

        if (mOwner == null) {
            if (other.mOwner != null) {
                return false;
            }
        } else if (!mOwner.equals(other.mOwner)) {
            return false;
        }

        if (mRevisionId == null) {
            if (other.mRevisionId != null) {
                return false;
            }
        } else if (!mRevisionId.equals(other.mRevisionId)) {
            return false;
        }

        if (mSharingScope == null) {
            if (other.mSharingScope != null) {
                return false;
            }
        } else if (!mSharingScope.equals(other.mSharingScope)) {
            return false;
        }

        if (mTemplateId == null) {
            if (other.mTemplateId != null) {
                return false;
            }
        } else if (!mTemplateId.equals(other.mTemplateId)) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same labels as MultiMethodQuickText.toCompleteString, so the template id appears
     * under mId and the document model id follows the revision id.
     */
    public String toCompleteString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("MultiMethodQuickText [mNameSpace=");
        builder.append(mNameSpace);
        builder.append(", mId=");
        builder.append(mTemplateId);
        builder.append(", mName=");
        builder.append(mName);
        builder.append(", mContent=");
        builder.append(mContent);
        builder.append(", mContentType=");
        builder.append(mContentType);
        builder.append(", mOwner=");
        builder.append(mOwner);
        builder.append(", mSharingScope=");
        builder.append(mSharingScope);
        builder.append(", mRevisionId=");
        builder.append(mRevisionId);
        builder.append(", mDocumentModelId=");
        builder.append(mDocumentModelId);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public String toString() {
        // Shorter than toCompleteString: it shows only the id, name, sharing scope and revision
        // id, and leaves out the content.
        final StringBuilder builder = new StringBuilder();
        builder.append("MultiMethodReportTemplate [mTemplateId=");
        builder.append(mTemplateId);
        builder.append(", mName=");
        builder.append(mName);
        builder.append(", mSharingScope=");
        builder.append(mSharingScope);
        builder.append(", mRevisionId=");
        builder.append(mRevisionId);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Returns a raw Comparator, so callers sorting typed lists get an unchecked warning, and
     * comparing any other element type fails with ClassCastException.
     */
    public static Comparator sortByName() {
        return new Comparator<MultiMethodReportTemplate>() {
            @Override
            public int compare(MultiMethodReportTemplate template1, MultiMethodReportTemplate template2) {
                // String.compareTo is case-sensitive by code point: "Zeta" sorts before "alpha"
                // because 'Z' (90) is below 'a' (97), and "Report" sorts before "Report 2" because
                // a prefix comes first.
                return template1.mName.compareTo(template2.mName);
            }
        };
    }
}
