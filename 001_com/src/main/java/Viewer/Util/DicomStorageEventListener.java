/*
 * Reacts to DICOM storage events by asking the shared series scheduler for an immediate request
 * for the series that the stored instance belongs to.
 */
package Viewer.Util;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.datasource.SeriesRequestScheduler;
import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import java.util.EventObject;

class DicomStorageEventListener implements EventListener
{
   final SeriesRequestScheduler scheduler;
   final DataSourceManager owner;

   DicomStorageEventListener(DataSourceManager owner, SeriesRequestScheduler seriesRequestScheduler)
   {
      this.owner = owner;
      this.scheduler = seriesRequestScheduler;
   }

   @Override
   public void eventReceived(EventObject event)
   {
      // The listener is registered for the general storage event class. Other subtypes therefore
      // arrive here too and are dropped.
      if (!(event instanceof SopInstanceEvent))
      {
         return;
      }
      SopInstanceEvent sopInstanceEvent = (SopInstanceEvent) event;
      String seriesInstanceUid = sopInstanceEvent.getSeriesInstanceUid();
      String studyInstanceUid = sopInstanceEvent.getStudyInstanceUid();
      // The study and series UIDs come from the same event, so the request names the series the
      // instance was stored under.
      scheduler.requestImmediate(studyInstanceUid, seriesInstanceUid);
   }
}
