/*
 * Wraps a server file id string as a value: two ids are equal when their strings are equal, and
 * two null ids are also equal.
 */
package com.syrobex.datamodels.scanneddocument;

/**
 * Identifies a scanned file on the server.
 */
public class ScannedFileId {
    private String mId;

    public ScannedFileId() {
    }

    public ScannedFileId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    /**
     * Compares ids by string content with null matched only by null, so ids can serve as map keys.
     */
    public boolean equals(Object obj) {
        return obj instanceof ScannedFileId
                && (mId == null ? ((ScannedFileId) obj).mId == null : mId.equals(((ScannedFileId) obj).mId));
    }

    /**
     * Agrees with equals: equal strings give the same hash, and null gives 0.
     */
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String toString() {
        return "ScannedFileId[" + mId + "]";
    }
}
