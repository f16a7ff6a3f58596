/*
 * Searches a DICOMDIR by loading every model a subclass reads from the file and keeping those
 * whose properties equal the values of the query's single clause. Subclasses choose what is read
 * in readModels and check or filter the terms in normalizeClause; create wraps a search in a
 * SearchTask.
 */
package com.syrobex.viewer.export.dicomdir;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchFactory;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class AbstractDicomDirSearchFactory implements SearchFactory {

    private final File directory;
    protected final String[] attributes;

    public AbstractDicomDirSearchFactory(File fileToSearch, String[] attributes) {
        this.directory = fileToSearch;
        this.attributes = attributes;
    }

    /**
     * The limit is tested after each model, so a limit of 2 stops the loop right after the second
     * match is added.
     */
    public List search(Match query, int searchLimit) throws Exception {
        List models = readModels(directory);

        if (query.getNumberOfClauses() != 1) {
            throw new IllegalArgumentException("Don't know how to read match expressions at with more than 1 clause.");
        }

        Map attributeValues = clauseToMap(normalizeClause(query.getClause(0)));

        List results = new ArrayList();

        for (Iterator i = models.iterator(); i.hasNext();) {
            DataModel model = (DataModel)i.next();
            if (matches(attributeValues, model)) {
                results.add(model);
            }

            if (results.size() == searchLimit) {
                break;
            }
        }

        return results;
    }

    protected abstract List readModels(File fileToSearch) throws Exception;

    /**
     * Every key in the map must equal the model's string property of that name; an empty map, left
     * when normalizing drops all terms, matches every model.
     */
    private boolean matches(Map attributeValues, DataModel model) {

        Set<String> attributeUids = attributeValues.keySet();
        for (String attributeUid : attributeUids) {
            if (!((String)model.getProperty(DicomAttribute.getAttributeFromName(attributeUid))).equals(
                (String)attributeValues.get(attributeUid))) {
                return false;
            }
        }

        return true;
    }

    protected abstract Clause normalizeClause(Clause clause);

    /**
     * Each term becomes one entry keyed by attribute name; a repeated attribute keeps the later
     * term's value.
     */
    private Map clauseToMap(Clause clause) {
        Map value = new HashMap();

        for (int i = 0; i < clause.getNumberOfTerms(); i++) {
            Term t = clause.getTerm(i);
            value.put(t.getAttribute(), t.getValue());
        }

        return value;
    }

    @Override
    public CancellableCallable create(Match match, int searchLimit) {
        return new SearchTask(this, match, searchLimit);
    }

}
