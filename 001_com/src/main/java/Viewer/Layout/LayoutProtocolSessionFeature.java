/*
 * Session-level feature that registers the quadrant zoom and user guide actions. It also owns the
 * layout protocol service built from the session's preferences and protocol store.
 */
package Viewer.Layout;

import MelvaVo.ActionCategories;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.layout.protocol.LayoutProtocolService;

public class LayoutProtocolSessionFeature extends ViewerFeature {

   private final LayoutProtocolService layoutProtocol;

   public LayoutProtocolSessionFeature(ViewerSession session) {
      super(session);

      // Both descriptors are registered before any frame extender looks up actions under their
      // ids.
      session.getActionRegistry().registerDescriptor(MammographySequenceFeature.userGuideDescriptor, ActionCategories.HELP);
      session.getActionRegistry().registerDescriptor(MammographySequenceFeature.quarterMagDescriptor, ActionCategories.MANIPULATION);

      // The service is initialized here, at construction, while loading waits until onLoad.
      layoutProtocol = new LayoutProtocolService(session.getPreferences(), session.getProtocolStore());
      layoutProtocol.initialize();
   }

   @Override
   public void onLoad() {
      layoutProtocol.load();
   }

   public LayoutProtocolService getLayoutProtocol() {
      return layoutProtocol;
   }
}
