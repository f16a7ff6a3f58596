/*
 * Per-frame extension that creates or reuses the frame's check-for-update and edit-bookmarks
 * actions and contributes menu items for new session, update check and bookmarks. Menu items are
 * offered only for ViewingFrame windows. The update item is omitted in multi-user mode.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.MultiInstanceLauncher;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.NewSessionHandler;
import Viewer.Session.SessionManager;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import javax.swing.Action;

public class RemoteFrameExtender extends FrameExtender {

  final BaseViewerFrame frame;
  private final Action checkUpdateAction;
  private final Action editBookmarksAction;

  public RemoteFrameExtender(BaseViewerFrame frame) {
    super(frame.getSession());

    this.frame = frame;

    checkUpdateAction = frame.getOrCreateAction("CHECK-FOR-UPDATE", new CheckUpdateHandler(this));
    editBookmarksAction = frame.getOrCreateAction("EDIT-BOOKMARKS", createEditBookmarksHandler());

    // Enabled only when this frame's session is the primary one; this is evaluated once at
    // construction and is not revisited here.
    checkUpdateAction.setEnabled(SessionManager.getInstance().isPrimary(this.frame.getSession()));
  }

  @Override
  public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menuItem) {

    // Menu items are added only to ViewingFrame windows.
    if (!(frame instanceof ViewingFrame)) {
      return false;
    }

    if (menuType == MenuTypes.NEW_SESSION) {
      // The new-session action is fetched by id at menu-building time, with a fresh
      // NewSessionHandler passed on each call.
      menuItem.add(new ScalableMenuItem(frame.getOrCreateAction("NEW-SESSION", new NewSessionHandler())));
      return true;
    } else if (menuType == MenuTypes.CHECK_FOR_UPDATE && !MultiInstanceLauncher.isMultiUserMode()) {
      menuItem.add(new ScalableMenuItem(checkUpdateAction));
      return true;
    } else if (menuType == MenuTypes.BOOKMARKS) {
      menuItem.add(new ScalableMenuItem(editBookmarksAction));
      return true;
    }

    // Returning true reports that an item was added for this menu type; unhandled types report
    // false.
    return false;
  }

  private ActionHandler createEditBookmarksHandler() {
    return new EditBookmarksHandler(this);
  }
}
