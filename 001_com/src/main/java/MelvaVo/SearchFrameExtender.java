/*
 * Extends the search frame with report menu items and, when the search tab pane is configured, the
 * embedded worklist component. Building the component creates a SessionIdRelay, a user preference
 * provider, a new OrderViewerSystem and a filtered privilege list. These are passed by name
 * through the shared API invoker, and the resulting adapter, relay and viewer system are stored in
 * the session's WorklistFeatureSession. Barcode scanning is then enabled and the session's data
 * source is pointed at the worklist services.
 */
package MelvaVo;

import Auditing.RemoteAuditSender;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JTabbedPane;

import org.apache.commons.collections.Predicate;

class SearchFrameExtender extends FrameExtender {
   final ViewerFrame frame;
   final WorklistFeatureSession feature;
   final WorklistFeature worklistFeature;

   SearchFrameExtender(WorklistFeature worklistFeature, ViewerSession p, ViewerFrame c, WorklistFeatureSession feature) {
      super(p);
      this.worklistFeature = worklistFeature;
      frame = c;
      this.feature = feature;
   }

   @Override
   public boolean addMenuItems(MenuType mtype, MinimalMenuInterface ufm) {
      return ReportViewerFrameExtender.addReportMenuItems(mtype, ufm, frame);
   }

   @Override
   public void configureTabbedPane(FrameExtender.TabbedPaneContext context, JTabbedPane pane) {
      // Only the search-frame context gets the worklist; other tabbed panes are left unchanged.
      if (FrameExtender.TabbedPaneContext.SEARCH_FRAME == context) {
         createWorklistComponent(pane);
      }
   }

   private void createWorklistComponent(JTabbedPane pane) {
      try {
         DebugManager.getDefault().printTrace("Creating InteleWorklist component...");
         SessionIdRelay pt = new SessionIdRelay(getSession().getSessionIdTracker());
         DefaultPreferenceItemRepository.UserPreferenceProvider provider =
               UserPreferenceProviderFactory.createUserPreferenceProvider(getSession(), WorklistFeature.WORKLIST_PATH);
         OrderViewerSystem pd = new OrderViewerSystem(getSession());
         // The privilege list passes through PrivilegeFilter, so the worklist sees neither
         // dictate-report in multi-user mode nor reporting-worklist outside reporting sessions.
         List privList = CollectionUtilities.filter(getSession().getUser().getPrivileges().getPrivilegeList(), createPrivilegeFilter());
         // Arguments reach the worklist factory method by name and position. getWorklistDirectory
         // is evaluated here too, and its ExecutionException lands in the catch below.
         WorklistFeatureAdapter adapter = (WorklistFeatureAdapter)WorklistFeature.apiInvoker.invoke("createInteleWorklist", pane, feature.getContainer(),
               getSession().getPreferences().getNodeManager(WorklistFeature.WORKLIST_PATH), pd, WorklistFeature.createErrorList(getSession()),
               WorklistFeature.createSessionInfoProvider(getSession(), pt), getSession().getRelevantPriorProvider(), privList, createAuditSender(getSession()),
               Viewer.Util.Log.isAllKeysEnabled(), provider, worklistFeature.getWorklistDirectory());
         // The feature session's teardown and closing checks skip their work while no adapter has
         // been stored.
         feature.setComponents(adapter, pt, pd);
         ShortcutKeyConstants.enableBarcodeScan(adapter, getSession(), frame);
         // Throws IllegalStateException when the session has no PACS. That exception propagates,
         // because it is not an ExecutionException.
         WorklistFeature.configureWorklistServices(getSession(), adapter);
         DebugManager.getDefault().printTrace("InteleWorklist component created successfully.");
      } catch (ExecutionException e) {
         // Runtime exceptions are rethrown; other failures are only logged.
         if ((e.getCause() instanceof RuntimeException)) {
            throw ((RuntimeException)e.getCause());
         }

         // A fatal initialisation failure logs its cause; any other failure logs the wrapping
         // exception.
         if (e.getCause() instanceof FatalInitializationException) {
            DebugManager.getDefault().printException("Cannot create InteleWorklist component", e.getCause());
         } else {
            DebugManager.getDefault().printException("Cannot create InteleWorklist component", e);
         }
      }

   }

   private Predicate createPrivilegeFilter() {
      return new PrivilegeFilter(this);
   }

   private WorklistAuditSender createAuditSender(ViewerSession p) {
      RemoteAuditSender sender = p.getAuditSender();
      return new AuditSenderAdapter(this, sender, p);
   }
}
