/*
 * Runs on the UI dispatcher after ThumbnailProvider is constructed. It installs the chosen source
 * first, so listeners told onLoaded already find it current.
 */
package com.syrobex.viewer.thumbnails.provider;

class ProviderInitTask implements Runnable {
  final ProviderFactory factory;
  final LoadListener listener;
  final ThumbnailProvider owner;

  ProviderInitTask(ThumbnailProvider owner, ProviderFactory factory, LoadListener listener) {
    this.owner = owner;
    this.factory = factory;
    this.listener = listener;
  }

  @Override
  public void run() {
    owner.holder.transitionTo(owner.selectProvider(factory));
    listener.onLoaded();
  }
}
