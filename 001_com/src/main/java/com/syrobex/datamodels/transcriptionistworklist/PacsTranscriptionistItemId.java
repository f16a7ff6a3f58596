/*
 * Identifies a dictation by a PACS id string, with equality and hashing based on that string
 * alone.
 */
package com.syrobex.datamodels.transcriptionistworklist;

/**
 * A dictation identified by its id on the PACS.
 */
public class PacsTranscriptionistItemId implements TranscriptionistItemId {
    private final String mId;

    public PacsTranscriptionistItemId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    /**
     * A null id hashes to 0, which matches equals treating two null ids as equal.
     */
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    /**
     * The instanceof test lets a subclass instance equal a base one; new
     * PacsTranscriptionistItemId("7") equals another built from "7", and null input returns false.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof PacsTranscriptionistItemId)) {
            return false;
        }
        String other = ((PacsTranscriptionistItemId) obj).mId;
        return mId == null ? other == null : mId.equals(other);
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + mId + "]";
    }
}
