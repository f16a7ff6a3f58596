package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * This class maintains a pool of models to decide if a model for the given series UID already
 * exists. Models are held only as long as someone else is holding a reference to just the model,
 * not the series UID itself.
 * 
 */
public class WeakModelCache {

  /**
   * Maps each series UID to a list of SeriesReference, oldest first; a UID's key is removed once
   * its list becomes empty.
   */
  private final Map entries = new HashMap();

  private final ReferenceQueue referenceQueue = new ReferenceQueue();

  public synchronized void add(DataModel model) {
    // Cleared references are dropped before every add and get so entries does not keep growing
    // with dead references.
    expungeStale();
    String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
    List list = listFor(seriesUid);
    // Several models may share a UID; each is kept as its own weak reference rather than replacing
    // the last one.
    list.add(new SeriesReference(seriesUid, model, referenceQueue));
    // Needed because listFor returns a new unregistered list when the UID has no entry yet.
    entries.put(seriesUid, list);
  }

  private List listFor(String seriesUid) {
    List list = (List) entries.get(seriesUid);
    if (list == null) {
      // The new list is not stored here; callers that add to it must put it in entries themselves.
      list = new LinkedList();
    }
    return list;
  }

  public synchronized DataModel get(String seriesUid) {
    expungeStale();
    List list = listFor(seriesUid);
    if (list.isEmpty()) {
      return null;
    }
    // Walks from the newest reference back, so the most recently added model that is still
    // reachable wins.
    for (ListIterator i = list.listIterator(list.size()); i.hasPrevious();) {
      Reference reference = (Reference) i.previous();
      DataModel model = (DataModel) reference.get();
      if (model != null) {
        return model;
      }
    }
    return null;
  }

  private void expungeStale() {
    SeriesReference reference = (SeriesReference) referenceQueue.poll();
    while (reference != null) {
      List list = listFor(reference.getSeriesUid());
      // The reference is removed by identity, since WeakReference does not override equals.
      list.remove(reference);
      if (list.isEmpty()) {
        entries.remove(reference.getSeriesUid());
      }
      reference = (SeriesReference) referenceQueue.poll();
    }
  }
}
