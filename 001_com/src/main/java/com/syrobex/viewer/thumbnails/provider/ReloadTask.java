/*
 * Forwards a reload notice to whichever source is current when the task runs. It logs first, so
 * the message names that source before setReload may replace it.
 */
package com.syrobex.viewer.thumbnails.provider;

class ReloadTask implements Runnable {
  final boolean reload;
  final ThumbnailProvider owner;

  ReloadTask(ThumbnailProvider owner, boolean reload) {
    this.owner = owner;
    this.reload = reload;
  }

  @Override
  public void run() {
    owner.logMessage("Received series data loaded message (reload = " + reload + ")");
    owner.currentSource().setReload(reload);
  }
}
