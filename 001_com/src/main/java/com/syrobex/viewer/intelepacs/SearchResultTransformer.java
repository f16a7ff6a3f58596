/*
 * Wraps each study record returned by a search in a study data model tied to the owning search's
 * data source. The model's hidden-series list is then handed to the owner for caching.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.StudyRecord;

import java.util.List;

import org.apache.commons.collections.Transformer;

class SearchResultTransformer implements Transformer {
    
    final SearchCallable owner;

    SearchResultTransformer(SearchCallable owner) {
        this.owner = owner;
    }

    @Override
    public Object transform(Object input) {
        PatientStudyDataModel transformedObject = new PatientStudyDataModel((StudyRecord) input, owner.dataSource);
        owner.cacheModels((List) transformedObject.getProperty(PatientStudyDataModel.HiddenSeriesProperty));
        return transformedObject;
    }
}
