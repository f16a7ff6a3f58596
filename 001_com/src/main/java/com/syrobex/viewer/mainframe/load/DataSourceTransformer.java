/*
 * Commons Collections transformer that maps a series to its availability value; input that is not
 * an AbstractSeries fails the cast.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.AbstractSeries;

import org.apache.commons.collections.Transformer;

final class DataSourceTransformer implements Transformer {
  @Override
  public Object transform(Object s) {
    return ((AbstractSeries) s).getAvailability();
  }
}
