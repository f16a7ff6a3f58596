/*
 * Orders data models by where their data-source property sits in a given list, so a sort follows
 * that list's order.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;

import java.util.Comparator;
import java.util.List;

final class ListOrderComparator implements Comparator {
  final List order;

  ListOrderComparator(List order) {
    this.order = order;
  }

  public int compareByOrder(DataModel o1, DataModel o2) {
    int i1 = order.indexOf(o1.getProperty(DataSource.dataSourceProperty));
    int i2 = order.indexOf(o2.getProperty(DataSource.dataSourceProperty));
    // indexOf gives -1 for a source missing from the list, so such models sort before all listed
    // ones; for example, positions 2 and 0 give 2, which puts o2 first.
    return i1 - i2;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareByOrder((DataModel) o1, (DataModel) o2);
  }
}
