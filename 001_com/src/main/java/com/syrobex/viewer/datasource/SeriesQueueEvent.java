/*
 * Event that SeriesRequestScheduler sends when a series enters or leaves its immediate or deferred
 * queue. It carries the study and series UIDs and, when known, the series' DataModel.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

import java.util.EventObject;

public class SeriesQueueEvent extends EventObject {
  private final boolean deferred;
  private final boolean removed;
  private final String seriesUid;
  private final String studyUid;
  private final DataModel model;

  /**
   * The argument order is removed, then deferred, then study UID, then series UID. The scheduler
   * passes the negation of its immediate flag as deferred. The model is null for entries added by
   * UID alone.
   */
  public SeriesQueueEvent(Object source, boolean removed, boolean deferred, String studyUid, String seriesUid, DataModel model) {
    super(source);
    this.removed = removed;
    this.deferred = deferred;
    this.seriesUid = seriesUid;
    this.studyUid = studyUid;
    this.model = model;
  }
  
  public boolean isDeferred(){
    return deferred;
  }
  
  public boolean isImmediate(){
    return !deferred;
  }
  
  public boolean isRemoved() {
    return removed;
  }
  
  public String getSeriesUid() {
    return seriesUid;
  }
  
  public String getStudyUid() {
    return studyUid;
  }
  
  public DataModel getModel() {
    return model;
  }
  
}
