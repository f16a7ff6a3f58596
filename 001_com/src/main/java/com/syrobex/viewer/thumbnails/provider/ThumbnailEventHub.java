/*
 * Fans load and thumbnail events out to registered listeners and is itself a LoadListener. Load
 * callbacks receive onLoaded and onError, and image listeners receive onThumbnail as onImageReady.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThumbnailEventHub implements LoadListener {

  /**
   * Synchronized lists let listeners be added or removed from any thread. A listener added twice
   * is notified twice, and each remove drops one entry.
   */
  private final List imageListeners = Collections.synchronizedList(new ArrayList());
  private final List loadListeners = Collections.synchronizedList(new ArrayList());

  public void addImageListener(ImageListener imageListener) {
    Preconditions.checkNotNull(imageListener);
    imageListeners.add(imageListener);
  }

  public void addLoadListener(LoadCallback loadListener) {
    Preconditions.checkNotNull(loadListener);
    loadListeners.add(loadListener);
  }

  public void removeImageListener(ImageListener imageListener) {
    Preconditions.checkNotNull(imageListener);
    imageListeners.remove(imageListener);
  }

  public void removeLoadListener(LoadCallback loadListener) {
    Preconditions.checkNotNull(loadListener);
    loadListeners.remove(loadListener);
  }

  @Override
  public void onLoaded() {
    // Iterates a snapshot copy, so a listener that adds or removes listeners during its callback
    // neither breaks the loop nor changes who is notified this round.
    for (LoadCallback listener : (Iterable<LoadCallback>) ImmutableList.copyOf(loadListeners)) {
      listener.onLoaded();
    }
  }

  @Override
  public void onThumbnail(ThumbnailKey key) {
    for (ImageListener listener : (Iterable<ImageListener>) ImmutableList.copyOf(imageListeners)) {
      listener.onImageReady(key);
    }
  }

  @Override
  public void onError(Exception ex) {
    for (LoadCallback listener : (Iterable<LoadCallback>) ImmutableList.copyOf(loadListeners)) {
      listener.onError(ex);
    }
  }

}
