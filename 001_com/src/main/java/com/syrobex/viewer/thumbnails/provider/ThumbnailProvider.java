/*
 * Public entry point for one series' thumbnails. It owns a state machine whose current state is
 * the active ThumbnailSource, and it forwards every query to that state. Construction builds a
 * ProviderFactory and schedules a ProviderInitTask, so the real source is chosen later on the UI
 * dispatcher. Reload and refresh also run as tasks there.
 */
package com.syrobex.viewer.thumbnails.provider;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.StateMachine;
import MelvaVo.DataSet;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;

public class ThumbnailProvider {

  static final UiDispatcher uiInvoker = new EventQueueInvoker();

  private final DataSet series;
  final StateMachine holder;

  public ThumbnailProvider(DataSet series, SeriesSplittingPolicy splittingPolicy, LoadStarter seriesLoader,
      SeriesFinder imageSource, ThumbnailCache callback, LoadListener listener, Supplier settingsSupplier,
      PrivilegeChecker thumbnailBuilder, EventDispatcher dispatcher,
      WaveletParametersSource waveletParameters) {
    // The caller must hold the series' monitor, or IllegalStateException is thrown before any
    // field is set.
    Preconditions.checkState(Thread.holdsLock(series));

    this.series = Preconditions.checkNotNull(series);

    this.holder = StateMachine.create("ThumbnailProvider:" + series.getSeriesInstanceUid(), uiInvoker,
        PassiveProvider.INSTANCE);

    ProviderFactory factory = new ProviderFactory(holder, series, splittingPolicy, seriesLoader, imageSource, callback,
        listener, settingsSupplier, thumbnailBuilder, dispatcher, waveletParameters);

    scheduleLoad(factory, listener);
  }

  private void scheduleLoad(ProviderFactory factory, LoadListener listener) {
    uiInvoker.invoke(new ProviderInitTask(this, factory, listener));
  }

  /**
   * Worked choices: for a series sent to selectSplitProvider, no dataset or an incomplete load
   * gives a wavelet source and a fully loaded one gives an empty source. Any other series gets an
   * empty source when it has a dataset and a loading source when it does not.
   */
  ThumbnailSource selectProvider(ProviderFactory factory) {
    if (SeriesUtils.isIntelePacs(series)) {
      return selectSplitProvider(factory);
    }
    return series.hasDataset() ? factory.createEmptySource() : factory.createStandardSource();
  }

  private ThumbnailSource selectSplitProvider(ProviderFactory factory) {
    if (!series.hasDataset()) {
      return factory.createWaveletSource();
    }

    return SeriesUtils.isFullyLoaded(series) ? factory.createEmptySource() : factory.createWaveletSource();
  }

  public void reload(final boolean reload) {
    uiInvoker.invoke(new ReloadTask(this, reload));
  }

  /**
   * Unlike getThumbnail and updateFrame, this makes no dispatch-thread check.
   */
  public ImmutableList getThumbnails() {
    return currentSource().getThumbnails();
  }

  public Optional getThumbnail(ThumbnailKey key) {
    uiInvoker.ensureDispatchThread();
    return currentSource().getThumbnail(key);
  }

  public void updateFrame(ThumbnailKey thumbnailKey, int frameNumber) {
    uiInvoker.ensureDispatchThread();
    currentSource().updateFrame(thumbnailKey, frameNumber);
  }

  final ThumbnailSource currentSource() {
    // A state that is not a ThumbnailSource makes this cast throw ClassCastException.
    return (ThumbnailSource) holder.getState();
  }

  public void refresh() {
    uiInvoker.invoke(new RefreshTask(this));
  }

  void logMessage(String message) {
    Viewer.Util.Log.debug(getClass().getSimpleName() + ":" + series.getSeriesInstanceUid() + ":"
        + currentSource().getName() + ":" + message);
  }

}
