/*
 * Weak reference to a model that also keeps its series UID. When the model is collected and this
 * reference shows up on its queue, the UID is still available for finding and removing the cache
 * entry.
 */
package com.syrobex.viewer.datasource;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class SeriesReference extends WeakReference {

  private final String seriesUid;

  public SeriesReference(String seriesUid, Object obj, ReferenceQueue referenceQueue) {
    super(obj, referenceQueue);
    this.seriesUid = seriesUid;
  }

  public String getSeriesUid() {
    return seriesUid;
  }
}
