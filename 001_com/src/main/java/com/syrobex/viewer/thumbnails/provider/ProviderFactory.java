/*
 * Holds every dependency a thumbnail source may need and builds three concrete kinds on request: a
 * loading source, a dataset source over an image map, and a wavelet source. Each source receives
 * this factory, so it can build its own successor, as AbstractThumbnailProvider.attachProvider and
 * WaveletThumbnailProvider.updateFrame do.
 */
package com.syrobex.viewer.thumbnails.provider;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.StateMachine;
import MelvaVo.DataSet;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;

public class ProviderFactory {

  private final StateMachine holder;
  private final DataSet series;
  private final SeriesSplittingPolicy splittingPolicy;
  private final LoadStarter seriesLoader;
  private final SeriesFinder imageSource;
  private final ThumbnailCache callback;
  private final LoadListener listener;
  /**
   * Read on every createMappedSource and createWaveletSource call and cast to ColourMapSettings,
   * so each new source gets the supplier's current value. A value of any other type throws
   * ClassCastException.
   */
  private final Supplier settingsSupplier;
  private final PrivilegeChecker thumbnailBuilder;
  private final EventDispatcher dispatcher;
  private final WaveletParametersSource waveletParameters;

  public ProviderFactory(StateMachine holder, DataSet series, SeriesSplittingPolicy splittingPolicy,
      LoadStarter seriesLoader, SeriesFinder imageSource, ThumbnailCache callback, LoadListener listener,
      Supplier settingsSupplier, PrivilegeChecker thumbnailBuilder, EventDispatcher dispatcher,
      WaveletParametersSource waveletParameters) {
    super();
    this.holder = holder;
    this.series = series;
    this.splittingPolicy = splittingPolicy;
    this.seriesLoader = seriesLoader;
    this.imageSource = imageSource;
    this.callback = callback;
    this.listener = listener;
    this.settingsSupplier = settingsSupplier;
    this.thumbnailBuilder = thumbnailBuilder;
    this.dispatcher = dispatcher;
    this.waveletParameters = waveletParameters;
  }

  public ThumbnailSource createStandardSource() {
    return new LoadingProvider(holder, this, series, seriesLoader, listener);
  }

  /**
   * A dataset source over ImmutableMap.of(), so it starts with no images mapped.
   */
  public ThumbnailSource createEmptySource() {
    return createMappedSource(ImmutableMap.of());
  }

  public ThumbnailSource createMappedSource(ImmutableMap imageMap) {
    return new DatasetProvider(holder, this, series, callback, listener,
        (ColourMapSettings) settingsSupplier.get(), dispatcher, imageMap);
  }

  public ThumbnailSource createWaveletSource() {
    // Uses ThumbnailProvider's static dispatcher instead of a field, so every wavelet source
    // dispatches through the same EventQueueInvoker.
    return new WaveletThumbnailProvider(holder, this, thumbnailBuilder, ThumbnailProvider.uiInvoker, series,
        splittingPolicy, imageSource, callback, listener, (ColourMapSettings) settingsSupplier.get(),
        waveletParameters);
  }
}
