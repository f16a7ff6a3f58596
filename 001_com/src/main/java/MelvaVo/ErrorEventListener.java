/*
 * Forwards each received event to SeriesSetErrorManager.handleStorageEvent, cast to
 * DicomStorageSeriesErrorEvent; an event of any other type fails with ClassCastException.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.dicomstorage.event.DicomStorageSeriesErrorEvent;

import java.util.EventObject;

class ErrorEventListener implements EventListener {
   final SeriesSetErrorManager manager;

   ErrorEventListener(SeriesSetErrorManager manager) {
      this.manager = manager;
   }

   @Override
   public void eventReceived(EventObject event) {
      this.manager.handleStorageEvent((DicomStorageSeriesErrorEvent)event);
   }
}
