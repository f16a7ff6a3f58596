/*
 * Configures the application's main viewing area. It is multi-series with series stacking, has a
 * one-pixel gray border, a DRAG_ANYTHING drag source and a drop target listener. Enabled state and
 * cursor are read from and written to the mainframe's stacking session, so they are shared with
 * anything else that uses that session. Grid presets follow the tile preference, and
 * usesModalityLayout decides for each slot whether a modality layout may be applied.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.Series2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.AbstractLayoutController;
import Viewer.Layout.GridLayoutManager;
import Viewer.MouseHandler.AbstractDragAndDropListener;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener.DragSourceType;
import Viewer.MouseHandler.ViewingAreaDragAndDropTargetListener;
import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.dicomtools.Modality;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;

/**
 * The factory to create the main ViewingArea used in the application.
 */
public class MainViewingAreaFactory extends ViewingAreaImageFactory
{
   /**
    * Identifies this area to the drag source listener.
    */
   private static final String MAIN_VIEWING_AREA_NAME = "Main ViewingArea";

   public MainViewingAreaFactory(ViewingFrame mainframe) {
      super(mainframe);
   }

   @Override
   protected boolean isMultiSeries() {
      return true;
   }

   @Override
   public ViewingArea getViewingArea() {
      // Each call builds a new ViewingArea bound to the mainframe's stacking session; nothing is
      // cached.
      ViewingArea viewingArea = new ViewingArea("Main", mainframe, this, mainframe.getStackingSession());
      viewingArea.getPanel().setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
      return viewingArea;
   }

   @Override
   public GridLayoutManager getLayout() {
      return AbstractLayoutController.getDefaultLayoutStyle(mainframe.getPreferences());
   }

   @Override
   public SeriesView createSeriesView(ViewingArea viewingArea, int layoutPosition, ImageDataset dataset) {
      SeriesView seriesView = super.createSeriesView(viewingArea, layoutPosition, dataset);
      // Every series view made here has its series state activated after the base factory creates
      // it.
      seriesView.activateSeriesState();
      return seriesView;
   }

   @Override
   public ViewingAreaDragAndDropSourceListener createDragSourceListener(ViewingArea viewingArea) {
      return new ViewingAreaDragAndDropSourceListener(viewingArea, MAIN_VIEWING_AREA_NAME, DragSourceType.DRAG_ANYTHING);
   }

   @Override
   public AbstractDragAndDropListener createDragAndDropListener(ViewingArea viewingArea) {
      return new ViewingAreaDragAndDropTargetListener(viewingArea);
   }

   @Override
   public boolean isEnabled() {
      return mainframe.getStackingSession().isActive();
   }

   @Override
   public void setEnabled(boolean isActive) {
      // Writes through to the session, so disabling here turns it off for every user of that
      // session.
      mainframe.getStackingSession().setActive(isActive);
   }

   @Override
   public Cursor getCursor() {
      // The cursor comes from whichever handler the session holds at the time of the call.
      return mainframe.getStackingSession().getHandler().getCursor();
   }

   @Override
   protected boolean hasSeriesStacking() {
      return true;
   }

   @Override
   protected boolean hasGridPresets() {
      // The preference is read on every call, so a changed tile setting is seen the next time this
      // is asked.
      return ViewerPreferences.isTile(mainframe.getSession().getPreferences().getPreferenceNode());
   }

   /**
    * A slot accepts the modality when there is no viewing area, no series view at that index or no
    * data source behind it. It also accepts when the modality differs from the one shown and has
    * its own (modality-specific) settings. Otherwise it accepts only when the current grid matches the layout
    * chosen for the image count.
    */
   @Override
   protected boolean usesModalityLayout(int imageAreaIdx, Modality modality) {
      ViewingArea viewingArea = mainframe.getViewingArea();
      if (viewingArea == null) {
         return true;
      }
      SeriesView seriesView = viewingArea.getSeriesViewAt(imageAreaIdx);
      if (seriesView == null) {
         return true;
      }

      Series2 dataSource = seriesView.getDataSource();
      if (dataSource == null) {
         return true;
      }

      Modality existingModality = dataSource.getModality();
      // Modalities are compared by reference, and the incoming modality's own preferences must opt
      // in to modality-specific settings.
      if ((mainframe.getSession().getPreferences().getModalityPreferencesFor(modality).isUseModalitySpecific()) &&
          (modality != existingModality)) {
         return true;
      }

      // If the user has changed the grid away from createGrid(imageCount), the slot refuses the
      // modality layout.
      int imageCount = seriesView.getDataset().getImageCount();
      return seriesView.getLayoutModel().getGrid().equals(createGrid(imageCount));
   }
}
