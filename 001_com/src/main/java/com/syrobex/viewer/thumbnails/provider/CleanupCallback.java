/*
 * Forwards every listener event to a delegate unchanged, except onError, which also schedules a
 * CleanupTask. That task runs the cleanup action and then sends onLoading to the delegate.
 * Depending on the dispatcher, it may run before or after the error itself is forwarded.
 */
package com.syrobex.viewer.thumbnails.provider;

final class CleanupCallback implements ThumbnailProviderListener {

  final ThumbnailProviderListener delegate;
  final UiDispatcher dispatcher;
  final Runnable cleanup;

  CleanupCallback(ThumbnailProviderListener delegate, UiDispatcher dispatcher, Runnable cleanup) {
    this.delegate = delegate;
    this.dispatcher = dispatcher;
    this.cleanup = cleanup;
  }

  @Override
  public void onLoading() {
    delegate.onLoading();
  }

  @Override
  public void onLoaded() {
    delegate.onLoaded();
  }

  @Override
  public void onImageLoaded(ThumbnailKey key, ProviderSettings page) {
    delegate.onImageLoaded(key, page);
  }

  @Override
  public void onUpdate(LoadedThumbnail thumbnail) {
    delegate.onUpdate(thumbnail);
  }

  @Override
  public void onError(Exception ex) {
    dispatcher.invoke(new CleanupTask(this));
    delegate.onError(ex);
  }

  @Override
  public void clear() {
    delegate.clear();
  }
}
