/*
 * Ends the parse step: an exception from the parse call is logged, and handleFinally marks the
 * loader's task controller finished so the caller's listener gets its final call.
 */
package com.syrobex.viewer.mammocad;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class ReportLoadErrorCallAdapter extends CallAdapter {

  final MammoCadReportLoader loader;

  ReportLoadErrorCallAdapter(MammoCadReportLoader loader) {
    this.loader = loader;
  }

  @Override
  public void handleFinally() {
    loader.taskController.finished();
  }

  @Override
  public void handleException(Exception e) {
    Log.exception("Unexpected exception while loading/parsing Mammo CAD report", e);
  }
}
