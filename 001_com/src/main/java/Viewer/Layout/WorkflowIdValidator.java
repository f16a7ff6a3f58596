package Viewer.Layout;

import MelvaVo.ActionCategories;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.layout.protocol.BoundingBoxRefresher;

/**
 * Session feature of the protocol explorer: registers the protocol explorer actions and owns the
 * session's bounding box refresher; mammography steps find it through the session and listen to
 * the refresher as their item orderer.
 */
public class WorkflowIdValidator extends ViewerFeature {

   private final BoundingBoxRefresher refresher;

   public WorkflowIdValidator(ViewerSession session) {
      super(session);
      session.getActionRegistry().registerDescriptor(ProtocolExplorerFeature.protocolExplorerAction, ActionCategories.UTILITIES);
      session.getActionRegistry().registerDescriptor(ProtocolExplorerFeature.captureStepAction, ActionCategories.UTILITIES);
      refresher = new BoundingBoxRefresher(session.getDatasetStore(), session.getEventDispatcher());
   }

   @Override
   public void onLoad() {
      refresher.register();
   }

   public BoundingBoxRefresher getItemOrderer() {
      return refresher;
   }
}
