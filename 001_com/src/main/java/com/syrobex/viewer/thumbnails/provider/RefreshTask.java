/*
 * Puts the state machine back into PassiveProvider.INSTANCE, the state ThumbnailProvider creates
 * it with.
 */
package com.syrobex.viewer.thumbnails.provider;

class RefreshTask implements Runnable {
  final ThumbnailProvider owner;

  RefreshTask(ThumbnailProvider owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.holder.transitionTo(PassiveProvider.INSTANCE);
  }
}
