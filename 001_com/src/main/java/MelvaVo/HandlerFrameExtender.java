/*
 * Connects one LaunchHandler to the way the frame builds its menus and toolbars. The frame
 * extension machinery calls addMenuItems for each menu type and addToolBarItems for each toolbar
 * category. This extender answers only for the launch menu and the 3D view toolbar, and hands both
 * to the handler. It returns false for every other request, so nothing is added there.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JToolBar;

public class HandlerFrameExtender extends FrameExtender {
   private final LaunchHandler handler;

   /**
    * The extender is tied to the frame's session, and the handler it delegates to is fixed at
    * construction.
    */
   public HandlerFrameExtender(ViewingFrame frame, LaunchHandler handler) {
      super(frame.getSession());
      this.handler = handler;
   }

   @Override
   public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
      if(menuType != MenuTypes.LAUNCH_MENU) {
         return false;
      } else {
         return this.handler.addToMenu(menu);
      }
   }

   @Override
   public boolean addToolBarItems(ToolBarCategory toolbarType, JToolBar toolbar) {
      if(toolbarType != ToolBarCategory.VIEW3D) {
         return false;
      } else {
         return this.handler.addToToolBar(toolbar);
      }
   }

   public LaunchHandler getHandler() {
      return this.handler;
   }
}
