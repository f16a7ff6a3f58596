package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import MelvaVo.Series2;

/**
 * Deferred removal of a series from the frame's layout, run on the Swing event thread.
 */
class RemoveSeriesTask implements Runnable {
   private final Series2 series;
   private final SeriesLoadListener listener;
   
   public RemoveSeriesTask(SeriesLoadListener listener, Series2 series) {
      this.listener = listener;
      this.series = series;
   }

   @Override
   public void run() {
      final String seriesInstanceUid = series.getSeriesInstanceUid();
      // The series may have left the session before this task ran; in that case nothing is
      // released or changed.
      if (!listener.manager.frame.getStackingSession().hasItem(seriesInstanceUid)) {
         return;
      }
      // The opened series' header is logged first, then the ID sets and layout are updated, and
      // the patient name is refreshed last so it reflects the frame's series.
      LoadLifetimeManager.logHeaderReceived(series);
      listener.manager.removeIncludedId(seriesInstanceUid);
      listener.manager.removeExcludedId(seriesInstanceUid);
      listener.manager.getLayoutManager().updateSeries(CollectionUtilities.finalList(new Series2[] {series}));
      listener.manager.fillPatientName();
   }
}
