/*
 * Runnable that hands one series, wrapped as a one-element list, to the layout manager of the
 * listener's load manager; SeriesLoadListener queues it on the Swing event thread after recording
 * a failed series.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import MelvaVo.Series2;

class AddSeriesTask implements Runnable {
   private final Series2 series;
   private final SeriesLoadListener listener;
   
   public AddSeriesTask(SeriesLoadListener listener, Series2 series) {
      this.listener = listener;
      this.series = series;
   }

   @Override
   public void run() {
      listener.manager.getLayoutManager().updateSeries(CollectionUtilities.finalList(new Series2[] {series}));
   }
}
