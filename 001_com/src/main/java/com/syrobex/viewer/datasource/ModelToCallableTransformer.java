/*
 * Turns a resolved series model into a runnable bundle. It finds the pending StudySeriesKey with
 * the same series UID and passes both to the searcher's buildBundle.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Transformer;

class ModelToCallableTransformer implements Transformer {

    final SeriesSearchTask parent;

    ModelToCallableTransformer(SeriesSearchTask task) {
        parent = task;
    }

    /**
     * If no pending key has that series UID, findStudy returns null and the bundle is built with a
     * null key.
     */
    @Override
    public Object transform(Object input) {
        DataModel model = (DataModel)input;
        return parent.searcher.buildBundle(parent.findStudy(model), model);
    }
}
