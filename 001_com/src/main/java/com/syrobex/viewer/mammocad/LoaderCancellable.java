/*
 * Cancels whichever step of the report loader runningTask holds at the time of the call, either
 * the location lookup or the parsing.
 */
package com.syrobex.viewer.mammocad;

import com.syrobex.tools.lib.concurrent.Cancellable;

class LoaderCancellable implements Cancellable {

  final MammoCadReportLoader loader;

  LoaderCancellable(MammoCadReportLoader loader) {
    this.loader = loader;
  }

  @Override
  public void cancel() {
    loader.runningTask.cancel();
  }
}
