/*
 * Decides, per viewer frame, which key image extender it gets, and supplies the key image feature
 * for a session along with two action descriptors for adding an image and showing the composer.
 */
package Viewer.KeyImage;

import MelvaVo.IconLoader;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

/**
 * Builds key image extenders. Main viewer frames, except teaching-file viewers, get the add-image
 * extender; composer frames get their own extender; any other frame gets none.
 */
public class KeyImageCreationFeature extends FrameExtenderFactory {
  /**
   * Shortcut key codes 32 and 75 are passed as fixed values.
   */
  static ActionDescriptor KEY_IMAGE_ADD_ACTION = new ActionDescriptor(
      "ADD-KEY-IMAGE", "Add Key Image",
      IconLoader.loadIcon("add-key-image.png"), "Add Key Image", 0, false, ShortcutKeysSequence
          .create(new Integer[] { 32 }));

  /**
   * Built from a boxed Integer, while the add action passes a literal that autoboxes; both yield
   * an Integer array of one code.
   */
  static ActionDescriptor KEY_IMAGE_FRAME_ACTION = new ActionDescriptor(
      "KEY-IMAGE-FRAME", "Show Key Image Composer",
      IconLoader.loadIcon("key-image-frame.png"), "Show Key Image Composer", 0, false, ShortcutKeysSequence
          .create(new Integer[] { Integer.valueOf(75) }));

  @Override
  public boolean isEnabled() {
      // Always enabled; no session or frame state is consulted.
      return true;
  }

  public FrameExtender createExtender(ViewerFrame viewerFrame) {
        // A teaching-file ViewingFrame fails this test and falls to the composer check, so it gets
        // null unless it is also a composer frame.
        if ((viewerFrame instanceof ViewingFrame) && viewerFrame.getFrameType() != FrameType.TEACHING_FILE_VIEWER) {
            return new KeyImageFrameExtender((ViewingFrame) viewerFrame, this);
        }
        else if (viewerFrame instanceof KeyImageComposerFrame) {
            return new KeyImageComposerFeature((KeyImageComposerFrame) viewerFrame);
        } else {
            return null;
        }
  }

  public ViewerFeature createFeature(ViewerSession session) {
    // Each call creates a new KeyImageFeature for the given session.
    return new KeyImageFeature(session);
  }

  @Override
  public String getName() {
      return "Key Image Creation";
  }
}
