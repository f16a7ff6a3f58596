/*
 * Answers thumbnail requests from a shared ThumbnailCache first and falls back to a
 * ThumbnailProvider delegate, storing each image the delegate returns. stop builds that delegate,
 * and every other delegating method dereferences it, so stop must run before setEnabled,
 * getDescriptors, getThumbnail, prefetch or start. Observers and load listeners are kept in one
 * ThumbnailEventHub that is passed to each delegate. start refreshes the delegate and then
 * disposes the cache, which empties it and unregisters it from the memory manager.
 */
package com.syrobex.viewer.thumbnails.provider;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.DataSet;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;

public class CachingThumbnailProvider implements ThumbnailProvider2 {

  private final DataSet series;
  private final SeriesSplittingPolicy splittingPolicy;
  private final LoadStarter loaderFactory;
  private final SeriesFinder seriesFinder;
  private final ThumbnailCache cache;
  private final Supplier<ProviderFactory> supplier;
  private final WaveletParametersSource sourceFactory;
  private final PrivilegeChecker options;
  private final EventDispatcher dispatcher;
  /**
   * Lives as long as this object, so listeners added earlier still get events after stop replaces
   * the delegate.
   */
  private final ThumbnailEventHub callbacks = new ThumbnailEventHub();

  private ThumbnailProvider delegate;

  public CachingThumbnailProvider(DataSet series, SeriesSplittingPolicy splittingPolicy,
      LoadStarter loaderFactory, SeriesFinder seriesFinder, ThumbnailCache cache,
      Supplier<ProviderFactory> supplier, WaveletParametersSource sourceFactory,
      PrivilegeChecker options, EventDispatcher dispatcher) {

    this.series = checkNotNull(series);
    this.splittingPolicy = checkNotNull(splittingPolicy);
    this.loaderFactory = checkNotNull(loaderFactory);
    this.seriesFinder = checkNotNull(seriesFinder);
    this.cache = checkNotNull(cache);
    this.supplier = checkNotNull(supplier);
    this.sourceFactory = checkNotNull(sourceFactory);
    this.options = checkNotNull(options);
    this.dispatcher = checkNotNull(dispatcher);
  }

  @Override
  public void stop() {
    // Each call replaces the previous delegate with a new one built from the same collaborators
    // and the same callback hub.
    delegate = new ThumbnailProvider(series, splittingPolicy, loaderFactory, seriesFinder, cache,
        callbacks, supplier, options, dispatcher, sourceFactory);
  }

  @Override
  public void setEnabled(boolean enabled) {
    delegate.reload(enabled);
  }

  @Override
  public ImmutableList<ThumbnailDescriptor> getDescriptors() {
    return delegate.getThumbnails();
  }

  @Override
  public Optional<LoadedThumbnail> getThumbnail(ThumbnailKey key) {
    checkNotNull(key);
    // A hit is a freshly rebuilt copy from the cache, so the delegate is not asked.
    Optional<LoadedThumbnail> descriptor = cache.get(key);
    if (descriptor.isPresent()) {
      return descriptor;
    }

    Optional<LoadedThumbnail> loaded = delegate.getThumbnail(key);
    if (loaded.isPresent()) {
      // put throws IllegalArgumentException unless the image is a BufferedImage, and it replaces
      // any entry already under this key.
      cache.put(loaded.get());
    }
    return loaded;
  }

  @Override
  public void prefetch(ThumbnailKey key, int frame) {
    delegate.updateFrame(key, frame);
  }

  @Override
  public void addObserver(ImageListener observer) {
    callbacks.addImageListener(observer);
  }

  @Override
  public void removeObserver(ImageListener observer) {
    callbacks.removeImageListener(observer);
  }

  @Override
  public void addListener(LoadCallback callback) {
    callbacks.addLoadListener(callback);
  }

  @Override
  public void removeListener(LoadCallback callback) {
    callbacks.removeLoadListener(callback);
  }

  @Override
  public void start() {
    delegate.refresh();
    // dispose clears every entry and unregisters the cache's size tracker from ImageMemoryManager.
    cache.dispose();
  }
}
