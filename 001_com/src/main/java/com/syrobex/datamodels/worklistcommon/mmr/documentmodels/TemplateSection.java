/*
 * Holds a section's id and title as a value, equal to another section when both id and title
 * match; null fields compare as the text "null".
 */
package com.syrobex.datamodels.worklistcommon.mmr.documentmodels;

/**
 * A section of a report document model, such as "Findings" or "Impression".
 */
public class TemplateSection {
    private final String mId;
    private final String mTitle;

    public TemplateSection(String id, String title) {
        mId = id;
        mTitle = title;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof TemplateSection)) {
            return false;
        }
        TemplateSection other = (TemplateSection) obj;
        return String.valueOf(mId).equals(String.valueOf(other.mId))
                && String.valueOf(mTitle).equals(String.valueOf(other.mTitle));
    }

    public int hashCode() {
        // Hashes only the id, which equal sections share.
        return String.valueOf(mId).hashCode();
    }

    public String toString() {
        // Shows the title, not the id.
        return mTitle;
    }
}
