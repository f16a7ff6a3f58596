/*
 * Collects incoming SOP instance events for the viewer's task scheduler, and updates open viewer
 * sessions when a series gains instances or first appears locally. enqueue appends to
 * pendingEvents under the INSTANCE monitor and then runs flushLimiter. Its task,
 * PendingEventsFlusher, swaps the list out under the same monitor and calls scheduleEvent for each
 * event. The static helpers walk every session from SessionManager. notifySessionsOfSeries loads
 * instances into a series the session already holds and fires an ItemListEvent, while
 * loadSeriesForEvent builds a missing series from the local SeriesDatabase for sessions that know
 * the patient and fires a SimpleEvent.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.ItemListEvent;
import Viewer.Event.SimpleEvent;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;
import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.RateLimitedRunnable;
import com.syrobex.viewer.dicomstorage.database.SeriesDatabase;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DicomEventBatcher {
   /**
    * Every task scheduled here gets the same delay and lifetime: 60000 ms (one minute) and 1800000
    * ms (30 minutes).
    */
   private static long retryDelayMillis = 60000L;
   private static long expiryMillis = 1800000L;
   static DicomEventBatcher INSTANCE = new DicomEventBatcher();
   /**
    * Replaced rather than cleared by PendingEventsFlusher; all adds and swaps hold the INSTANCE
    * monitor, and volatile makes the swapped-in list visible to later readers.
    */
   volatile Collection pendingEvents = new ArrayList();
   private final RateLimitedRunnable flushLimiter;

   private DicomEventBatcher() {
      // The limiter wraps the flush task with a 1000 ms argument; enqueue never flushes directly,
      // only through this limiter.
      this.flushLimiter = new RateLimitedRunnable(this.createFlushTask(), 1000L);
   }

   public static DicomEventBatcher getInstance() {
      return INSTANCE;
   }

   private Runnable createFlushTask() {
      return new PendingEventsFlusher(this);
   }

   public void enqueue(SopInstanceEvent event) throws Exception {
      // Locks INSTANCE rather than this because PendingEventsFlusher swaps pendingEvents while
      // holding DicomEventBatcher.INSTANCE; both sides must use that monitor, or an add could land
      // in a list that has already been handed off.
      synchronized(INSTANCE) {
         this.pendingEvents.add(event);
      }

      // Each enqueue triggers the limiter, and events added between flushes wait in pendingEvents
      // until the flush task swaps them out.
      this.flushLimiter.run();
   }

   final void scheduleEvent(SopInstanceEvent event) {
      // Each event becomes its own EventDispatchTask, carrying the shared retry delay and expiry.
      EventDispatchTask task = new EventDispatchTask(this, retryDelayMillis, expiryMillis, event);
      CViewer.getTaskScheduler().schedule(task);
   }

   static void scheduleSeriesRefresh(SeriesHeader header) {
      SeriesHeaderTask task = new SeriesHeaderTask(retryDelayMillis, expiryMillis, header);
      CViewer.getTaskScheduler().schedule(task);
   }

   static void dispatchSeriesEvent(String eventId, String patientId, String accessionNumber, String seriesId, boolean failOnMissing) throws Exception {
      try {
         notifySessionsOfSeries(eventId, patientId, accessionNumber, seriesId, failOnMissing);
      } catch (Exception e) {
         // On any failure, a SeriesInstallFailureNotifier for the series goes to
         // EventQueueUtilities.invokeNowOrLater, and then the exception is rethrown to the caller.
         EventQueueUtilities.invokeNowOrLater( new SeriesInstallFailureNotifier( seriesId ) );
         throw e;
      }

   }

   private static void notifySessionsOfSeries(String eventId, String patientId, String accessionNumber, String seriesId, boolean failOnMissing) {
      Iterable sessions = SessionManager.getInstance().getSessionList();
      Iterator iterator = sessions.iterator();

      while(iterator.hasNext()) {
         ViewerSession session = (ViewerSession)iterator.next();
         // getSeries adds a view reference when it finds the series, and the finally block
         // releases it, so each session's count is unchanged afterwards even if loading throws.
         Series2 series = session.getDatasetStore().getSeries(seriesId);
         if(series != null) {
            try {
               // An exception here ends the loop, so later sessions are not updated, and it
               // propagates to dispatchSeriesEvent.
               List newInstances = series.loadSopInstances(failOnMissing);
               postSeriesEvent(session, eventId, patientId, accessionNumber, seriesId, newInstances);
            } finally {
               series.removeViewReference();
            }
         }
      }

   }

   static void loadSeriesForEvent(SopInstanceEvent event) {
      Iterable sessions = SessionManager.getInstance().getSessionList();
      Iterator iterator = sessions.iterator();

      while(iterator.hasNext()) {
         ViewerSession session = (ViewerSession)iterator.next();
         SeriesSet seriesSet = session.getDatasetStore();
         // Only sessions that already hold this patient but lack the series get it loaded; all
         // other sessions are skipped.
         if(seriesSet.hasPatient(event.getPatientId()) && !seriesSet.hasSeries(event.getSeriesInstanceUid())) {
            // Looked up again for each matching session; a missing local source aborts with
            // IllegalStateException before anything is loaded for that session.
            DataSource localSource = DataSourceManager.getInstance().getDataSourceManager().getLocalDataSource();
            if(localSource == null) {
               throw new IllegalStateException("LocalDataSource cannot be null!");
            }

            // The storage event is fired only when the series was built.
            if(loadSeriesModel(seriesSet, event.getSeriesInstanceUid(), localSource)) {
               postStorageEvent(session, event);
            }
         }
      }

   }

   private static boolean loadSeriesModel(SeriesSet seriesSet, String seriesId, DataSource localDataSource) {
      SeriesDatabase db = new SeriesDatabase();

      try {
         DataModel model = db.loadDataModel(seriesId);
         DataModelDataSet header = new DataModelDataSet(model);
         DataModelDataSource seriesLocation = new DataModelDataSource(seriesId, model);
         // makeSeries registers the series in seriesSet and returns it with a view reference
         // added; the next steps switch it to the DataModel-backed source and release that
         // reference, leaving the series registered.
         Series2 series = seriesSet.makeSeries(header, localDataSource);
         series.setDataSource(seriesLocation);
         series.removeViewReference();
         return true;
      } catch (Throwable e) {
         // Any Throwable from the database load or series setup is logged and turned into false,
         // so loadSeriesForEvent posts no event for this session.
         Log.exception("Cannot find the series and study DataModel", e);
         return false;
      }
   }

   private static void postStorageEvent(ViewerSession session, DicomStorageEvent event) {
      session.fireEvent(new SimpleEvent(session, event.getPatientId(), event.getAccessionNumber(), event.getStudyInstanceUid(), event.getSeriesInstanceUid()));
   }

   private static void postSeriesEvent(ViewerSession session, String eventId, String patientId, String accessionNumber, String seriesId, List newInstances) {
      // A null or empty instance list fires no event.
      if(newInstances != null) {
         if(!newInstances.isEmpty()) {
            session.fireEvent(new ItemListEvent(session, eventId, patientId, accessionNumber, seriesId, newInstances));
         }

      }
   }
}
