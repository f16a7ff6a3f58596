/*
 * Abstract popup menu for a viewport. It builds its items from mainframe actions once, during
 * construction, and recomputes their enabled state each time it is shown. Subclasses supply
 * prepareItems and the essential and complete tool sets. populateMenu picks a set by toolSetName,
 * places it in the submenu when useSubmenu is set, and adds nothing while the stacking session is
 * unavailable. The stack, sort and reverse-sort items are enabled only while that session is
 * available.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ScalableMenuItem;
import MelvaVo.ToolsMenu;
import MelvaVo.ViewerLocalization;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public abstract class ViewportContextMenu extends JPopupMenu implements MinimalMenuInterface
{
   private static final String HEADER_INFO_LABEL = ViewerLocalization.getLocalizedString("PopupMenuControl.HeaderInfo.MenuItem.Label");
   /**
    * The frame that supplies every action, the stacking session and addMenu.
    */
   protected BaseViewerFrame mainframe;
   protected ViewportSubMenu submenu;
   protected ScalableMenuItem stackItem;
   protected ScalableMenuItem windowLevelItem;
   protected ScalableMenuItem zoomItem;
   protected ScalableMenuItem panItem;
   protected ScalableMenuItem extraItem;
   protected ScalableMenuItem textOverlayItem;
   protected ScalableMenuItem flipHorizontalItem;
   protected ScalableMenuItem flipVerticalItem;
   protected ScalableMenuItem rotateRightItem;
   protected ScalableMenuItem rotateLeftItem;
   protected ScalableMenuItem invertItem;
   protected ScalableMenuItem resetImageItem;
   protected ScalableMenuItem headerInfoItem;
   /**
    * Read by populateMenu but not assigned in this class; the constructor argument goes only to
    * the popup label.
    */
   protected String toolSetName;
   protected boolean useSubmenu;
   /**
    * Sort items from ToolsMenu; they are enabled and disabled together with stackItem.
    */
   private final List stackItems = Lists.newArrayList();
   private JCheckBoxMenuItem stackReverseSortItem;

   public ViewportContextMenu(BaseViewerFrame baseViewerFrame, String toolSetName) {
      super(toolSetName);
      this.mainframe = baseViewerFrame;
      // Runs during construction, before any subclass field initializers, so an override must not
      // depend on subclass fields.
      createMenuItems();
      // Called after the items exist, so their fonts and icons are sized too.
      ResolutionManager.manageFontAndIconSize(this);
   }

   abstract protected void prepareItems();

   abstract protected void addEssentialToolSet(boolean addToSubMenu);

   abstract protected void addCompleteToolSet(boolean addToSubMenu);

   protected void createMenuItems() {
      stackItem = new ScalableMenuItem(mainframe.getOrCreateAction("STACK"));
      stackItems.addAll(ToolsMenu.createSortItems(mainframe));
      stackReverseSortItem = new JCheckBoxMenuItem(mainframe.getOrCreateAction("STACK-REVERSE-SORT"));
      windowLevelItem = new ScalableMenuItem(mainframe.getOrCreateAction("WINDOW-LEVEL"));
      zoomItem = new ScalableMenuItem(mainframe.getOrCreateAction("ZOOM"));
      panItem = new ScalableMenuItem(mainframe.getOrCreateAction("PAN"));
      textOverlayItem = new ScalableMenuItem(mainframe.getOrCreateAction("TEXT-OVERLAY"));
      invertItem = new ScalableMenuItem(mainframe.getOrCreateAction("INVERT"));
      flipHorizontalItem = new ScalableMenuItem(mainframe.getOrCreateAction("FLIP-HORIZONTAL"));
      flipVerticalItem = new ScalableMenuItem(mainframe.getOrCreateAction("FLIP-VERTICAL"));
      rotateLeftItem = new ScalableMenuItem(mainframe.getOrCreateAction("ROTATE-LEFT-90"));
      rotateRightItem = new ScalableMenuItem(mainframe.getOrCreateAction("ROTATE-RIGHT-90"));
      resetImageItem = new ScalableMenuItem(mainframe.getOrCreateAction("RESET-IMAGE"));
      headerInfoItem = new ScalableMenuItem(mainframe.getOrCreateAction("HEADER-INFO"));
   }

   @Override
   public void show(Component invoker, int x, int y) {
      // Enabled state is refreshed on every show, before the look and feel is reapplied to the
      // menu tree.
      refreshMenu();
      SwingUtilities.updateComponentTreeUI(this);
      super.show(invoker, x, y);
   }

   protected void populateMenu() {
      if (mainframe.getStackingSession().isAvailable()) {
         // Names must match exactly; any other name adds no tool set, but the submenu is still
         // added when useSubmenu is set.
         if (toolSetName.equals("Minimum Tool Set")) {
            addMinimumToolSet(useSubmenu);
         } else if (toolSetName.equals("Essential Tool Set")) {
            addEssentialToolSet(useSubmenu);
         } else if (toolSetName.equals("Complete Tool Set")) {
            addCompleteToolSet(useSubmenu);
         }
         if (useSubmenu) {
            // The submenu is attached only after a tool set has filled it.
            add(submenu);
         }
      }
   }

   protected void addMenu(MenuType menuType, MinimalMenuInterface parent) {
      // Submenus are included by default.
      addMenu(menuType, parent, true);
   }

   protected void addMenu(MenuType menuType, MinimalMenuInterface parent, boolean with_submenus) {
      this.mainframe.addMenu(menuType, parent, with_submenus);
   }

   private void refreshMenu() {
      prepareItems();
      updateEnabledState();
   }

   /**
    * Only the stacking items are touched; every other item keeps its enabled state.
    */
   private void updateEnabledState() {
      boolean isAvailable = mainframe.getStackingSession().isAvailable();
      stackItem.setEnabled(isAvailable);
      for (Iterator iterator = stackItems.iterator(); iterator.hasNext();) {
         JMenuItem item = (JMenuItem) iterator.next();
         item.setEnabled(isAvailable);
      }
      stackReverseSortItem.setEnabled(isAvailable);

   }

   protected void addMinimumToolSet(boolean addToSubMenu) {
      // Whichever parent is chosen is cast to MinimalMenuInterface below, which both this popup
      // and ViewportSubMenu implement.
      Component parent = addToSubMenu ? submenu : this;
      // The stack, sort and reverse-sort items appear only on a secondary frame.
      if (mainframe.isSecondary()) {
         addItem(parent, stackItem);
         addSeparatorTo(parent);
         for (Iterator iterator = stackItems.iterator(); iterator.hasNext();) {
            JComponent item = (JComponent) iterator.next();
            addItem(parent, item);
         }
         addItem(parent, stackReverseSortItem);
         ToolsMenu.addPopupListener(stackItems, stackReverseSortItem);
         addSeparatorTo(parent);
      }
      addMenu(MenuTypes.MINIMUM_TOOL_SET_MENU, (MinimalMenuInterface) parent);
      addItem(parent, windowLevelItem);
      addSeparatorTo(parent);
      addItem(parent, zoomItem);
      addItem(parent, panItem);
      addSeparatorTo(parent);
      addItem(parent, extraItem);
   }

   /**
    * A parent that is neither a JPopupMenu nor a JMenu is silently ignored.
    */
   static void addItem(Component parent, JComponent item) {
      if (parent instanceof JPopupMenu) {
         ((JPopupMenu) parent).add(item);
      }
      else if (parent instanceof JMenu) {
         ((JMenu) parent).add(item);
      }
   }

   /**
    * Same type rule as addItem: any other parent gets no separator.
    */
   static void addSeparatorTo(Component parent) {
      if (parent instanceof JPopupMenu) {
         ((JPopupMenu) parent).addSeparator();
      }
      else if (parent instanceof JMenu) {
         ((JMenu) parent).addSeparator();
      }
   }
}
