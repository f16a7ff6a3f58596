/*
 * Load event listener that turns series load callbacks into work on the Swing event thread for a
 * LoadLifetimeManager. An opened series is queued as a RemoveSeriesTask. A failed series still
 * found in the stacking session is recorded in the included ids and queued as an AddSeriesTask. A
 * failed reload is reported in a warning dialog. Each queued task is wrapped so that the series
 * holds a view reference from scheduling until the task finishes.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.Series2;
import MelvaVo.ViewerLocalization;

import Viewer.Load.LoadEventListener;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class SeriesLoadListener implements LoadEventListener {
   final LoadLifetimeManager manager;

   SeriesLoadListener(LoadLifetimeManager manager) {
      this.manager = manager;
   }
   
   @Override
   public void onSeriesOpened(Series2 series) {
      loadSeries(series, new RemoveSeriesTask(this, series));
   }
   
   @Override
   public void onSeriesFailed(LocalizedMessage errorMessage, AbstractSeries seriesInfo) {
      // Failures without series info, for a series not in this frame's stacking session, or for an
      // id already recorded are ignored; because the id is recorded before queueing, repeated
      // failures queue no further task while it stays recorded.
      if (seriesInfo == null) {
         return;
      }
      final Series2 series = manager.frame.getStackingSession().findItem(seriesInfo.getSeriesInstanceUid());
      if (series == null) {
         return;
      }
      final String seriesInstanceUid = series.getSeriesInstanceUid();
      if (manager.getIncludedIds().contains(seriesInstanceUid)) {
         return;
      }
      manager.addIncludedId(seriesInstanceUid);
      loadSeries(series, new AddSeriesTask(this, series));
   }
   
   @Override
   public void onSeriesFailed(LocalizedMessage errorMessage, Series2 series) {      
      // The message is the first localized part followed by a second part formatted with the
      // modality and series number, plus the accession number when the study has one.
      String message = ViewerLocalization.getLocalizedString("LoadLifetimeManager.CannotReloadSeries.Dialog.Message.Part1");
      final String accessionNumber = series.getStudy().getAccessionNumber();
      if (accessionNumber == null) {
         message += MessageFormat.format(
           ViewerLocalization.getLocalizedString("LoadLifetimeManager.CannotReloadSeries.Dialog.NoAccessionNumber.Message.Part2"),
           series.getModality(),
           series.getSeriesNumber());
      } else {
         message += MessageFormat.format(
             ViewerLocalization.getLocalizedString("LoadLifetimeManager.CannotReloadSeries.Dialog.WithAccessionNumber.Message.Part2"),
             series.getModality(),
             series.getSeriesNumber(),
             accessionNumber);
      }
      
     // Queued through showConfirmDialogLater, so this callback does not wait for the dialog.
     manager.frame.showConfirmDialogLater(
         message,
         ViewerLocalization.getLocalizedString("LoadLifetimeManager.CannotReloadSeries.Dialog.Title"));
   }

   
   public void loadSeries(final Series2 series, final Runnable callback) {
      // The reference is taken before queueing and is dropped by ReleaseAfterRunTask after the
      // callback, even if it throws, so the series stays referenced while the task waits.
      series.addViewReference();
      SwingUtilities.invokeLater(new ReleaseAfterRunTask(this, callback, series));
   }
}
