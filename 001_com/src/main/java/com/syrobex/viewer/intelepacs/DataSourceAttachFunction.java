/*
 * Guava function used in a collect pass to give each series the owning manager's data source. It
 * returns the same series object, so results map one to one.
 */
package com.syrobex.viewer.intelepacs;

import com.google.common.base.Function;
import com.syrobex.viewer.datasource.AbstractSeries;

class DataSourceAttachFunction implements Function {
    final SeriesTaskManager owner;

    DataSourceAttachFunction(SeriesTaskManager owner) {
        this.owner = owner;
    }

    public AbstractSeries attachDataSource(AbstractSeries obj) {
        // A data source already set on the series is kept and never overwritten.
        if (obj.getDataSource() == null) {
            obj.setDataSource(owner.dataSource);
        }

        return obj;
    }

    @Override
    public Object apply(Object obj) {
        return attachDataSource((AbstractSeries) obj);
    }
}
