/*
 * Debug action for a viewer frame. It checks that the selected series view shows a KeyImageSeries,
 * then runs a save test on it through reflection. Each outcome that stops the run ends in a status
 * bar message that is also traced to the log.
 */
package Viewer.KeyImage;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

public class TestKeyImagesActionHandler implements ActionHandler
{
   private final BaseViewerFrame frame;


   public TestKeyImagesActionHandler(BaseViewerFrame frame)
   {
      this.frame = frame;
   }


   private void showMessage(String message)
   {
      this.frame.getStatusBar().setMessage(message);
      Log.trace(message);
   }


   @Override
   public void handle(ActionEvent event)
   {
      // No selected view, or a dataset that is not a KeyImageSeries, stops here with a message.
      SeriesView series = frame.getViewingArea().getSelectedSeriesView();
      if (series == null) {
         showMessage("Please select a SeriesView");
         return;
      }
      
      ImageDataset dataset = series.getDataset();
      if (! (dataset instanceof KeyImageSeries)) {
         showMessage("Please select a KeyImageSeries");
         return;
      }
      
      runSaveTest(series, (KeyImageSeries) dataset);
   }


   private void runSaveTest(SeriesView series, KeyImageSeries keyImages)
   {
      // Any Throwable is reported and logged rather than propagated. This includes a missing class
      // or method, and failures thrown inside the test, which arrive wrapped by invoke.
      try {
         // the test class is loaded by name so that it is optional at runtime
         Class testClass = Class.forName("Viewer.KeyImage.TestKeyImageSeries");
         Method aptMethod = testClass.getMethod("testSaveKeyImages", SeriesView.class, KeyImageSeries.class);
         Object test = testClass.newInstance();
         aptMethod.invoke(test, series, keyImages);
      }
      catch (Throwable e) {
         showMessage("Failed to compare KeyImageSeries");
         Log.exception("Failed to compare KeyImageSeries", e);
      }
   }
}
