/*
 * Static helpers that gather list items for a viewer frame from its extenders and, optionally,
 * from every other viewer window, filtered through the session's features; they also turn series
 * lists into data sources or UIDs. They decide which workflow item ids and order ids count as
 * real: null, the NULL_WORKFLOW_ITEM_ID sentinel and the shared order-id constants are rejected,
 * and toOrderId maps rejected workflow ids to CURRENT_ORDER_ID.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.Series2;
import MelvaVo.SeriesComparator2;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Layout.OrderIdUtilities;
import Viewer.Layout.StudyOrderId;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ViewerFrameUtils {
   /**
    * Sentinel for a frame without a real workflow item; it is compared with equals, so any equal
    * id is also treated as absent.
    */
   static final UniversalWorkflowItemId NULL_WORKFLOW_ITEM_ID =
         new UniversalWorkflowItemId("NULL_ACCESSION_NUMBER", "NULL_PATIENT_ID", "NULL_STUDY_UID");

   public static List collectExtenderItems(ViewingFrame frame, List viewerFilteredItems, boolean includeViewingWindowItems) {
      // Frames without an active workflow item contribute nothing, and the empty list returned is
      // immutable.
      if (!isActiveWorkflowItem(frame.getFrameContext().getWorkflowItemId())) {
         return Collections.emptyList();
      }

      List extenderItems = new ArrayList();

      // Viewer items come first, then each extender's items in extender order.
      if (includeViewingWindowItems) {
         addViewerItems(frame, viewerFilteredItems, extenderItems);
      }

      for (FrameExtender frameExtender : ((List<FrameExtender>)frame.getExtenderManager().getExtenders())) {
         extenderItems.addAll(frameExtender.getListItems());
      }

      return extenderItems;
   }

   static void addViewerItems(ViewingFrame frame, List viewerFilteredItems, List extenderItems) {
      // The frame's own filtered items plus the extender items of every other viewer window form
      // the input that each feature filters for this frame's workflow item; the results of several
      // features are appended, so an item may appear more than once.
      List allItems = new ArrayList();
      allItems.addAll(viewerFilteredItems);
      allItems.addAll(collectOtherWindowItems(frame));

      for (Iterator iterator = frame.getSession().featureHandlerIterator(); iterator.hasNext(); ) {
         ViewerFeature viewerFeature = ((ViewerFeature)iterator.next());
         extenderItems.addAll(viewerFeature.filterItems(frame.getFrameContext().getWorkflowItemId(), allItems));
      }
   }

   private static List collectOtherWindowItems(ViewingFrame frame) {
      List otherWindowItems = new ArrayList();
      for (ViewingFrame otherFrame : ((Set<ViewingFrame>)frame.getSession().getMainframeWindows())) {
         // Skips non-viewer windows and this frame itself.
         if (otherFrame.getFrameType() != FrameExtender.FrameType.VIEWER || otherFrame == frame) {
            continue;
         }

         // Passing false stops the other window from collecting viewer items in turn, which would
         // otherwise recurse back into this frame and the others without end.
         otherWindowItems.addAll(collectExtenderItems(otherFrame, Collections.EMPTY_LIST, false));
      }
      return otherWindowItems;
   }

   public static List getSeriesIds(List series) {
      List seriesIds = new ArrayList(series.size());
      for (Series2 singleSeries : ((List<Series2>)series)) {
         seriesIds.add(singleSeries.getDataSource());
      }
      return seriesIds;
   }

   public static List getSeriesUids(List series) {
      List seriesUids = new ArrayList(series.size());
      for (Series2 singleSeries : ((List<Series2>)series)) {
         seriesUids.add(singleSeries.getSeriesInstanceUid());
      }
      return seriesUids;
   }

   public static StudyOrderId getFirstLayout(List stackingItems) {
      if (stackingItems.isEmpty()) {
         return OrderIdUtilities.CURRENT_ORDER_ID;
      }
      // Sorts the caller's list in place with SeriesComparator2 before taking the first element's
      // layout series; an empty list yields CURRENT_ORDER_ID.
      Collections.sort(stackingItems, SeriesComparator2.INSTANCE);
      return ((Series2) stackingItems.get(0)).getLayoutSeries();
   }

   public static boolean isValidOrderId(OrderId orderId) {
      // The three constants are rejected by identity and the null-workflow case by equals;
      // toOrderId(NULL_WORKFLOW_ITEM_ID) yields CURRENT_ORDER_ID, so that last check also rejects
      // any order id equal to CURRENT_ORDER_ID, even a separate instance.
      return orderId != null
            && orderId != OrderIdUtilities.CURRENT_ORDER_ID
            && orderId != OrderIdUtilities.NULL_ORDER_ID
            && orderId != OrderIdUtilities.PRIOR_ORDER_ID
            && !orderId.equals(toOrderId(NULL_WORKFLOW_ITEM_ID));
   }

   private static boolean isValidWorkflowItemId(UniversalWorkflowItemId workflowItemId) {
      return workflowItemId != null && !NULL_WORKFLOW_ITEM_ID.equals(workflowItemId);
   }

   public static OrderId toOrderId(UniversalWorkflowItemId workflowItemId) {
      // For example, null or the sentinel fails the check and becomes CURRENT_ORDER_ID; any other
      // id is converted.
      return isValidWorkflowItemId(workflowItemId) ? OrderIdUtilities.fromWorkflowItemId(workflowItemId) : OrderIdUtilities.CURRENT_ORDER_ID;
   }

   public static boolean isActiveWorkflowItem(UniversalWorkflowItemId activeWorkflowItemId) {
      // Tracing the sentinel: isValidWorkflowItemId is false, so the result is false without any
      // conversion; a real id passes only if its converted order id is none of the rejected
      // values.
      return isValidWorkflowItemId(activeWorkflowItemId) && isValidOrderId(toOrderId(activeWorkflowItemId));
   }
}
