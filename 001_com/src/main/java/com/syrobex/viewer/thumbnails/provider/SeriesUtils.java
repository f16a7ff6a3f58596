/*
 * Static checks on a DataSet: where it was fetched from, and whether all its frames are loaded.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.DataSet;

import com.syrobex.viewer.intelepacs.IntelePacsDataSource;

public class SeriesUtils {

  public static boolean isIntelePacs(DataSet dataSet) {
    return dataSet.getRemoteDataSource() instanceof IntelePacsDataSource;
  }

  /**
   * False without a dataset; with one and zero frames the loop never runs, so true.
   */
  public static boolean isFullyLoaded(DataSet dataSet) {
    if (!dataSet.hasDataset()) {
      return false;
    }
    for (int i = 0; i < dataSet.getNumberOfFrames(); i++) {
      if (!dataSet.getFrame(i).isLoaded()) {
        return false;
      }
    }
    return true;
  }
}
