/*
 * Creates an ExtensionWindowExtender for each viewer-type viewing frame. It also registers the
 * descriptor of the show-window action, bound to the E key sequence, in the session's utilities
 * category. The descriptor's key is ACTION_KEY, the same key ExtensionWindowExtender uses to get
 * its action from the frame, so the registered descriptor and the frame's action line up.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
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

public class ExtensionWindowFeature
  extends FrameExtenderFactory
{
  static final String ACTION_KEY = "SHOW-EXTENSION-WINDOW";
  private static final String ACTION_NAME = "Show Extension Window";
  private static final String ACTION_DESCRIPTION =
    "Show the selected order in its own window";
  /**
   * VK_UNDEFINED fills the key-code argument, and the shortcut is a sequence holding the single E
   * key.
   */
  private static final ActionDescriptor SHOW_WINDOW_ACTION = new ActionDescriptor(
    ACTION_KEY, ACTION_NAME, ViewerIconLoader.loadIcon("extension_window_plus.png"),
    ACTION_DESCRIPTION, KeyEvent.VK_UNDEFINED, false,
    ShortcutKeysSequence.create().add(KeyEvent.VK_E));

  /**
   * Returns null for any frame that is not a ViewingFrame of type VIEWER, so no extender is added
   * to those frames.
   */
  @Override
  public FrameExtender createExtender(ViewerFrame c)
  {
    if (!(c instanceof ViewingFrame))
    {
      return null;
    }
    ViewingFrame f = (ViewingFrame) c;
    if (f.getFrameType() != FrameType.VIEWER)
    {
      return null;
    }
    return new ExtensionWindowExtender(f);
  }

  @Override
  public String getName()
  {
    return "Extension Window";
  }

  @Override
  public boolean isEnabled()
  {
    return false;
  }

  @Override
  public ViewerFeature createFeature(ViewerSession session)
    throws FeatureException
  {
    // The descriptor is registered in the session's action registry before the superclass builds
    // the feature.
    session.getActionRegistry().registerDescriptor(SHOW_WINDOW_ACTION, ActionCategories.UTILITIES);
    return super.createFeature(session);
  }
}
