/*
 * Creates a TaskController that processes a single SeriesHeader and reports to the given
 * CallListener.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

public interface SeriesTaskFactory {

  public TaskController createTask(SeriesHeader series, CallListener callListener);

}
