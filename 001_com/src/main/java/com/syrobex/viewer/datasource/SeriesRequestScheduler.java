package com.syrobex.viewer.datasource;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Timer;

/**
 * Keeps two timed queues of series awaiting download: immediate entries expire after thirty
 * seconds and deferred ones after ten minutes. A non-repeating Swing timer fires when the oldest
 * entry is due to expire so it is purged and listeners are told.
 */
public class SeriesRequestScheduler {
  public static final boolean immediateEnabled = true;
  public static final boolean deferredEnabled = true;
  private Timer timer;

  /**
   * 1000 × 60 × 10 = 600000 ms.
   */
  public static final int TEN_MINUTES_MS = 1000*60*10;  
  public static final long THIRTY_SECONDS_MS = 1000*30;

  /**
   * Each queue stays in insertion order, so its first entry always has the earliest addedAtMillis;
   * purging and timing only look at the head.
   */
  private LinkedList immediateQueue = new LinkedList(); 
  private LinkedList deferredQueue = new LinkedList();
  private List listeners = new ArrayList();

  /**
   * Requests download of one series.  Typically useful when the series is requested
   * from a user manually attempting to access a series that is currently awaiting deferred download.
   * 
   * If this series is currently in the deferred download queue, it will be priorated so it will be downloaded immediately regardless.
   * If this series is currently in the immediate download queue, it will reset the timeout period for this series before we silently drop it from the download queue.
   * If this series is currently not in either queue, it will be added at the end of the immediate download queue.
   * 
   * @param studyUID {@link DicomAttribute#StudyInstanceUID Study Instance UID} of this series.
   * @param seriesUID {@link DicomAttribute#SeriesInstanceUID Series Instance UID} of this series.
   */
  public void requestImmediate(String studyUID, String seriesUID){
    
    QueueEntry entry = new QueueEntry(studyUID, seriesUID);
    int deferredIndex = deferredQueue.indexOf(entry);
    QueueEntry deferredEntry = deferredIndex >= 0 ? (QueueEntry) deferredQueue.remove(deferredIndex) : null;
    // Removing and re-adding moves the entry to the tail with a fresh timestamp, which restarts
    // its thirty-second window.
    boolean addingNewEntry = !immediateQueue.remove(entry);
    
    immediateQueue.add(entry); 
    
    // Moving an entry from deferred to immediate fires a removal event for the deferred entry,
    // once the series is in the immediate queue, so its study is not taken as finished.
    if (deferredEntry != null){
      fireEvent(false, true, deferredEntry.studyUid, deferredEntry.seriesUid, deferredEntry.model);
    }
    
    if (addingNewEntry){
      // Listeners hear only about new entries; a refreshed entry fires no event. This path must
      // run on the event dispatch thread.
      fireUidEvent(true, false, studyUID, seriesUID);
    }
    
    purgeExpired();
    scheduleNext();
  }
  
  
  /**
   * Returns the milliseconds until the earlier of the two queue heads expires, or
   * Integer.MAX_VALUE when both are empty.
   */
  private int nextDelayMs() {
    int nextTimeout = Integer.MAX_VALUE;
    if (!immediateQueue.isEmpty()) {
      nextTimeout = remainingDelay(immediateQueue, THIRTY_SECONDS_MS);
    }
    if (!deferredQueue.isEmpty()) {
      int newTimeout = remainingDelay(deferredQueue, TEN_MINUTES_MS);
      if (newTimeout < nextTimeout) {
        nextTimeout = newTimeout;
      }
    }
    return nextTimeout;
  }
  
  private boolean isIdle() {
    return immediateQueue.isEmpty() && deferredQueue.isEmpty();
  }
  
  private int remainingDelay(LinkedList queue, long timeout) {
    // Time left is timeout minus age: a head added 12000 ms ago with a 30000 ms timeout gives
    // 18000 ms.
    return (int) ((timeout - System.currentTimeMillis()) + ((QueueEntry)queue.getFirst()).addedAtMillis);
  }
  
  public boolean containsImmediateModel(DataModel model){
    return containsModel(model, immediateQueue);
  }
  
  public boolean containsImmediate(String studyUID, String seriesUID){
    return containsEntry(studyUID, seriesUID, immediateQueue);
  }
  
  public boolean containsImmediateStudy(String studyUID){
    return containsEntry(studyUID, null, immediateQueue);
  }
  
  public boolean containsImmediateSeries(String seriesUID){
    return containsEntry(null, seriesUID, immediateQueue);
  }
  
  public boolean containsDeferredSeries(String seriesUID){
    return containsEntry(null, seriesUID, deferredQueue);
  }
  
  public boolean containsDeferredModel(DataModel model){
    return containsModel(model, deferredQueue);
  }
  
  
  /**
   * Cancels the deferred download of a given series if it is in the deferred 
   * download queue.
   *  
   * @param seriesUID {@link DicomAttribute#SeriesInstanceUID Series Instance UID} of the series to be removed.
   * 
   */
  public void cancelDeferred(final String seriesUID){
    removeSeries(seriesUID, false);
  }
  
  
  /**
   * Removes only the first entry with this series UID and fires a removal event for it.
   */
  private void removeSeries(final String seriesUID, boolean immediateQueueActive){
    LinkedList activeQueue = immediateQueueActive ? immediateQueue : deferredQueue;
    Iterator iterator = activeQueue.iterator();
    
    while (iterator.hasNext()){
      QueueEntry entry = (QueueEntry) iterator.next();
      if (entry.seriesUid.equals(seriesUID)){
        iterator.remove();
        fireEvent(immediateQueueActive, true, entry.studyUid, entry.seriesUid, entry.model);
        return;
      }
    }
  }
  
  
  @SuppressWarnings("unchecked")
  private QueueEntry findEntry(List list, String seriesUID){
    for (QueueEntry entry : (List<QueueEntry>)list){
      if (entry.seriesUid.equals(seriesUID)){
        return entry;
      }
    }
    return null;
  }
  
  private boolean containsModel(DataModel model, List listToCheck){
    String seriesUID = (String)model.getProperty(DicomAttribute.SeriesInstanceUID);
    String studyUID = (String)model.getProperty(DicomAttribute.StudyInstanceUID);
    return containsEntry(studyUID, seriesUID, listToCheck);
  }
  
  
  /**
   * Expired entries are purged first, so a query never reports a series whose window has passed. A
   * null series UID means match by study UID only.
   */
  private boolean containsEntry(String studyUID, String seriesUID, List listToCheck){
    purgeExpired();
    
    if (seriesUID != null){
      return containsSeries(listToCheck, seriesUID);
    } else {
      for(QueueEntry e : (List<QueueEntry>) listToCheck){
        if (e.studyUid.equals(studyUID)){
          return true;
        }
      }
    }
    
    return false;
  }

  private boolean containsSeries(List listToCheck, String seriesUID){
    return findEntry(listToCheck, seriesUID) != null;
  }
  
  /**
   * Places all series in the given list of DataModels into the deferred download queue.
   * 
   * If any of this series are already in the deferred download queue, they will have their timer reset effectively pushing back deferred download.
   * If any of this series are already in the immediated download queue, they will be effected as if they do not exist.
   * 
   * @param deferredModels to be queued for deferred download.
   */
  @SuppressWarnings("unchecked")
  public void deferAll(final List deferredModels){
    final Iterator i = deferredModels.iterator();
    while(i.hasNext()){
      DataModel hdr=(DataModel)i.next();
      addDeferred(hdr);
    }
    
    purgeExpired();
    scheduleNext();
  }


  private void addDeferred(DataModel model){
    String seriesUID = (String)model.getProperty(DicomAttribute.SeriesInstanceUID);
    String studyUID = (String)model.getProperty(DicomAttribute.StudyInstanceUID);
    QueueEntry entry = new QueueEntry(model, studyUID, seriesUID);
    // QueueEntry equality ignores the model and timestamp, so this replaces a matching entry with
    // a new one that has a fresh time, pushing its download back.
    boolean addingNewEntry = !deferredQueue.remove(entry);
    
    deferredQueue.add(entry);
    
    if (addingNewEntry){
      fireEvent(false, false, studyUID, seriesUID, model);
    }
  }
  
  /**
   * Both queues are purged, each with its own timeout and event kind.
   */
  private void purgeExpired(){
    purgeQueue(deferredQueue, TEN_MINUTES_MS, false);
    purgeQueue(immediateQueue, THIRTY_SECONDS_MS, true);
  }

  private void purgeQueue(LinkedList queue, long downloadAge, boolean isImmediate){
    while(queue.size() > 0){
      long highestTime = ((QueueEntry)queue.getFirst()).addedAtMillis;
      long currentTime = System.currentTimeMillis();
      
      // Stops at the first entry still within its window, since every later entry is younger.
      if ((currentTime - highestTime) < downloadAge){
        return;
      }
  
      QueueEntry removedEntry = (QueueEntry)queue.removeFirst();
      fireEvent(isImmediate, true, removedEntry.studyUid, removedEntry.seriesUid, removedEntry.model);
    }
  }

  
  /**
   * Runs after each queue change and on every timer tick; purges, then rearms the timer for the
   * next expiry, or leaves it stopped once both queues are empty.
   */
  final void scheduleNext(){
    purgeExpired();
    if (isIdle()){
      return;
    }
    // At least 1 ms, since the delay computed just after a purge can be zero or negative.
    int delayMs = Math.max(1, nextDelayMs());
    
    // The previous timer is stopped so only one pending tick exists at a time.
    if (timer != null){
      timer.stop();
    }
    
    SchedulerTimerListener schedulerTimerListener = new SchedulerTimerListener(this);
    timer = new Timer(delayMs, schedulerTimerListener);
    timer.setRepeats(false);
    timer.start();
  }

  private void fireUidEvent(boolean immediate, boolean removed, String studyUID, String seriesUID){
    EventQueueUtilities.ensureEventDispatcherThread();
    fireEvent(immediate, removed, studyUID, seriesUID, null);
  }
  
  private void fireEvent(boolean immediate, boolean removed, String studyUID, String seriesUID, DataModel model){
    pruneListeners();
    
    // Listeners are notified from a copy so one that adds or removes listeners during the callback
    // does not break the iteration.
    List listenersCopy = new ArrayList(listeners);
    SeriesQueueEvent event = new SeriesQueueEvent(this, removed, !immediate, studyUID, seriesUID, model);
    
    Iterator i = listenersCopy.iterator();
    while(i.hasNext()){
      WeakReference reference = (WeakReference)i.next();
      SeriesQueueListener listener = (SeriesQueueListener)reference.get();
      if (listener != null){
        listener.onQueueChanged(event);
      }
    }
  }
  
  @SuppressWarnings("unchecked")
  public void addListener(SeriesQueueListener listener){
    pruneListeners();
    // Listeners are held weakly; one that is no longer referenced elsewhere stops receiving events
    // without calling removeListener.
    listeners.add(new WeakReference(listener));
  }
  
  
  public void removeListener(SeriesQueueListener listener) {
    pruneListeners();
    for (WeakReference reference : (List<WeakReference>)listeners) {
      SeriesQueueListener mapped = (SeriesQueueListener)reference.get();
      // Matches by identity, and removes only the first registration of the listener.
      if (mapped == listener) {
        listeners.remove(reference);
        return;
      }
    }
  }
  

  private void pruneListeners() {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      WeakReference reference = (WeakReference)it.next();
      SeriesQueueListener mapped = (SeriesQueueListener)reference.get();
      if (mapped == null) {
        it.remove();
      }
    }
  }


  public boolean hasNoListeners() {
    return listeners.isEmpty();
  }
}
