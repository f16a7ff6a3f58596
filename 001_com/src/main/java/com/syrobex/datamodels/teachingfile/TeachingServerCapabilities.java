/*
 * Holds the anatomy and pathology option lists and the search capabilities of the teaching file
 * server, as passed to the constructor.
 */
package com.syrobex.datamodels.teachingfile;

import java.util.List;

/**
 * The anatomy and pathology choices of the teaching file server, with its search capabilities.
 */
public class TeachingServerCapabilities {
    private List mAnatomyOptions;
    private List mPathologyOptions;
    private TeachingSearchCapabilities mSearchCapabilities;

    /**
     * Leaves all three fields null until filled.
     */
    public TeachingServerCapabilities() {
    }

    public TeachingServerCapabilities(List anatomyOptions, List pathologyOptions,
            TeachingSearchCapabilities searchCapabilities) {
        // Stores the lists as given, not copied, so the caller's later changes show through.
        mAnatomyOptions = anatomyOptions;
        mPathologyOptions = pathologyOptions;
        mSearchCapabilities = searchCapabilities;
    }

    public List getAnatomyOptions() {
        return mAnatomyOptions;
    }

    public List getPathologyOptions() {
        return mPathologyOptions;
    }

    public TeachingSearchCapabilities getSearchCapabilities() {
        return mSearchCapabilities;
    }
}
