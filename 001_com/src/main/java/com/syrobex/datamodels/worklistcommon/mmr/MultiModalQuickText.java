/*
 * Holds one quick text read from a CDS NormalText as an immutable value: name, description, XML
 * content, optional owner, CDS object id and a revision number. The shorter constructors chain
 * down to the full one, filling a missing owner and object id with null and the revision with 0.
 * Namespace and content type are fixed to MMODAL and CDS. getId turns the object id into the
 * string that QuickTextUtilities prefixes with the namespace. equals and hashCode compare all six
 * fields, so texts that differ only in revision are distinct.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.mmodal.cds.ObjectId;

import java.io.Serializable;

/**
 *
 * A QuickText that is based off a CDS NormalText.
 */
public class MultiModalQuickText implements OwnedMultiModalEntity, QuickText, Serializable {

    private static final long serialVersionUID = -4955588841609917568L;
    private final String mName;
    private final String mDescription;
    private final String mContent;
    private final Owner mOwner;
    /**
     * May be null; getId then returns null, and the unique id built in QuickTextUtilities ends in
     * the text null.
     */
    private final ObjectId mObjectId;
    /**
     * Comes from MultiModalQuickTextUtilities.computeRevisionId when the text is built from a
     * NormalText, and is 0 when a shorter constructor is used. It takes part in equals, so it
     * separates two saved states of the same object id.
     */
    private final long mRevisionId;

    public MultiModalQuickText(final String name, final String description, final String content,
                               final Owner owner, final ObjectId objectId, final long revisionId) {
        this.mName = name;
        this.mDescription = description;
        this.mContent = content;
        this.mOwner = owner;
        this.mObjectId = objectId;
        this.mRevisionId = revisionId;
    }

    /**
     * Same as the full constructor, with revision 0.
     */
    public MultiModalQuickText(final String name, final String description, final String content,
                               final Owner owner, final ObjectId objectId) {
        this(name, description, content, owner, objectId, 0);
    }

    /**
     * Object id and revision fall back to null and 0.
     */
    public MultiModalQuickText(final String name, final String description, final String content, final Owner owner) {
        this(name, description, content, owner, null);
    }

    /**
     * No owner, so isPrivate returns false for texts made this way.
     */
    public MultiModalQuickText(final String name, final String description, final String content) {
        this(name, description, content, null);
    }

    @Override
    public String getName() {
        return this.mName;
    }

    @Override
    public String getContent() {
        return this.mContent;
    }

    @Override
    public String getDescription() {
        return this.mDescription;
    }

    public ObjectId getObjectId() {
        return this.mObjectId;
    }

    public long getRevisionId() {
        return this.mRevisionId;
    }

    @Override
    public NameSpace getNameSpace() {
        return NameSpace.MMODAL;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.CDS;
    }

    /* (non-Javadoc)
     * @see com.syrobex.datamodels.worklistcommon.mmr.OwnedMultiModalEntity#getOwner()
     */
    @Override
    public Owner getOwner() {
        return mOwner;
    }

    /* (non-Javadoc)
     * @see com.syrobex.datamodels.worklistcommon.mmr.QuickText#isPrivate()
     */
    @Override
    public boolean isPrivate() {
        // A text without an owner counts as public.
        if (this.mOwner == null) {
            return false;
        }
        // Only the AUTHOR owner type makes a text private; DEPARTMENT, CUSTOMER or any other
        // registered type leaves it public.
        return OwnerType.AUTHOR.equals(this.mOwner.getOwnerType());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only the name is shown, so two texts with equal names print alike, and a null name
        // yields null.
        return getName();
    }

    /* (non-Javadoc)
     * @see com.syrobex.datamodels.worklistcommon.mmr.QuickText#toCompleteString()
     */
    @Override
    public String toCompleteString() {
        // Writes the class name, then one labelled field per line, with null fields printed as
        // null and no newline after the last line.
        StringBuilder builder = new StringBuilder();
        builder.append(MultiModalQuickText.class.getName());
        builder.append("\n");
        builder.append("name: ");
        builder.append(this.mName);
        builder.append("\n");
        builder.append("description: ");
        builder.append(this.mDescription);
        builder.append("\n");
        builder.append("content: ");
        builder.append(this.mContent);
        builder.append("\n");
        builder.append("objectId: ");
        builder.append(this.mObjectId);
        builder.append("\n");
        builder.append("owner: ");
        builder.append(this.mOwner);
        builder.append("\n");
        builder.append("revisionId: ");
        builder.append(this.mRevisionId);
        return builder.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.mContent == null) ? 0 : this.mContent.hashCode());
        result = prime * result
                + ((this.mDescription == null) ? 0 : this.mDescription.hashCode());
        result = prime * result + ((this.mName == null) ? 0 : this.mName.hashCode());
        result = prime * result
                + ((this.mObjectId == null) ? 0 : this.mObjectId.hashCode());
        result = prime * result + ((this.mOwner == null) ? 0 : this.mOwner.hashCode());
        // Folds the 64-bit revision into an int by XOR of its high and low halves; a revision of 0
        // adds 0.
        result = prime * result + (int) (this.mRevisionId ^ (this.mRevisionId >>> 32));
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals an instance of
        // this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MultiModalQuickText other = (MultiModalQuickText) obj;
        if (this.mContent == null) {
            if (other.mContent != null) {
                return false;
            }
        } else if (!this.mContent.equals(other.mContent)) {
            return false;
        }
        if (this.mDescription == null) {
            if (other.mDescription != null) {
                return false;
            }
        } else if (!this.mDescription.equals(other.mDescription)) {
            return false;
        }
        if (this.mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!this.mName.equals(other.mName)) {
            return false;
        }
        if (this.mObjectId == null) {
            if (other.mObjectId != null) {
                return false;
            }
        } else if (!this.mObjectId.equals(other.mObjectId)) {
            return false;
        }
        if (this.mOwner == null) {
            if (other.mOwner != null) {
                return false;
            }
        } else if (!this.mOwner.equals(other.mOwner)) {
            return false;
        }
        if (this.mRevisionId != other.mRevisionId) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.syrobex.datamodels.worklistcommon.mmr.QuickText#getId()
     */
    @Override
    public String getId() {
        // Null when no object id was given.
        return mObjectId == null ? null : mObjectId.toString();
    }
}
