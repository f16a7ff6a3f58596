/*
 * Pairs a user name with a person name, and equality needs both to match, while the hash uses only
 * the user name.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

/**
 * A transcriptionist: user name and person name.
 */
public class Transcriptionist {
    private final String mUsername;
    private final WorklistPersonName mPersonName;

    public Transcriptionist(String username, WorklistPersonName personName) {
        mUsername = username;
        mPersonName = personName;
    }

    public String getUsername() {
        return mUsername;
    }

    public WorklistPersonName getPersonName() {
        return mPersonName;
    }

    /**
     * Objects equal by equals share a user name, so they also share this hash; a null user name
     * hashes to 0.
     */
    public int hashCode() {
        return mUsername == null ? 0 : mUsername.hashCode();
    }

    public boolean equals(Object obj) {
        // The exact class check means a subclass instance never equals a Transcriptionist.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Transcriptionist other = (Transcriptionist) obj;
        // Two transcriptionists with the same user name but different person names are unequal
        // even though they hash the same.
        return (mUsername == null ? other.mUsername == null : mUsername.equals(other.mUsername))
                && (mPersonName == null ? other.mPersonName == null : mPersonName.equals(other.mPersonName));
    }

    /**
     * Shows only the user name, for example "Transcriptionist[jdoe]".
     */
    public String toString() {
        return getClass().getSimpleName() + "[" + mUsername + "]";
    }
}
