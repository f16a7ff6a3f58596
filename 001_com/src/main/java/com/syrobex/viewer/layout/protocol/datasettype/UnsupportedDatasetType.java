/*
 * Stands in as a singleton for any dataset type that could not be rebuilt, and keeps itself out of
 * matching. matches always returns false, the matching weight is -1 and the view options label is
 * empty whatever arguments are given.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import java.util.Collection;

/**
 * Placeholder dataset type for gracefully deserializing protocols with
 * unsupported dataset types.
 */
public class UnsupportedDatasetType implements DatasetType {
    public static final UnsupportedDatasetType INSTANCE = new UnsupportedDatasetType();

    private UnsupportedDatasetType() {
        // singleton
    }

    @Override
    public String getLabel() {
        return "Unsupported";
    }

    @Override
    public String getViewTypeLabel() {
        return getLabel();
    }

    @Override
    public String makeViewOptionsLabel(String originalLabel, String pluralized, String shortLabel,
            String hotKeyLabel, String viewTypeLabel) {
        return "";
    }

    @Override
    public Match getDicomMatch() {
        // Builds a new Match over an empty Clause on every call, so no two callers receive the
        // same instance.
        return new Match(new Clause());
    }

    @Override
    public boolean matches(DatasetInspector datasetInspector, Collection allViewerDatasets,
            ControlFileLookup controlFileLookup, boolean isPartOfSubsequentDataset) {
        return false;
    }

    @Override
    public int getMatchingWeight() {
        return -1;
    }
}
