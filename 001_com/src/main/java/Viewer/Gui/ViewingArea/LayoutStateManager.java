/*
 * Keeps one layout snapshot per monitor so that a monitor's layout can be put back later, and
 * computes per-monitor view lists for a layout. saveLayoutState snapshots the monitor of an
 * ImageView and replaces any earlier snapshot for that monitor. restoreLayoutState removes the
 * snapshot for the target view's monitor and lets it observe an applier built for that view, so
 * each snapshot is applied at most once. computeLayout maps views to monitors and, when the
 * series' monitor holds several views, rebuilds that monitor's list around the series.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LayoutStateManager implements OneUpHandler
{
   /**
    * Keys are the Integer monitor indexes taken from each snapshot; values are
    * MonitorLayoutSnapshot objects, which are read back as ViewingAreaObserver.
    */
   private final Map layoutStates = Maps.newHashMap();

   @Override
   public void saveLayoutState(ImageView imageView) {
      MonitorLayoutSnapshot layoutSnapshot = new MonitorLayoutSnapshot(imageView);
      int index = layoutSnapshot.getMonitorIndex();
      // A negative monitor index fails here with IllegalStateException, before the map changes.
      Preconditions.checkState(index >= 0);
      layoutStates.put(index, layoutSnapshot);
      DebugUtilities.printTrace(getClass().getSimpleName() + ": Save layout state[" + layoutSnapshot + "] monitorIndex=" + index + " layoutStateCount=" + layoutStates.size());
   }

   @Override
   public void restoreLayoutState(ImageView imageView) {
      // This is checked before the null and index checks below, so when nothing is saved even a
      // detached view returns quietly.
      if (layoutStates.isEmpty()) {
         return;
      }

      SeriesView seriesView = Preconditions.checkNotNull(imageView.getContext());
      ViewingArea viewingArea = Preconditions.checkNotNull(seriesView.getViewingArea());
      int newSeriesIndex = SeriesListHelper.viewIndexOf(seriesView);
      Preconditions.checkState(newSeriesIndex>=0);

      MonitorLayoutStateSource applyDest = new MonitorLayoutApplier(viewingArea, newSeriesIndex, new MonitorLayoutState(seriesView));
      int index = applyDest.getMonitorIndex();

      // The entry is removed rather than read, so a second restore for the same monitor finds
      // nothing and returns.
      ViewingAreaObserver source = (ViewingAreaObserver) layoutStates.remove(index);
      if (source == null) {
         return;
      }
      source.observe(applyDest);
   }

   @Override
   public void restoreLayoutStates(ViewingArea viewingArea) {
      for (SeriesView seriesView : (List<SeriesView>) viewingArea.getSeriesViews()) {
         // Only attached series views are restored, each through its first ImageView.
         if (seriesView.isAttached()) {
            ImageView imageView = seriesView.getImageView(0);
            restoreLayoutState(imageView);
         }
      }
   }

   @Override
   public void clearLayoutStates() {
      layoutStates.clear();
   }

   @Override
   public Map computeLayout(ViewingArea viewingArea, SeriesView series, Grid grid) {
      int layoutIndex = SeriesListHelper.viewIndexOf(series);
      Preconditions.checkState(layoutIndex >= 0);
      int resolutionLayoutIndex = SeriesListHelper.indexInArea(series);
      Preconditions.checkState(resolutionLayoutIndex>=0);

      Map viewsPerMonitorMap = SeriesListHelper.mapViewsToMonitors(SeriesListHelper.aspectRectangle(viewingArea.getPanel()), SeriesListHelper.monitorGrid(viewingArea), SeriesListHelper.flatGrid(viewingArea));
      Grid cellGrid = new Grid(1, 1);

      // A monitor with a single view keeps the 1x1 cell grid and its original list.
      if (((List)viewsPerMonitorMap.get(layoutIndex)).size() > 1) {
         cellGrid = SeriesListHelper.gridOfMonitor(viewingArea, layoutIndex);
         int monitorCellIndex = getLayoutIndex(viewingArea, resolutionLayoutIndex);
         List buildMonitorIndexes = buildMonitorIndexes(resolutionLayoutIndex, (List)viewsPerMonitorMap.get(layoutIndex), cellGrid.leafCount(), monitorCellIndex);
         viewsPerMonitorMap.put(layoutIndex, buildMonitorIndexes);
      }

      // The cell at layoutIndex in the caller's grid is replaced in place with whichever grid was
      // chosen.
      GridUtils.setCell(grid, layoutIndex, cellGrid);
      return viewsPerMonitorMap;
   }

   private static int getLayoutIndex(ViewingArea viewingArea, int idx) {
      // Unlike computeLayout, this builds the map from gridForComponent of the panel, then returns
      // the monitor slot of view idx within that map.
      Map viewsPerMonitorMap = SeriesListHelper.mapViewsToMonitors(SeriesListHelper.aspectRectangle(viewingArea.getPanel()), SeriesListHelper.monitorGrid(viewingArea), SeriesListHelper.gridForComponent(viewingArea.getPanel()));
      return SeriesListHelper.monitorForView(viewsPerMonitorMap, idx);
   }

   /**
    * Fills viewsInMonitor slots so that monitorIndex lands at position requestedIndex where there
    * is room. It walks back from monitorIndex, walks forward up to the last entry of
    * imageViewIndexes, and pads with -1. Example: monitorIndex 5, list [4,5,6,7], 4 slots and
    * requestedIndex 1 give [4,5], then 6 and 7, for [4,5,6,7]. With monitorIndex 1 and
    * requestedIndex 2 the back walk gives [-1,0,1]. peekLast needs a non-empty list.
    */
   private static List buildMonitorIndexes(int monitorIndex, List imageViewIndexes, int viewsInMonitor, int requestedIndex) {
      LinkedList orderedList = Lists.newLinkedList(imageViewIndexes);
      List monitorIndexes = Lists.newArrayList();
      int offsetCount = requestedIndex;
      int currentIndex = monitorIndex;
      while (offsetCount >= 0 && monitorIndexes.size() < viewsInMonitor) {
         monitorIndexes.add(0, currentIndex>=0 ? currentIndex : -1);
         currentIndex--;
         offsetCount--;
      }
      currentIndex = monitorIndex + 1;
      while (monitorIndexes.size() < viewsInMonitor) {
         monitorIndexes.add(currentIndex <= ((Integer) orderedList.peekLast()).intValue() ? currentIndex : -1);
         currentIndex++;
      }
      return monitorIndexes;
   }
}
