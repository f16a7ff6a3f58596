/*
 * Searches the patient studies read from a DICOMDIR, matching on study instance UID only.
 */
package com.syrobex.viewer.export.dicomdir;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.io.File;
import java.util.Arrays;
import java.util.List;

class DicomDirStudySearchFactory extends AbstractDicomDirSearchFactory {

    DicomDirStudySearchFactory(File fileToSearch) {
        super(fileToSearch, new String[] { DicomAttribute.StudyInstanceUID.getName() });
    }

    @Override
    protected List readModels(File fileToSearch) throws Exception {
        return DicomDirSearches.readPatientStudies(fileToSearch);
    }

    @Override
    protected Clause normalizeClause(Clause clause) {
        // Terms for any other attribute are dropped silently rather than rejected; if none remain,
        // the empty clause matches every study, up to the search limit.
        Clause normalizedClause = new Clause();

        List<Term> terms = clause.getTermList();
        for (Term term : terms) {
            if (Arrays.asList(attributes).contains(term.getAttribute())) {
                normalizedClause.addTerm(term);
            }
        }

        return normalizedClause;
    }
}
