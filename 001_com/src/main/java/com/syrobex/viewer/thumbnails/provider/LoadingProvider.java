/*
 * Stands in while a series is still loading. The constructor starts the load at once and keeps the
 * cancel handle, and exit cancels it. Until then there are no thumbnails, and frame updates are
 * ignored.
 */
package com.syrobex.viewer.thumbnails.provider;

import static com.google.common.base.Preconditions.checkArgument;

import MelvaVo.DataSet;
import MelvaVo.StateMachine;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.Cancellable;

public class LoadingProvider extends AbstractThumbnailProvider {

  private static final String NAME = "Loading Dataset";

  private final LoadListener listener;
  private final Cancellable loadTask;

  public LoadingProvider(StateMachine stateMachine, ProviderFactory factory, DataSet series,
      LoadStarter loaderFactory, LoadListener callback) {

    super(stateMachine, factory, series);
    this.listener = callback;

    // The load begins as soon as this provider is constructed, with no separate start call.
    this.loadTask = loaderFactory.startLoad(getSeries());
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public ImmutableList<ThumbnailDescriptor> getThumbnails() {
    return ImmutableList.of();
  }

  @Override
  public Optional<LoadedThumbnail> getThumbnail(ThumbnailKey key) {
    return Optional.absent();
  }

  @Override
  public void updateFrame(ThumbnailKey key, int frame) {

  }

  @Override
  public void setReload(boolean internalReload) {
    // Only an external reload is accepted; an internal one throws IllegalArgumentException with
    // this message.
    checkArgument(!internalReload, "Should not be possible to reload a series that has never been loaded.");
    attachProvider();
    listener.onLoaded();
  }

  @Override
  public void exit() {
    loadTask.cancel();
  }
}
