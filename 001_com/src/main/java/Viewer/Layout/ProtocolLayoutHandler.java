/*
 * Serves one layout protocol as a one-entry layout sequence: count 1, index 0, index changes
 * refused. The first hasNext call builds the controller, resolves the candidate keys through the
 * stacking session, and passes the found items to it; every later hasNext steps to the next series
 * and returns false. The controller is created once: a SelectedSeriesLayout when the protocol is
 * initialized, otherwise a SeriesListLayout. reset saves this protocol and opens preferences to
 * edit it; refresh builds a protocol from the current view and opens preferences to add it.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.PreferencesDialog;
import MelvaVo.Series2;
import MelvaVo.ChronologyTags;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Preferences.LayoutProtocolsPane;
import Viewer.Preferences.ModalityPreferencePane;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableSet;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

public class ProtocolLayoutHandler implements ViewerLayoutHost {

   final ViewingFrame viewingFrame;
   private final LayoutProtocol layout;
   /**
    * Keys resolved through the stacking session on the first hasNext, and also handed to the
    * controller when it is built.
    */
   private final List candidateSeries;
   private ImageLayoutController cachedController = null;
   /**
    * False until the first hasNext, which is the only call that feeds items to the controller.
    */
   private boolean matched = false;

   public ProtocolLayoutHandler(ViewingFrame viewingFrame, LayoutProtocol layout, List candidateSeries) {
      this.viewingFrame = viewingFrame;
      this.layout = layout;
      this.candidateSeries = CollectionUtilities.finalList(candidateSeries);
   }

   @Override
   public LayoutItem getLayout() {
      return this.layout;
   }

   @Override
   public List getItems() {
      return Collections.EMPTY_LIST;
   }

   @Override
   public void setItems(List items) {
      // Must be called on the event dispatch thread.
      EventQueueUtilities.ensureEventDispatcherThread();
      Iterator iterator = items.iterator();
      while (iterator.hasNext()) {
         Series2 series = (Series2) iterator.next();
         this.getController().getImageIndex(series);
      }
   }

   @Override
   public boolean setItemsIfChanged(List items) {
      EventQueueUtilities.ensureEventDispatcherThread();
      Iterator iterator = items.iterator();
      while (iterator.hasNext()) {
         Series2 series = (Series2) iterator.next();
         this.getController().addImage(series);
         this.getController().removeImage(series);
      }
      // Reports a change for any input, including an empty list.
      return true;
   }

   @Override
   public void release() {
   }

   @Override
   public int getCurrentIndex() {
      return 0;
   }

   @Override
   public int getCount() {
      return 1;
   }

   @Override
   public boolean hasNext() {
      if (!this.matched) {
         // The flag is set before the work, so if the work throws, later calls step series instead
         // of retrying.
         this.matched = true;
         // Builds the controller before the candidate keys are resolved.
         this.getController();
         OrderLookupTransformer transformer = new OrderLookupTransformer(this);
         this.setItemsIfChanged(CollectionUtilities.collectIgnoreNull(this.candidateSeries, transformer));
         return true;
      }
      // Every call after the first steps the view to the next series and reports no further entry.
      SeriesNavigator.stepToNextSeriesInView(this.viewingFrame);
      return false;
   }

   @Override
   public boolean hasPrevious() {
      // Only redisplays the current series; there is never a previous entry.
      SeriesNavigator.showCurrentSeries(this.viewingFrame);
      return false;
   }

   @Override
   public boolean setCurrentIndex(int index) {
      return false;
   }

   @Override
   public void reset() {
      // Passes true, so the saved protocol is opened for editing by its label.
      ProtocolLayoutHandler.showLayout(this.layout, this.viewingFrame, true);
   }

   @Override
   public void refresh() {
      // The new protocol is built from the current study, the study the timeline marks as latest
      // prior, and the viewing area.
      LayoutProtocol layout = new LayoutProtocolBuilder(this.viewingFrame.getSession(), this.layout).buildProtocol(this.viewingFrame.getViewerLayout().getCurrentStudy(), this.viewingFrame.getViewerLayout().getAppliedTimeline().getStudyFor(ChronologyTags.LATEST_PRIOR), this.viewingFrame.getViewingArea());
      // An unknown modality stops the capture before anything is saved or shown.
      if (layout.getModality() == LogicalModality.UNKNOWN) {
         this.viewingFrame.showConfirmDialog("To capture the layout, all open series must be from the same modality.\nCurrently, there are open series from different, or unknow modalities.", "Cannot Capture Layout");
         return;
      }
      // Passes false, so the captured protocol is added as a new entry.
      ProtocolLayoutHandler.showLayout(layout, this.viewingFrame, false);
   }

   private static void showLayout(LayoutProtocol protocol, ViewingFrame frame, boolean editLayout) {
      // The protocol is saved before the preferences dialog is located or shown.
      protocol.save();
      PreferencesDialog preferencesDialog = frame.getSession().getPreferencesDialog();
      // Finds the tree node for the protocol's modality; the next line casts it to a modality
      // pane.
      TreePath treePath = preferencesDialog.findPath(LayoutProtocolsPane.modalityPair(protocol.getModality()));
      ModalityPreferencePane modalityPrefPane = (ModalityPreferencePane) treePath.getLastPathComponent();
      preferencesDialog.selectPath(treePath);
      LayoutProtocolsPane layoutProtocolsPane = modalityPrefPane.selectAdvancedPane();
      // Queued rather than run here, so the add or edit happens only after the pane is selected
      // and show() has been called.
      EventQueue.invokeLater(new LayoutApplyRunnable(editLayout, layoutProtocolsPane, protocol));
      preferencesDialog.show();
   }

   @Override
   public ImmutableSet getDecorations(SeriesView seriesView) {
      return ImmutableSet.of();
   }

   private ImageLayoutController getController() {
      // Built on first use and then reused, so the controller type is fixed by whether the
      // protocol was initialized at that moment.
      if (this.cachedController == null) {
         this.cachedController = createController(this.viewingFrame.getViewingArea(), this.layout, this.candidateSeries);
      }
      return this.cachedController;
   }

   private static ImageLayoutController createController(ViewingArea viewingArea, LayoutProtocol layout, List candidateSeries) {
      if (layout.isInitialized()) {
         return new SelectedSeriesLayout(viewingArea, layout, candidateSeries);
      }
      return new SeriesListLayout(viewingArea, layout, candidateSeries);
   }
}
