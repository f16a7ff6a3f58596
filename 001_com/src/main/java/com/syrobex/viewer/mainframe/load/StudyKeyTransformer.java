/*
 * Keys a DataSet by its remote data source, which may be null; SeriesLoadUtils uses this when
 * grouping.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.DataSet;

import org.apache.commons.collections.Transformer;

final class StudyKeyTransformer implements Transformer {
    @Override
    public Object transform(Object item) {
        return ((DataSet)item).getRemoteDataSource();
    }
}
