/*
 * Contributes only a preference panel to viewer frames; it adds no menu items, toolbar items or
 * key bindings. The Layout Protocols pane is offered for the MG modality when the setting is
 * disabled or default. The pane's visibility follows the session's advanced layout switch through
 * ProtocolVisibilityCheck.
 */
package Viewer.Layout;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.KeyHandler;
import MelvaVo.ModalityPreferences;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.LayoutProtocolsPane;
import Viewer.Preferences.PreferencePanel;
import Viewer.Preferences.TriStateSetting;
import Viewer.Util.LogicalModality;

import javax.swing.JToolBar;

@SuppressWarnings("serial")
public class LayoutProtocolFrameExtender extends FrameExtender {

   public LayoutProtocolFrameExtender(ViewingFrame viewer) {
      super(viewer.getSession());
   }

   @Override
   public boolean addMenuItems(MenuType topLevelMenu, MinimalMenuInterface menu) {
      return false;
   }

   @Override
   public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
      return false;
   }

   @Override
   public PreferencePanel createPreferencePanel(TriStateSetting setting, ModalityPreferences pane) {
      // A setting that is not disabled-or-default gets no panel, and returning null means nothing
      // is added.
      if (!setting.isDisabledOrDefault()) {
         return null;
      }
      if (pane.getModality() != LogicalModality.MG) {
         return null;
      }

      return new LayoutProtocolsPane("Layout Protocols", createVisibilityCheck(), pane);
   }

   @Override
   public void configureKeyHandler(KeyHandler handler) {
   }

   /**
    * Each call creates a new check bound to this extender and therefore to its session.
    */
   private LayoutCondition createVisibilityCheck() {
      return new ProtocolVisibilityCheck(this);
   }
}
