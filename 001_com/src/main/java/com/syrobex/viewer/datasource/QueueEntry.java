/*
 * Queue item for SeriesRequestScheduler, keyed by study and series UID and stamped with its
 * creation time. equals and hashCode use only the two UIDs. This lets a freshly built entry find
 * and replace an older entry for the same series in a list, even though the model and timestamp
 * differ.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

class QueueEntry {
  public final String studyUid;
  public final String seriesUid;
  public final DataModel model;
  public final long addedAtMillis;
  
  public QueueEntry(String studyUid, String seriesUid){
    this(null, studyUid, seriesUid);
  }
  
  public QueueEntry(DataModel model, String studyUid, String seriesUid){
    this.model = model;
    this.studyUid = studyUid;
    this.seriesUid = seriesUid;
    // Expiry is measured from this moment, so re-adding a series restarts its timeout.
    this.addedAtMillis = System.currentTimeMillis();
  }
  
  @Override
  public int hashCode() {
    // Both UIDs must be non-null, or hashCode and equals throw NullPointerException.
    return studyUid.hashCode() ^ seriesUid.hashCode();
  }
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof QueueEntry)) {
      return false;
    }
    QueueEntry e = (QueueEntry)obj;
    return seriesUid.equals(e.seriesUid) && 
    studyUid.equals(e.studyUid);
  }
  
}
