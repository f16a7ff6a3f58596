/*
 * Pairs an owner type with an owner id as an immutable, serializable value. MultiModalQuickText
 * and MultiModalTemplate read it to decide privacy. The constructor rejects null for either part
 * through Guava's checkNotNull, which throws NullPointerException with the given message. Equality
 * and hash combine both parts, so the same id under two owner types gives two different owners.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public class Owner implements Serializable{
    private final OwnerType mOwnerType;
    private final String mOwnerId;

    public Owner(OwnerType type, String ownerId) {
        this.mOwnerType = Preconditions.checkNotNull(type, "Owner type cannot be null");
        this.mOwnerId = Preconditions.checkNotNull(ownerId, "Owner ID cannot be null");
    }

    public OwnerType getOwnerType() {
        return mOwnerType;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    @Override
    public String toString() {
        // Prints the id, then the type's own toString inside spaced parentheses.
        return mOwnerId + " ( " + mOwnerType + " )";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mOwnerId == null) ? 0 : mOwnerId.hashCode());
        result = prime * result + ((mOwnerType == null) ? 0 : mOwnerType.hashCode());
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
        Owner other = (Owner) obj;
        if (mOwnerId == null) {
            if (other.mOwnerId != null) {
                return false;
            }
        } else if (!mOwnerId.equals(other.mOwnerId)) {
            return false;
        }
        if (mOwnerType == null) {
            if (other.mOwnerType != null) {
                return false;
            }
        } else if (!mOwnerType.equals(other.mOwnerType)) {
            return false;
        }
        return true;
    }
}
