/*
 * Converts a ModifiedDataSetType to a serializable form and back. The constructor keeps the match
 * and flattens orientation, contrast and each MRViewModifier to names. readResolve turns these
 * back into values through lookups and modifiersFromNames, and returns the unsupported singleton
 * when any stored name fails to resolve.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.serialization.protocol.UnsupportedObjectUtils;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ModifiedDataSetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRViewModifier;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Transfer object for deserializing MRDatasetTypes.
 * 
 * <p>
 * While deserializing a MRDatasetType, if a deserialized
 * ContrastPresence, ViewOrientation or MRViewModifier value is missing,
 * we will fall back to UnsupportedDatasetType.
 */
public class MRDatasetTypeTransferObject1 {
    private String mViewOrientation;
    private String mContrastPresence;
    /**
     * Holds the modifier names as strings, in the iteration order of the source collection.
     */
    private Collection mModifiers;
    private Match mMatch;

    // required for serialization
    public MRDatasetTypeTransferObject1() {
    }

    public MRDatasetTypeTransferObject1(ModifiedDataSetType ds) {
        mMatch = new Match(ds.getDicomMatch());
        ViewOrientation viewOrientation = ds.getOrientation();
        mViewOrientation = viewOrientation == null ? null : viewOrientation.getOrientationName();
        ContrastPresence contrastPresence = ds.getContrast();
        mContrastPresence = contrastPresence == null ? null : contrastPresence.name();
        mModifiers = modifierNames(ds.getModifiers());
    }

    public DatasetType readResolve() {
        ViewOrientation orientation = mViewOrientation == null ? null : ViewOrientation.getEnum(mViewOrientation);
        ContrastPresence contrastPresence = mContrastPresence == null ? null
                : ContrastPresence.lookup(mContrastPresence);
        Collection modifiers = modifiersFromNames(mModifiers);
        // isMissing on the modifiers catches the null that modifiersFromNames returns for an
        // unknown name. Orientation and contrast left null are accepted and passed on as null.
        if (UnsupportedObjectUtils.isSpecifiedButMissing(mViewOrientation, orientation)
                || UnsupportedObjectUtils.isSpecifiedButMissing(mContrastPresence, contrastPresence)
                || UnsupportedObjectUtils.isMissing(modifiers)) {
            return UnsupportedDatasetType.INSTANCE;
        } else {
            return new ModifiedDataSetType(mMatch, orientation, contrastPresence, modifiers);
        }
    }

    /**
     * Every element must be an MRViewModifier, because the unchecked cast throws
     * ClassCastException on anything else. An empty input gives an empty list.
     */
    private static Collection modifierNames(Collection modifiers) {
        List<String> modifierNames = new ArrayList<String>();
        for (MRViewModifier mod : (Collection<MRViewModifier>)modifiers) {
            modifierNames.add(mod.name());
        }
        return modifierNames;
    }

    private static Collection modifiersFromNames(Collection modifiers) {
        List<MRViewModifier> modifiersFromNames = new ArrayList<MRViewModifier>();
        // A null name list yields an empty modifier list rather than the unsupported type.
        if (modifiers == null) {
            return modifiersFromNames;
        }
        for (String name : (Collection<String>)modifiers) {
            MRViewModifier modifier = MRViewModifier.lookup(name);
            // One unknown name discards the whole result: names ["A","B"] with B not found return
            // null, not ["A"].
            if (modifier == null) {
                return null;
            }
            modifiersFromNames.add(modifier);
        }
        return modifiersFromNames;
    }
}
