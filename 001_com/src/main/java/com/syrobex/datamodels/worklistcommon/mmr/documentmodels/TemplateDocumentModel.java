/*
 * Holds a report template's name and ordered sections as a value: two models are equal when their
 * names and their section lists match in order.
 */
package com.syrobex.datamodels.worklistcommon.mmr.documentmodels;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of a report template: its name and its sections in order.
 */
public class TemplateDocumentModel {
    private final String mName;
    private final List<TemplateSection> mSections;

    public TemplateDocumentModel(String name, List sections) {
        mName = name;
        // Copies the list, so the caller's later changes do not reach the model.
        mSections = new ArrayList<TemplateSection>(sections);
    }

    public String getName() {
        return mName;
    }

    public List<TemplateSection> getSections() {
        return mSections;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof TemplateDocumentModel)) {
            return false;
        }
        TemplateDocumentModel other = (TemplateDocumentModel) obj;
        return String.valueOf(mName).equals(String.valueOf(other.mName)) && mSections.equals(other.mSections);
    }

    public int hashCode() {
        // Hashes the name alone, which stays consistent with equals because equal models have
        // equal names.
        return String.valueOf(mName).hashCode();
    }

    public String toString() {
        return mName;
    }
}
