/*
 * Running createFeature registers three layout actions in the session's action registry and then
 * returns whatever the base factory builds. The advanced action goes under the general category,
 * while capture and edit go under the layout category. Extenders are built per frame, and only
 * viewer-type ViewingFrame instances get one.
 */
package Viewer.Layout;

import MelvaVo.ActionCategories;
import MelvaVo.ViewerIconLoader;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

/**
 * Registers the advanced layout actions and adds an extender only to viewer-type ViewingFrame
 * frames. isEnabled always reports false.
 */
public class AdvancedLayoutFeature extends FrameExtenderFactory {

   private static final String CAPTURE_TITLE = "Capture Layout";
   private static final String EDIT_TITLE = "Edit Current Layout Protocol";
   private static final String ADVANCED_TITLE = "Advanced Layout Management";
   /**
    * The advanced and edit actions share one icon file, and capture uses its own; only the
    * advanced descriptor passes true as the final argument.
    */
   private static final ActionDescriptor ADVANCED_LAYOUT_ACTION = new ActionDescriptor("ADVANCED-LAYOUT", "Advanced Layout Management", ViewerIconLoader.loadIcon("advanced-layout.png"), "Advanced Layout Management", 0, true);
   private static final ActionDescriptor EDIT_PROTOCOL_ACTION = new ActionDescriptor("EDIT_LAYOUT_PROTOCOL", "Edit Current Layout Protocol", ViewerIconLoader.loadIcon("advanced-layout.png"), "Edit Current Layout Protocol", 0, false);
   private static final ActionDescriptor CAPTURE_ACTION = new ActionDescriptor("CAPTURE_LAYOUT_PROTOCOL", "Capture Layout", ViewerIconLoader.loadIcon("capture.png"), "Capture Layout", 0, false);

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public FrameExtender createExtender(ViewerFrame frame) {
      // Both conditions must hold: the instanceof test makes the cast on the next line safe, and
      // the frame-type test excludes non-viewer ViewingFrames.
      if (frame instanceof ViewingFrame && frame.getFrameType() == FrameType.VIEWER) {
         return new AdvancedLayoutFrameExtender((ViewingFrame) frame);
      }
      // Null means this frame gets no advanced layout extender.
      return null;
   }

   @Override
   public String getName() {
      return "Advanced Layout Management";
   }

   @Override
   public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
      // Registration runs on every createFeature call, before the base factory builds the feature.
      session.getActionRegistry().registerDescriptor(ADVANCED_LAYOUT_ACTION, ActionCategories.GENERAL);
      session.getActionRegistry().registerDescriptor(CAPTURE_ACTION, ActionCategories.LAYOUT);
      session.getActionRegistry().registerDescriptor(EDIT_PROTOCOL_ACTION, ActionCategories.LAYOUT);
      return super.createFeature(session);
   }
}
