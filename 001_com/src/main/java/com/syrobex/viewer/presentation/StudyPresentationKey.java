/*
 * Identifies a study presentation by a non-blank string and an optional timestamp.
 * fromPresentation picks the subclass, and matches compares two keys.
 */
package com.syrobex.viewer.presentation;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;

import java.util.Date;

public abstract class StudyPresentationKey {
    private final String key;
    private final Date timestamp;

    StudyPresentationKey(String key, Date timestamp) {
        // A blank key throws IllegalArgumentException. The timestamp is not checked and may be
        // null.
        Preconditions.checkArgument(!StringCheck.isStringBlank(key));
        this.key = key;
        this.timestamp = timestamp;
    }

    public static StudyPresentationKey fromPresentation(StudyPresentation presentation) {
        if (StringCheck.isStringBlank(presentation.getAccessionNumber())) {
            return new PresentationDescriptionKey(presentation.getStudyInstanceUid(), presentation.getDate());
        }
        return new PresentationUidKey(presentation.getAccessionNumber(), presentation.getDate());
    }

    public final boolean matches(StudyPresentationKey key2) {
        if (this == key2) {
            return true;
        }
        if (key2 == null) {
            return false;
        }
        // The concrete subclass must match, so an accession key never matches a study-UID key
        // holding the same string.
        if (getClass() != key2.getClass()) {
            return false;
        } else if (!key.equals(key2.key)) {
            return false;
        }
        // Any null timestamp makes the keys unequal, even when both timestamps are null, unless
        // both are the same instance.
        if (key2.timestamp == null) {
            return false;
        }
        return key2.timestamp.equals(timestamp);
    }
}
