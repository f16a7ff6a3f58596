/*
 * Replaces each SearchPage result of the study stage with the list of items it holds, so that
 * StudyListCallback can flatten the pages.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.patientsearch.client.search.SearchPage;

import org.apache.commons.collections.Transformer;

class StudyExtractor implements Transformer {
    final StudyListCallback owner;

    StudyExtractor(StudyListCallback callback) {
        owner = callback;
    }

    @Override
    public Object transform(Object item) {
        SearchPage page = (SearchPage)item;
        return page.getItems();
    }
}
