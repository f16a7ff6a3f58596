/*
 * Holds a TeachingServerCapabilities' anatomy and pathology option lists and its search
 * capabilities for transfer, and rebuilds one through its three-argument constructor.
 */
package com.syrobex.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.datamodels.teachingfile.TeachingServerCapabilities;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a TeachingServerCapabilities across the wire.
 */
public class TeachingServerCapabilitiesTransferObject1 {

    private List mAnatomyOptions;
    private List mPathologyOptions;
    private TeachingSearchCapabilities mSearchCapabilities;

    public TeachingServerCapabilitiesTransferObject1() {
    }

    public TeachingServerCapabilitiesTransferObject1(TeachingServerCapabilities teachingServerCapabilities) {
        // Copied, so later changes to the source's lists do not show here.
        mAnatomyOptions = new ArrayList(teachingServerCapabilities.getAnatomyOptions());
        mPathologyOptions = new ArrayList(teachingServerCapabilities.getPathologyOptions());
        // Unlike the two lists, the search capabilities are held by reference rather than copied
        // or turned into their own transfer object.
        mSearchCapabilities = teachingServerCapabilities.getSearchCapabilities();
    }

    public TeachingServerCapabilities readResolve() {
        return new TeachingServerCapabilities(mAnatomyOptions, mPathologyOptions, mSearchCapabilities);
    }
}
