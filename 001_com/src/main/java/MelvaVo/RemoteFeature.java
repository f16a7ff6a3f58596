/*
 * Feature factory that plugs the remote-viewing actions into the viewer. For each session it
 * registers descriptors for check-for-update, edit-bookmarks and new-session. For each frame it
 * creates a RemoteFrameExtender, which binds those same action ids to handlers and menu entries,
 * so the id strings must match in both classes.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class RemoteFeature extends FrameExtenderFactory {

  /**
   * Resolved once when the class loads, so a later locale change does not update these labels.
   */
  private static final String editBookmarksLabel = RemoteLocalization.localize("RemoteFrameExtender.EditBookmarks.MenuItem");
  private static final String checkUpdateLabel = RemoteLocalization.localize("RemoteFrameExtender.CheckUpdate.MenuItem");
  private static final String newSessionLabel = RemoteLocalization.localize("RemoteFrameExtender.NewSession.MenuItem");

  /**
   * Only this descriptor gets a shortcut sequence, Ctrl+Shift+N.
   */
  private static final ActionDescriptor newSessionAction = new ActionDescriptor(
      "NEW-SESSION",
      newSessionLabel, IconLoader.loadIcon("new-window.png"), newSessionLabel, 0,   false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_N));
  private static final ActionDescriptor checkUpdateAction = new ActionDescriptor("CHECK-FOR-UPDATE",
      checkUpdateLabel, IconLoader.loadIcon("upgrade.png"), checkUpdateLabel, KeyEvent.VK_C, false);
  private static final ActionDescriptor editBookmarksAction = new ActionDescriptor("EDIT-BOOKMARKS",
      editBookmarksLabel, IconLoader.loadIcon("edit-bookmarks.png"), editBookmarksLabel, KeyEvent.VK_B, false);

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public String getName() {
    return RemoteLocalization.localize("RemoteFeature.FeatureName");
  }

  @Override
  public FrameExtender createExtender(ViewerFrame frame) {
    // Frames that are not BaseViewerFrame get no extender; null is returned for them.
    if (!(frame instanceof BaseViewerFrame)) {
      return null;
    }

    return new RemoteFrameExtender((BaseViewerFrame) frame);
  }

  @Override
  public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
    // New-session is filed under FILE, while the other two actions go under UTILITIES in each
    // session's registry.
    session.getActionRegistry().registerDescriptor(checkUpdateAction, ActionCategories.UTILITIES);
    session.getActionRegistry().registerDescriptor(editBookmarksAction, ActionCategories.UTILITIES);
    session.getActionRegistry().registerDescriptor(newSessionAction, ActionCategories.FILE);
    return super.createFeature(session);
  }
}
