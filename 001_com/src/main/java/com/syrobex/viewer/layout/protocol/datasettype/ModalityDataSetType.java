/*
 * Base for dataset types tied to one logical modality: a series matches only when
 * DatasetTypeMatchers reports the subclass's modality and the search pattern is fully satisfied.
 * Subclasses supply only getModality; the label is empty and the type always counts as configured.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import java.util.Collection;

/**
 * Dataset type that matches series of a single modality against its search
 * pattern.
 */
public abstract class ModalityDataSetType extends MatchDatasetType {

    public ModalityDataSetType(Match searchPattern) {
        super(searchPattern);

        // The weight is set once, from computeWeight, when the type is built.
        setWeight(computeWeight());
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public boolean matchesDataset(DatasetInspector dataset, Collection matchedCollection, ControlFileLookup controlFile) {
        // The modality check runs first; the matched collection and control file are not
        // consulted.
        if (!DatasetTypeMatchers.isModality(getModality(), dataset)) {
            return false;
        }
        return isFullySatisfied(true, dataset);
    }

    protected abstract LogicalModality getModality();

    @Override
    public boolean isConfigured() {
        return true;
    }
}
