/*
 * Supplies thumbnails for a series whose dataset is already present, by passing requests to a
 * ThumbnailManager. Events from the manager come back through a ProviderCallbacks bound to this
 * provider, the listener and the cache. An internal reload follows the same steps as a completed
 * load: attach, clear the cache, then notify. exit disposes the manager.
 */
package com.syrobex.viewer.thumbnails.provider;

import static com.google.common.base.Preconditions.checkState;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.DataSet;
import MelvaVo.StateMachine;
import MelvaVo.ThumbnailManager;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public class DatasetProvider extends AbstractThumbnailProvider {

  private static final String NAME = "Dataset Provider";

  private final ThumbnailManager datasetLoader;
  private final ThumbnailCache cache;
  private final LoadListener listener;

  public DatasetProvider(StateMachine stateMachine, ProviderFactory factory, DataSet series,
      ThumbnailCache cache, LoadListener callback, ColourMapSettings colourMapSettings,
      EventDispatcher eventDispatcher, ImmutableMap imageModalPresets) {

    super(stateMachine, factory, series);

    // Throws IllegalStateException when the series has no dataset.
    checkState(series.hasDataset());
    this.cache = cache;
    this.listener = callback;

    // Built before datasetLoader is assigned, because the manager needs these callbacks at
    // construction.
    ProviderCallbacks providerCallbacks =
        new ProviderCallbacks(this, listener, cache);

    datasetLoader = new ThumbnailManager(series, colourMapSettings, providerCallbacks,
        eventDispatcher, imageModalPresets);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public ImmutableList<ThumbnailDescriptor> getThumbnails() {
    return datasetLoader.getImages();
  }

  @Override
  public Optional<LoadedThumbnail> getThumbnail(ThumbnailKey key) {
    return datasetLoader.getThumbnailImage(key);
  }

  @Override
  public void updateFrame(ThumbnailKey key, int frame) {
    datasetLoader.setThumbnailIndex(key, frame);
  }

  @Override
  public void setReload(boolean internalReload) {
    // A non-internal reload does nothing here.
    if (!internalReload) {
      return;
    }
    attachProvider();
    // Cached images may no longer match the reloaded thumbnails, so they are dropped before
    // listeners are told.
    cache.clear();
    listener.onLoaded();
  }

  @Override
  public void exit() {
    datasetLoader.dispose();
  }
}
