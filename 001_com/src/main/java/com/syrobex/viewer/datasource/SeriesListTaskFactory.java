/*
 * Creates a TaskController for a list of series that reports through the given CallListener;
 * SeriesLoadingHelper calls it once for each study-UID group of a data source.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;

public interface SeriesListTaskFactory {

  public TaskController createTask(List svhList, CallListener callListener);

}
