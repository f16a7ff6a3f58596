/*
 * Finds a DataSet by its uid string; single-method lookup interface.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.DataSet;

public interface SeriesFinder {

  DataSet findSeries(String uid);
}
