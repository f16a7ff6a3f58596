/*
 * Keeps one report viewer window per patient ID for a viewer session and stores the shared window
 * geometry in the report preferences. Construction reads the export configuration from the
 * session's control file and registers a layout listener with the session. When data is added, the
 * listener disposes every window except the one for the added item's patient and shows that one.
 * When a viewer window is removed, it closes the report windows opened from it. Windows enter
 * through registerDialog and leave through unregisterDialog, which stores position and size as
 * fractions of the screen when the last window goes.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import DrariNix.Export.ExportConfiguration;
import DrariNix.Preferences.ReportViewerPreferenceProvider;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.DataOrderEventListener;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReportDialogManager {
   /**
    * Maps patient ID to ReportViewerFrame, as a raw map, so values are cast on the way out.
    */
   private final Map dialogs;
   private final ReportViewerPreferenceProvider preferences;
   private final ExportConfiguration exportConfiguration;
   private final DataOrderEventListener layoutListener;

   public ReportDialogManager(ViewerSession session) {
      this.dialogs = new HashMap();
      
      if (session.getPreferences() != null) {
         this.preferences = session.getPreferences().getReportPreferences();
      } else {
         this.preferences = null;
         Log.trace("ReportDialogInstancesManager initialized with NULL ReportViewerPreferenceProvider");
      }

      this.exportConfiguration = ReportExportConfigReader.getInstance().readConfiguration(session.getControlFile());
      layoutListener = createLayoutListener();
      session.getListenerRegistry().addListener(layoutListener);
   }

   private DataOrderEventListener createLayoutListener() {
      return new DataOrderEventListener() {
         public void onAdded(DataOrderEvent event) {
            final UniversalWorkflowItemId workflowItemId = event.getWorkflowItemId();
            final ReportViewerFrame dialog = getDialog(workflowItemId.getPatientId());
            // The other windows are disposed but stay registered, so a later request for their
            // patient finds and reshows them.
            disposeOtherDialogs(dialog);

            // With no window for the added patient, every window is disposed and none is shown.
            if((dialog != null) && (dialog.isShowing() == false)) {
               dialog.show();
            }
         }

         public void onRemoved(DataOrderEvent event) {
            closeDialogsFor(event.getWindow());
         }
      };
   }

   /**
    * A null dialogToKeep matches no entry, so every window is disposed.
    */
   private void disposeOtherDialogs(ReportViewerFrame dialogToKeep) {
      Iterator iter = dialogs.values().iterator();
      while (iter.hasNext()) {
         ReportViewerFrame dialog = (ReportViewerFrame) iter.next();

         if (dialog != dialogToKeep) {
            dialog.dispose();
         }
      }
   }

   public void registerDialog(String key, ReportViewerFrame dialog) {
      dialogs.put(key, dialog);
   }

   public ReportViewerFrame getDialog(String key) {
      return (ReportViewerFrame) dialogs.get(key);
   }

   public boolean isDialogShowing(String key) {
      ReportViewerFrame dialog = getDialog(key);
      if (dialog == null) {
         return false;
      }
      return dialog.isShowing();
   }

   private void closeDialogsFor(ViewerFrame frame) {
      // iterate over a copy: onClose() removes the dialog from the map
      Iterator iter = new ArrayList(dialogs.values()).iterator();
      while (iter.hasNext()) {
         ReportViewerFrame dialog = (ReportViewerFrame) iter.next();
         // Windows are matched to their viewer frame by identity, not by equals.
         if (dialog.getMainframe() == frame) {
            dialog.onClose();
         }
      }
   }

   /**
    * Unlike unregisterDialog, this forgets every window without saving geometry.
    */
   public void disposeAll() {
      setAllVisible(false);
      dialogs.clear();
   }

   /**
    * true shows any hidden window; false disposes each window but keeps it registered.
    */
   public void setAllVisible(boolean flag) {
      Iterator iter = dialogs.values().iterator();
      while (iter.hasNext()) {
         ReportViewerFrame dialog = (ReportViewerFrame) iter.next();
         if (flag) {
            if (dialog.isShowing() == false) {
               dialog.setVisible(true);
            }
         } else {
            dialog.dispose();
         }
      }
   }

   public void saveLocation(Point loc) {
      Dimension screenSize = GuiUtilities.getScreenSize();
      // Stored as a fraction of the screen so it scales across screen sizes; for example, x 480 on
      // a 1920-wide screen stores 0.25.
      double x = loc.getX() / screenSize.getWidth();
      double y = loc.getY() / screenSize.getHeight();
      preferences.setMainWindowX(x);
      preferences.setMainWindowY(y);
   }

   public void saveSize(Dimension size) {
      Dimension screenSize = GuiUtilities.getScreenSize();
      double w = size.getWidth() / screenSize.getWidth();
      double h = size.getHeight() / screenSize.getHeight();
      preferences.setMainWindowWidth(w);
      preferences.setMainWindowHeight(h);
   }

   public Point getSavedLocation() {
      Dimension screenSize = GuiUtilities.getScreenSize();
      // Scales the stored fractions back and truncates; for example, 0.25 on a 2560-wide screen
      // gives 640.
      int x = (int) (preferences.getMainWindowX() * screenSize.getWidth());
      int y = (int) (preferences.getMainWindowY() * screenSize.getHeight());
      return (new Point(x, y));
   }

   public Dimension getSavedSize() {
      Dimension screenSize = GuiUtilities.getScreenSize();
      // For example, saved fractions 0.2 by 0.3 on a 1920x1080 screen give 384x324, which the
      // checks below raise to 600x450.
      int w = (int) (preferences.getMainWindowWidth() * screenSize.getWidth());
      int h = (int) (preferences.getMainWindowHeight() * screenSize.getHeight());
      // Make sure the size is large enough to show most things comfortably.
      if (w < 600) {
         w = 600;
      }
      if (h < 450) {
         h = 450;
      }
      return (new Dimension(w, h));
   }

   public int getDialogCount() {
      return (dialogs.size());
   }

   public void unregisterDialog(ReportViewerFrame dialog, String patientId) {
      // Geometry is saved only when the removed window was the last one, so the last window closed
      // decides where the next first one opens.
      dialogs.remove(patientId);
      if (dialogs.size() == 0) {
         saveLocation(dialog.getLocation());
         saveSize(dialog.getSize());
      }
      dialog.dispose();
   }

   ReportViewerPreferenceProvider getPreferences() {
      return preferences;
   }

   public ExportConfiguration getExportConfiguration() {
      return exportConfiguration;
   }

}
