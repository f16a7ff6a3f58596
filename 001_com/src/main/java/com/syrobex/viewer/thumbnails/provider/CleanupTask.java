/*
 * Runs the owner's cleanup action, then re-signals loading to its delegate.
 */
package com.syrobex.viewer.thumbnails.provider;

class CleanupTask implements Runnable {

  final CleanupCallback owner;

  CleanupTask(CleanupCallback owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.cleanup.run();
    owner.onLoading();
  }
}
