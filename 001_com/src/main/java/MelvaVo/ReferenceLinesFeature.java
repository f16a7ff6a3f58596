/*
 * Registers the reference line toggle action under the VIEW category each time the feature is
 * created, then leaves the rest of feature creation to the base factory. Static setToggled and
 * isToggled find a frame's ReferenceLinesFrameExtender and act on its selection; a frame without
 * one ignores setToggled and reports false. The feature reports itself as not enabled.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

/**
 * Provides the reference line toggle action and creates its extender, but only for ViewingFrame
 * frames.
 */
public class ReferenceLinesFeature extends FrameExtenderFactory
{
   public static final String       REFERENCE_LINES_KEY = "REFERENCE_LINES";
   private static final String      DISPLAY_NAME        = "Reference Lines";
   private static final String      TOOLTIP             = "Toggle Reference Lines";
   /**
    * Shared descriptor for the toggle, keyed by REFERENCE_LINES_KEY, with the bounded
    * reference-lines icon and the R key as its shortcut; the frame extender gets its action by the
    * same key.
    */
   static final ActionDescriptor    TOGGLE_ACTION       = new ActionDescriptor(REFERENCE_LINES_KEY, DISPLAY_NAME,
	                                                                          ViewerIconLoader
			                                                                           .loadIcon("reference-lines-bounded.png"), TOOLTIP, 0, true, ShortcutKeysSequence
	                                                                                  .create(KeyEvent.VK_R));
   private static final String      TITLE               = "Reference Lines";

   @Override
   public FrameExtender createExtender(ViewerFrame frame)
   {
	  if (frame instanceof ViewingFrame)
	  {
		 return new ReferenceLinesFrameExtender((ViewingFrame)frame);
	  }
	  return null;
   }

   @Override
   public String getName()
   {
	  return TITLE;
   }

   @Override
   public boolean isEnabled()
   {
	  return false;
   }

   public static void setToggled(ViewingFrame frame, boolean value)
   {
	  ReferenceLinesFrameExtender fe = findExtender(frame);
	  if (fe == null)
	  {
		 return;
	  }
	  // setSelected also reapplies the viewing area's image settings, so the new state shows at
	  // once.
	  fe.setSelected(frame, value);
   }

   public static boolean isToggled(BaseViewerFrame frame)
   {
	  ReferenceLinesFrameExtender fe = findExtender(frame);
	  if (fe == null)
	  {
		 return false;
	  }
	  return fe.isSelected();
   }

   private static ReferenceLinesFrameExtender findExtender(BaseViewerFrame frame)
   {
	  // Callers treat a null result as a frame that has no reference line extender.
	  return (ReferenceLinesFrameExtender)frame.findExtender(ReferenceLinesFrameExtender.class);
   }

   @Override
   public ViewerFeature createFeature(ViewerSession session) throws FeatureException
   {
	  // The descriptor is registered before the base factory builds the feature.
	  session.getActionRegistry().registerDescriptor(TOGGLE_ACTION, ActionCategories.VIEW);
	  return super.createFeature(session);
   }
}
