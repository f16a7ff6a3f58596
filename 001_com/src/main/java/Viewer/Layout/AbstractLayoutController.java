/*
 * Drives a viewing area from a layout protocol. On construction it sets the grid from the protocol
 * and tags each grid cell with the current or the prior order id. It then syncs stacking,
 * reference lines, edit permission and report display with the protocol's series views. Subclasses
 * decide how whole series are added and removed, and the shared addImage(SeriesImageKey) places
 * one frame key in the next free cell. Static helpers look up a modality's layout protocol from
 * roaming preferences. Frame, session and layout-manager access all goes through the viewing
 * area's owning ViewingFrame.
 */
package Viewer.Layout;

import MelvaVo.ChronologyTags;
import MelvaVo.ReferenceLinesFeature;
import MelvaVo.ViewReportsFeature;
import MelvaVo.SeriesImageKey;
import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.ViewingGridElement;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.PriorColourSession;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.syrobex.lib.dicomtools.Modality;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLayoutController implements ImageLayoutController {

   /**
    * Protocol that the grid and series-view settings are read from; when it is null the
    * constructor leaves the grid as it is.
    */
   protected final LayoutProtocol sequence;
   protected final ViewingArea viewingArea;

   public AbstractLayoutController(LayoutProtocol sequence, ViewingArea viewingArea) {
      super();
      this.sequence = sequence;
      this.viewingArea = viewingArea;
      if (this.sequence != null) {
         initViewingArea();
      }
      // This is called from the constructor, so a subclass override of initialize runs before that
      // subclass's own fields are initialized.
      initialize();
   }

   private void initViewingArea() {
      // The grid must be set first, because applyDisplayStates pairs the protocol's entries by
      // position with the viewing elements this call sets up.
      viewingArea.setGridLayout(SeriesListHelper.wrapInLayout(sequence.getGrid()), false);
      applyDisplayStates();
   }

   private void applyDisplayStates() {
      List<LayoutEntry> entries = sequence.getGridEntries();
      ViewingGridElement[] viewingEntries = viewingArea.getViewingElements();
      // Entry i describes viewing element i, so both lists are expected to have the same length.
      assert entries.size() == viewingEntries.length;
      for (int i = 0; i < viewingEntries.length; i++) {
         LayoutEntry entry = entries.get(i);
         // Second-study cells are bound to the prior order, and every other cell is bound to the
         // order currently shown.
         viewingEntries[i].setOrderId(entry.isSecondStudy() ? OrderIdUtilities.PRIOR_ORDER_ID : getLayoutState().getCurrentOrderId());
      }
   }

   @Override
   public abstract void addImage(Series2 series);

   @Override
   public int getImageIndex(Series2 series) {
      // Counts how many frames of the series end up in a cell inside the protocol's grid; as a
      // side effect, each frame is offered to the viewing area through addImage.
      return countImagesBelow(series, sequence.getGridSize());
   }

   protected int addImage(SeriesImageKey series) {
      // A key that is already shown anywhere is not added again, and -1 tells callers that nothing
      // was placed.
      if (viewingArea.indexOfDataset(series) >= 0) {
         return -1;
      }
      // Cells fill in order, so the occupied count is the index of the first free cell: with 3
      // cells occupied, the key goes to index 3.
      int nextFreeIndex = viewingArea.getOccupiedCount();
      getLayoutState().displayImage(nextFreeIndex, series, ViewingGridElementContext.USER);
      return nextFreeIndex;
   }

   protected int countImagesBelow(Series2 series, int limit) {
      int count = 0;
      for (int i = 0; i < series.getNumberOfFrames(); i++) {
         // Each frame is keyed by series UID plus frame number. Example: if each display fills one
         // more cell, a 4-frame series added to an area with 2 occupied cells lands at 2, 3, 4 and
         // 5, so with limit 4 the count is 2. Keys already present return -1 and are not counted.
         int index = addImage(new SeriesImageKey(series.getSeriesInstanceUid(), i));
         if (index >= 0 && index < limit) {
            count += 1;
         }
      }
      return count;
   }

   @Override
   public abstract void removeImage(Series2 series);

   protected void initialize() {
      List<SeriesViewDescription> descriptions = new ArrayList<>();
      for (int i = 0; i < sequence.getSeriesViewCount(); i++) {
         descriptions.add(sequence.getSeriesView(i));
      }
      // Every series view of the protocol is collected, so the stacking and reference-line
      // switches reflect all of them.
      updateStackingLines(getMainframe(), descriptions);
      // An advanced layout extender gets edit permission only when one is attached; the value
      // comes from isSyncEnabled, which is false here and may be overridden.
      AdvancedLayoutFrameExtender layoutFrameExtender = (AdvancedLayoutFrameExtender) getMainframe().findExtender(AdvancedLayoutFrameExtender.class);
      if (layoutFrameExtender != null) {
         layoutFrameExtender.setEditPermitted(isSyncEnabled());
      }
      // Reports open for the current study only when the protocol asks for them.
      if (sequence.isShowReport()) {
         applyStackingPreference();
      }
   }

   public static void updateStackingLines(ViewingFrame viewer, final List<SeriesViewDescription> descriptions) {
      // The flags are ORed over all descriptions: one view with a 3D cursor turns auto linked
      // stacking on, and one view with reference lines turns the toggle on. An empty list turns
      // both off.
      boolean autoStacking = false;
      boolean linkedStacking = false;
      for (SeriesViewDescription description : descriptions) {
         if (description.isShow3DCursor()) {
            autoStacking = true;
         }
         if (description.isReferenceLinesEnabled()) {
            linkedStacking = true;
         }
      }
      final PriorColourSession session = viewer.getPriorColourSession();
      com.syrobex.viewer.dicomstorage.TraceLog
            .trace((autoStacking ? "Enabling" : "Disabling") + " auto linked stacking from updateLinkedStackingScrollerReferenceLines().");
      session.setAutoLinkedStacking(autoStacking);
      ReferenceLinesFeature.setToggled(viewer, linkedStacking);
      // The presenter is reattached from the frame's stacking session after the flags are set.
      session.setPresenter(viewer.getStackingSession().getLinkedStackingCallback());
   }

   private void applyStackingPreference() {
      ViewReportsFeature.openReportsForSeries(getMainframe(), getPresentationContext());
   }

   protected boolean isSyncEnabled() {
      return false;
   }

   protected ViewerSession getSession() {
      return getMainframe().getSession();
   }

   protected PriorColourSession getSessionSettings() {
      return getMainframe().getPriorColourSession();
   }

   /**
    * The cast assumes the viewing area always belongs to a ViewingFrame.
    */
   protected ViewingFrame getMainframe() {
      return (ViewingFrame) viewingArea.getFrame();
   }

   private ViewerLayoutManager getLayoutState() {
      return getMainframe().getViewerLayout();
   }

   protected Study2 getPresentationContext() {
      return getLayoutState().getCurrentStudy();
   }

   protected Study2 getSecondaryContext() {
      // The secondary context is the latest prior study in the applied timeline.
      return getLayoutState().getAppliedTimeline().getStudyFor(ChronologyTags.LATEST_PRIOR);
   }

   public static SeriesViewDescription getModalityLayout(RoamingPreferenceManager prefs, Modality modality) {
      // The DICOM modality is first mapped to its logical modality, which is what the preference
      // lookup takes; the first series view, at index 0, of that protocol is returned.
      LogicalModality logical = LogicalModalityRegistry.forDicomModality(modality);
      return getFirstLayout(prefs, logical);
   }

   public static SeriesViewDescription getFirstLayout(RoamingPreferenceManager prefs, LogicalModality modality) {
      return getLayoutProtocol(prefs, modality).getSeriesView(0);
   }

   public static GridLayoutManager getDefaultLayoutStyle(RoamingPreferenceManager prefs) {
      // The default grid comes from the UNKNOWN modality's protocol, wrapped into a grid layout
      // manager.
      return SeriesListHelper.wrapInLayout(getLayoutProtocol(prefs, LogicalModality.UNKNOWN).getGrid());
   }

   private static LayoutProtocol getLayoutProtocol(RoamingPreferenceManager prefs, LogicalModality modality) {
      return prefs.getEffectiveModalityPreferences(modality).getLayoutProtocol();
   }

}
