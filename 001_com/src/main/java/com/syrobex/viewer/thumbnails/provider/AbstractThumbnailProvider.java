/*
 * Base state for thumbnail sources that keeps the factory and series a source was built with. A
 * subclass replaces itself with a successor made by that factory by calling attachProvider.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.BaseState;
import MelvaVo.StateMachine;
import MelvaVo.DataSet;

public abstract class AbstractThumbnailProvider extends BaseState implements ThumbnailSource {

  private final ProviderFactory factory;
  private final DataSet series;

  public AbstractThumbnailProvider(StateMachine holder, ProviderFactory factory, DataSet series) {
    super(holder);
    this.factory = factory;
    this.series = series;
  }

  protected ProviderFactory getFactory() {
    return factory;
  }

  protected DataSet getSeries() {
    return series;
  }

  protected void attachProvider() {
    transitionTo(chooseProvider());
  }

  /**
   * Gives an empty mapped source when the first SeriesUtils test is false or the series is fully
   * loaded, and a wavelet source in every other case.
   */
  private ThumbnailSource chooseProvider() {
    if (!SeriesUtils.isIntelePacs(series) || SeriesUtils.isFullyLoaded(series)) {
      return factory.createEmptySource();
    }
    return factory.createWaveletSource();
  }

}
