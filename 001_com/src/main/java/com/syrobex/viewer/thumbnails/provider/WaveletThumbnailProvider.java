/*
 * Thumbnail source that hands storage and generation to a ThumbnailStore: a key image generator
 * for key image series, a wavelet generator for any other. When the series already has a dataset,
 * a listener on each frame reports finished images through addImage. Frame updates go to the store
 * until the series is fully loaded, and then the provider hands over to a mapped dataset source
 * built from the store's image map. A reload notice either rebuilds through attachProvider or
 * re-registers listeners and republishes every image.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.KeyImageThumbnailGenerator;
import MelvaVo.StateMachine;
import MelvaVo.DataSet;
import MelvaVo.WaveletThumbnailGenerator;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.PersistentImageIds;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;

import java.util.List;

public class WaveletThumbnailProvider extends AbstractThumbnailProvider {

  private static final String PROVIDER_NAME = "Wavelet Provider";
  private static final int MAX_THREADS = 4;
  /**
   * Static, so every wavelet provider shares one executor bounded by MAX_THREADS.
   */
  private static final BoundedExecutor EXECUTOR = new BoundedExecutor(MAX_THREADS);

  private final UiDispatcher uiInvoker;
  private final ThumbnailCache callback;
  private final LoadListener listener;
  final ThumbnailStore store;
  /**
   * Gets one entry for each listener added by registerListeners; unregisterListeners uses it to
   * detach them.
   */
  private final List registrations = Lists.newArrayList();

  public WaveletThumbnailProvider(StateMachine holder, ProviderFactory factory,
      PrivilegeChecker privilegeChecker,
      UiDispatcher uiInvoker, DataSet series, SeriesSplittingPolicy splittingPolicy, SeriesFinder imageSource,
      ThumbnailCache callback, LoadListener listener,
      ColourMapSettings settings, WaveletParametersSource waveletParameters) {
    super(holder, factory, series);

    this.uiInvoker = uiInvoker;
    this.callback = callback;
    this.listener = listener;
    // ProviderCallbacks receives the listener and cache fields, so those two fields must be
    // assigned before this line.
    this.store = createStore(series, splittingPolicy, imageSource, privilegeChecker, settings,
        new ProviderCallbacks(this, this.listener, this.callback), waveletParameters);

    if (series.hasDataset()) {
      registerListeners();
    }
  }

  private ThumbnailStore createStore(DataSet series, SeriesSplittingPolicy splittingPolicy,
      SeriesFinder imageSource, PrivilegeChecker privilegeChecker, ColourMapSettings settings,
      ThumbnailProviderListener listener, WaveletParametersSource waveletParameters) {
    if (isKeyImageSeries(series)) {
      return new KeyImageThumbnailGenerator(this.uiInvoker, EXECUTOR, series, imageSource, listener, waveletParameters);
    }

    return new WaveletThumbnailGenerator(this.uiInvoker, EXECUTOR, privilegeChecker, series, splittingPolicy, settings,
        listener, waveletParameters);
  }

  private static boolean isKeyImageSeries(DataSet series) {
    return SeriesType.IMS_KEY_IMAGE == series.getSeriesHeader().getSeriesType();
  }

  @Override
  public String getName() {
    return PROVIDER_NAME;
  }

  @Override
  public ImmutableList getThumbnails() {
    return this.store.getKeys();
  }

  @Override
  public Optional getThumbnail(ThumbnailKey key) {
    return this.store.getThumbnail(key);
  }

  @Override
  public void updateFrame(ThumbnailKey thumbnailKey, int frameNumber) {
    if (!SeriesUtils.isFullyLoaded(getSeries())) {
      this.store.updateFrame(thumbnailKey, frameNumber);
      return;
    }

    // Keys are read before the hand-off, so after the mapped source applies the update every key
    // the store knew is announced again.
    ImmutableSet keys = this.store.getThumbnailMap().keySet();
    ThumbnailSource provider = chooseProvider();
    provider.updateFrame(thumbnailKey, frameNumber);
    notifyKeys(keys);
  }

  /**
   * Unlike the base class choice, this always moves to a dataset source over the store's current
   * map, whatever state the series is in.
   */
  private ThumbnailSource chooseProvider() {
    ImmutableMap map = this.store.getThumbnailMap();
    ThumbnailSource result = getFactory().createMappedSource(map);
    transitionTo(result);
    return result;
  }

  private void notifyKeys(Iterable keys) {
    for (ThumbnailKey key : (Iterable<ThumbnailKey>) keys) {
      this.listener.onThumbnail(key);
    }
  }

  private boolean matchesStructure(ImmutableMap imageMap) {
    // An empty store has no keys to contradict, so any map is accepted.
    if (this.store.getKeys().isEmpty()) {
      return true;
    }

    return ThumbnailUtils.keysMatch(imageMap, this.store.getKeys());
  }

  @Override
  public void setReload(boolean reload) {
    ImmutableMap imageMap = getSeries().getImageMap();

    // An explicit reload, or a map whose keys differ from the store's keys in content or order,
    // rebuilds through resetProvider. Otherwise listeners are re-registered, every frame is
    // republished and the store takes the new map.
    if (reload) {
      resetProvider();
    } else if (!matchesStructure(imageMap)) {
      Viewer.Util.Log.trace(getName() + ": Thumbnail structure inconsistency detected.");
      resetProvider();
    } else {
      unregisterListeners();
      registerListeners();
      reloadAll();
      this.store.setThumbnailMap(imageMap);
    }
  }

  private void resetProvider() {
    // Installs the successor first, then clears the cache and reports loaded, so listeners that
    // react to onLoaded already find the new source.
    attachProvider();
    this.callback.clear();
    this.listener.onLoaded();
  }

  private void reloadAll() {
    for (ImageDataset image : (Iterable<ImageDataset>) ThumbnailUtils.imagesOf(getSeries())) {
      addImage(image);
    }
  }

  private void registerListeners() {
    for (ImageDataset image : (Iterable<ImageDataset>) ThumbnailUtils.imagesOf(getSeries())) {
      ImageDatasetListener listener = createImageListener(image);
      image.getEventDispatcher().addListener(listener);
      this.registrations.add(new ImageChangeRegistration(image, listener));
    }
  }

  private void unregisterListeners() {
    for (ImageChangeRegistration registration : (List<ImageChangeRegistration>) this.registrations) {
      registration.unregister();
    }
  }

  private ImageDatasetListener createImageListener(ImageDataset image) {
    return new ImageChangeListener(this, image);
  }

  final void addImage(ImageDataset image) {
    // Called from both ImageChangeListener.onComplete and reloadAll; the cache receives the page
    // before listeners hear of the key.
    ThumbnailKey key = ThumbnailKey.fromImageId(PersistentImageIds.createPersistentImageId(image));
    ProviderSettings settings = ThumbnailUtils.createSettings(image);
    this.callback.applyPage(key, settings);
    this.listener.onThumbnail(key);
  }

  @Override
  public void exit() {
    // Detaches the frame listeners so completed loads no longer reach this provider, then resets
    // the store.
    unregisterListeners();
    this.store.reset();
  }

}
