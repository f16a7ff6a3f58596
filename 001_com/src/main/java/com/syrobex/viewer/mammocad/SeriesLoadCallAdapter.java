/*
 * Passes the loader's location lookup results on to its parse step.
 */
package com.syrobex.viewer.mammocad;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;
import java.util.Map;

class SeriesLoadCallAdapter extends CallAdapter {

  final MammoCadReportLoader loader;

  SeriesLoadCallAdapter(MammoCadReportLoader loader) {
    this.loader = loader;
  }

  @Override
  public void handleSuccess(Object result) {
    Map locations = (Map) result;
    // Failed lookups are only logged; the successful locations still go on to parsing.
    AccumulatingCallListener.logErrors("Error finding series location for ", locations);

    List allSuccessfulResults = AccumulatingCallListener.extractResults(locations);
    // With no located series nothing is parsed, so the task controller is finished here directly.
    if (allSuccessfulResults.isEmpty()) {
      loader.taskController.finished();
      return;
    }

    // Replacing runningTask lets a later cancel stop the parsing rather than the lookup that has
    // already finished.
    loader.runningTask = loader.executeLoad(allSuccessfulResults);
  }
}
