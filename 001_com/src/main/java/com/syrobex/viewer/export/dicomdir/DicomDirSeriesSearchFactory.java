/*
 * Searches the hidden series collected from every patient study in a DICOMDIR, and accepts only
 * clauses whose terms use the series instance UID or study instance UID attributes.
 */
package com.syrobex.viewer.export.dicomdir;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.io.File;
import java.util.Arrays;
import java.util.List;

class DicomDirSeriesSearchFactory extends AbstractDicomDirSearchFactory {

    DicomDirSeriesSearchFactory(File fileToSearch) {
        super(fileToSearch, new String[] { DicomAttribute.SeriesInstanceUID.getName(),
            DicomAttribute.StudyInstanceUID.getName() });
    }

    @Override
    protected List readModels(File fileToSearch) throws Exception {
        return DicomDirSearches.extractHiddenSeries(DicomDirSearches.readPatientStudies(fileToSearch));
    }

    @Override
    protected Clause normalizeClause(Clause clause) {
        // Allows one or two terms, each naming one of the two attributes; three terms or none
        // throw IllegalArgumentException, as does any other attribute. A clause with the study UID
        // twice passes, and the map built from it keeps the last value.
        if (clause.getNumberOfTerms() > attributes.length) {
            throw new IllegalArgumentException("Don't know how to read match expressions at with more than "
                + attributes.length + " terms.");
        } else if (clause.getNumberOfTerms() <= 0) {
            throw new IllegalArgumentException("Must have at least 1 term!");
        } else {

            List<Term> terms = clause.getTermList();
            for (Term term : terms) {
                if (!Arrays.asList(attributes).contains(term.getAttribute())) {
                    throw new IllegalArgumentException("Only understand the attributes " + Arrays.toString(attributes));
                }
            }
        }
        return new Clause(clause);

    }
}
