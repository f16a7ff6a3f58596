/*
 * Matches OT series that pass ModalityDataSetType's modality and search-pattern checks and whose
 * SeriesDescription satisfies the keyword setting read from the control file.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchBuilder;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import StringUtilities.StringCheck;

import Viewer.Util.LogicalModality;

import java.util.Collection;

public class MammographyKeywordDataSetType extends ModalityDataSetType {

    /**
     * Control file key holding the series description keywords to match.
     */
    public static final String keywordsSettingKey = "mammographyScannedDocumentsMatchingKeywords";

    public MammographyKeywordDataSetType() {
        super(new Match(new Clause()));
    }

    @Override
    public boolean matchesDataset(DatasetInspector dataset, Collection matchedCollection, ControlFileLookup controlFile) {
        // Short-circuits, so the control file is read only for series that already pass the
        // modality and pattern checks.
        return super.matchesDataset(dataset, matchedCollection, controlFile) && matchesKeywords(dataset, controlFile);
    }

    private static boolean matchesKeywords(DatasetInspector dataset, ControlFileLookup controlFile) {
        String filter = controlFile.getValueOrDefault("MelvaVo", keywordsSettingKey, "");
        // An absent or blank setting disables the filter, so every series passing the base checks
        // matches.
        if (StringCheck.isStringBlank(filter)) {
            return true;
        }

        // The whole setting value goes to containsAny against SeriesDescription and is evaluated
        // with a new DicomOperandLookup.
        Match match = MatchBuilder.match().containsAny("SeriesDescription", filter).create();
        return match.isFullySatisfied(dataset, new DicomOperandLookup());
    }

    @Override
    protected LogicalModality getModality() {
        return LogicalModality.OT;
    }
}
