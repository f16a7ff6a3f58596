/*
 * Declares the ids, labels, icons and shortcut of the quadrant zoom and user guide actions. It
 * also provides the factory that creates the session feature registering these actions and the
 * per-frame MammographyFrameExtender. The factory reports itself as disabled through isEnabled.
 */
package Viewer.Layout;

import MelvaVo.ViewerIconLoader;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

public class MammographySequenceFeature extends FrameExtenderFactory {

   /**
    * MammographyFrameExtender looks up the user guide action under this id.
    */
   static final String userGuideId = "MAMMOGRAPHY-USER-GUIDE";
   public static final String QUARTER_MAG_ID = "QUARTER-MAG";

   private static final String userGuideLabel = "Mammography User Guide (PDF)";
   static final ImageIcon quarterMagIcon = ViewerIconLoader.loadIcon("quarterMag_24.png");
   private static final String quadrantZoomLabel = "Quadrant Zoom";
   /**
    * Quadrant zoom uses the same label for its name and tooltip and is bound to the Q key, while
    * the user guide descriptor has no shortcut.
    */
   static final ActionDescriptor quarterMagDescriptor = new ActionDescriptor(QUARTER_MAG_ID, quadrantZoomLabel, quarterMagIcon, quadrantZoomLabel, 0, false,
         ShortcutKeysSequence.create(KeyEvent.VK_Q));
   static final ActionDescriptor userGuideDescriptor = new ActionDescriptor(userGuideId, userGuideLabel, ViewerIconLoader.loadIcon("document.png"),
         userGuideLabel, 0, false);

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public ViewerFeature createFeature(ViewerSession session) {
      // A new session feature is created for each session, and it registers both descriptors in
      // that session's action registry.
      return new LayoutProtocolSessionFeature(session);
   }

   @Override
   public FrameExtender createExtender(ViewerFrame frame) {
      // Only ViewingFrame instances of the VIEWER type get the extender; other frames get null.
      if (frame instanceof ViewingFrame && frame.getFrameType() == FrameType.VIEWER) {
         return new MammographyFrameExtender((ViewingFrame) frame);
      }
      return null;
   }

   @Override
   public String getName() {
      return "Mammography Sequence Layout Protocols";
   }
}
