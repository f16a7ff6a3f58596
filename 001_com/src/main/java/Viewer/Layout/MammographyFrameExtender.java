/*
 * Adds quarter magnification and the mammography user guide to a main viewer frame. The
 * constructor builds the quarter magnification action, its drop-down mode action and its
 * radio-button menu from the "/LayoutSequence" preference node. Both actions start disabled and
 * change state only when the layout controller reports through QuarterMagEnabledListener. The
 * constructor also registers an overlay listener for enabled-state events and an orientation
 * listener for preference events, and a close listener removes both again. Menu, toolbar and
 * preference-panel hooks expose these pieces.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ToolBarButton;
import MelvaVo.ToolBarDropDownButton;
import MelvaVo.ModalityPreferences;

import Viewer.Event.EnabledStateEvent;
import Viewer.Event.PreferencesEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferencePanel;
import Viewer.Preferences.TriStateSetting;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

@SuppressWarnings("serial")
public class MammographyFrameExtender extends FrameExtender {
   private final ViewingFrame mainframe;

   private final ViewingAreaLayoutController quarterMagController;
   private final JPopupMenu quarterMagMenu;
   private final Action quarterMagModeAction;
   private final Action quarterMagAction;
   /**
    * Package-private so that SequenceListenerCleanup can remove exactly this instance when the
    * frame closes; the same applies to sequenceListener.
    */
   final EventListener overlayListener;
   private final Action userGuideAction;
   final EventListener sequenceListener;
   private final PreferenceNodeInterface preferences;

   /**
    * Orientation is read from the session once, at construction.
    */
   AnatomicalOrientation anatomicalOrientation;

   public MammographyFrameExtender(ViewingFrame viewer) {
      super(viewer.getSession());
      mainframe = viewer;
      // All quarter magnification state is read from and written to this one preference node.
      preferences = QuarterMagnificationHelper.getSequencePreferences(getSession().getPreferences());
      anatomicalOrientation = getSession().getAnatomicalOrientation();
      quarterMagController = new ViewingAreaLayoutController(viewer, preferences);
      quarterMagAction = QuarterMagnificationHelper.createQuarterMagAction(viewer, preferences, getQuarterMagController());
      quarterMagModeAction = ToolBarButton.createDropDownAction("Quarter Magnification Mode");

      // Starts disabled, and only setQuarterMagEnabled, driven by the controller callback, turns
      // it on.
      quarterMagModeAction.setEnabled(false);
      quarterMagMenu = QuarterMagnificationHelper.createQuarterMagMenu(getQuarterMagController(), quarterMagAction, viewer, preferences);
      // The label and icon follow the stored mode: "Magnify Selected Image" in selected-series
      // mode, otherwise "Magnify All Images".
      QuarterMagnificationHelper.updateActionLabel(preferences, quarterMagAction);
      // The callback is attached only after both actions exist, since it toggles them.
      quarterMagController.setCallback(createEnabledListener());
      overlayListener = createOverlayListener(createOverlayStateAccessor(viewer));
      // The accessor is bound to this frame, so enabled-state events from other frames are
      // ignored.
      viewer.addEventListener(EnabledStateEvent.class, overlayListener);
      userGuideAction = createUserGuideAction(viewer);

      sequenceListener = createSequenceListener(viewer);
      viewer.addEventListener(PreferencesEvent.class, sequenceListener);
      // The close listener undoes both addEventListener calls above.
      viewer.addCloseListener(new SequenceListenerCleanup(this));
   }

   private JButton createToolBarButton() {
      JButton button = new ToolBarDropDownButton(quarterMagModeAction, quarterMagMenu, getSession().getPreferences());
      return button;
   }

   @Override
   public boolean addMenuItems(MenuType topLevelMenu, MinimalMenuInterface menu) {
      // TOOLS gets the quarter magnification item and HELP gets the user guide; true tells the
      // caller an item was added.
      if (topLevelMenu == MenuTypes.TOOLS) {
         menu.add(createMenuItem(quarterMagAction));
         return true;
      }
      if (topLevelMenu == MenuTypes.HELP) {
         menu.add(createMenuItem(userGuideAction));
         return true;
      }
      return false;
   }

   @Override
   public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
      // Only the layout toolbar gets buttons: a plain button for the action and a drop-down that
      // opens the mode menu.
      if (category != ToolBarCategory.LAYOUT) {
         return false;
      }
      toolBar.add(createToolBarButton(quarterMagAction));
      toolBar.add(createToolBarButton());

      return true;
   }

   @Override
   public PreferencePanel createPreferencePanel(TriStateSetting setting, ModalityPreferences pane) {
      // The sequence protocol page appears only when the setting is enabled or default and the
      // pane is for MG.
      if (!setting.isEnabledOrDefault()) {
         return null;
      }
      if (pane.getModality() == LogicalModality.MG) {
         return new SequenceProtocolPage(getSession(), setting, LayoutSequenceFrameExtender.getShowProtocolExplorerAction(mainframe));
      }
      return null;
   }

   private static Action createUserGuideAction(BaseViewerFrame viewer) {
      // The action is looked up or created under the user guide id that the session feature
      // registered.
      return viewer.getOrCreateAction(MammographySequenceFeature.userGuideId, new UserGuideAction(viewer));
   }

   public static boolean isMammographyEnabled(ViewingFrame viewer) {
      return isMammographyEnabled(viewer.getSession());
   }

   public static boolean isMammographyEnabled(ViewerSession session) {
      // Mammography features depend on a single privilege in the current user's privilege list.
      return hasPrivilege(session, PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES);
   }

   private static boolean hasPrivilege(ViewerSession session, Privilege target) {
      // This is plain list membership of the target privilege.
      if (session.getUser().getPrivileges().getPrivilegeList().contains(target)) {
         return true;
      }
      return false;
   }

   private ViewingAreaLayoutController getQuarterMagController() {
      return quarterMagController;
   }

   /**
    * Both actions are switched together, so the menu item and the drop-down stay in step.
    */
   final void setQuarterMagEnabled(boolean enabled) {
      quarterMagAction.setEnabled(enabled);
      quarterMagModeAction.setEnabled(enabled);
   }

   private LayoutChangeCallback createEnabledListener() {
      return new QuarterMagEnabledListener(this);
   }

   static OverlayStateAccessor createOverlayStateAccessor(ViewingFrame mf) {
      return new MainframeOverlayAccessor(mf);
   }

   static EventListener createOverlayListener(OverlayStateAccessor accessor) {
      return new OverlayStateListener(accessor);
   }

   private EventListener createSequenceListener(ViewingFrame viewer) {
      return new MammographyOrientationListener(this, viewer);
   }

}
