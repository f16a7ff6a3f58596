/*
 * Static helpers for quadrant zoom and for sequence-protocol mouse-wheel navigation. One half
 * builds the quarter magnification action, its label and the two-choice mode menu, all driven by
 * one boolean in the "/LayoutSequence" preference node. The other half reads the per-modality
 * wheel navigation setting, first moving any value still stored in the sequence node into the
 * modality's layout protocol node. That setting is then turned into a wrapping mouse handler or a
 * context menu. createMouseHandler and createContextMenu both gate on canNavigate and return null
 * when it fails.
 */
package Viewer.Layout;

import MelvaVo.ButtonIconSizer;
import MelvaVo.ViewerIconLoader;
import MelvaVo.LayoutProtocolPreferences;
import MelvaVo.MagGlassFrameExtender;
import MelvaVo.MagGlassMouseHandler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Layout.LayoutSequenceFrameExtender.LayoutSequenceMouseWheelNavigationEnum;
import Viewer.MouseHandler.MouseHandler;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.apache.commons.lang.StringUtils;

public class QuarterMagnificationHelper {

   private static final ImageIcon linkedIcon = ViewerIconLoader.loadIcon("quarterMagLinked_24.png");
   private static final String magnifyAllText = "Magnify All Images";
   private static final String magnifySelectedText = "Magnify Selected Image";

   static void updateActionLabel(PreferenceNodeInterface prefNode, Action actionToSet) {
      // Selected-series mode uses the single-image icon and text; otherwise the linked icon and
      // "Magnify All Images" are used.
      if (isSelectedSeriesMode(prefNode)) {
         setActionProperties(actionToSet, magnifySelectedText, MammographySequenceFeature.quarterMagIcon, MammographySequenceFeature.quarterMagIcon);
      }
      else {
         setActionProperties(actionToSet, magnifyAllText, linkedIcon, linkedIcon);
      }
   }

   static Action createQuarterMagAction(BaseViewerFrame viewer, PreferenceNodeInterface prefNode, ViewingAreaLayoutController controller) {
      // The handler gets the frame, the node and the controller, and the action starts disabled
      // until the controller callback enables it.
      Action quarterMagAction = viewer.getOrCreateAction(MammographySequenceFeature.QUARTER_MAG_ID, new ApplyPreferenceHandler(viewer, prefNode, controller));
      quarterMagAction.setEnabled(false);
      return quarterMagAction;
   }

   static void applyMagnification(BaseViewerFrame viewer, PreferenceNodeInterface prefNode) {
      ViewingArea area = viewer.getViewingArea();
      // Without a viewing area nothing is done.
      if (area == null) {
         return;
      }

      SeriesView series;
      // In selected-series mode only the selected view of the selected series has its magnifier
      // glass closed; otherwise every image view of every series does.
      if (isSelectedSeriesMode(prefNode)) {
         series = area.getSelectedSeriesView();
         if (series != null) {
            MagGlassMouseHandler.closeGlass(series.getSelectedView());
         }
      }
      else {
         for (SeriesView v : (List<SeriesView>) area.getSeriesViews()) {
            ImageView[] images = v.getImageViews();
            for (ImageView img : images) {
               MagGlassMouseHandler.closeGlass(img);
            }
         }
      }
   }

   static boolean isSelectedSeriesMode(PreferenceNodeInterface prefNode) {
      // A missing key reads as false, so the default mode is magnify all.
      return prefNode.getBoolean("Quarter Magnification Tool On Selected Series", false);
   }

   static void setSelectedSeriesMode(PreferenceNodeInterface prefNode, boolean onSelectedSeries) {
      // The current stored value is passed as the third argument to putBoolean, alongside the new
      // value.
      prefNode.putBoolean("Quarter Magnification Tool On Selected Series", onSelectedSeries, isSelectedSeriesMode(prefNode));
   }

   public static JPopupMenu createQuarterMagMenu(ViewingAreaLayoutController controller, Action prefAction, ViewingFrame viewer,
         PreferenceNodeInterface prefNode) {
      JPopupMenu popup = new JPopupMenu("Quarter Magnification Menu");
      // The group makes the two radio items mutually exclusive.
      ButtonGroup group = new ButtonGroup();
      Action magnifyAll = QuarterMagnificationHelper.createMenuItemAction(controller, prefAction, false, magnifyAllText, linkedIcon, viewer,
            prefNode);
      Action magnifySelected = QuarterMagnificationHelper.createMenuItemAction(controller, prefAction, true, magnifySelectedText,
            MammographySequenceFeature.quarterMagIcon, viewer, prefNode);
      // The initial check mark follows the stored mode, so the menu matches the label set by
      // updateActionLabel.
      if (isSelectedSeriesMode(prefNode)) {
         magnifySelected.putValue(Action.SELECTED_KEY, true);
      }
      else {
         magnifyAll.putValue(Action.SELECTED_KEY, true);
      }
      JRadioButtonMenuItem jrbMenuItem1 = new JRadioButtonMenuItem(magnifyAll);
      JRadioButtonMenuItem jrbMenuItem2 = new JRadioButtonMenuItem(magnifySelected);
      ButtonIconSizer.resizeMenuItem(jrbMenuItem1);
      ButtonIconSizer.resizeMenuItem(jrbMenuItem2);
      group.add(jrbMenuItem1);
      group.add(jrbMenuItem2);
      popup.add(jrbMenuItem1);
      popup.add(jrbMenuItem2);
      return popup;
   }

   private static Action createMenuItemAction(ViewingAreaLayoutController controller, Action prefAction, boolean selectedSeries, String label,
         ImageIcon icon, ViewingFrame viewer, PreferenceNodeInterface prefNode) {
      // Each item's handler is built with the shared main action, its own selectedSeries flag, the
      // frame, the node and the controller.
      PreferenceToggleHandler handler = new PreferenceToggleHandler(prefAction, label, viewer, prefNode, selectedSeries, controller);
      // The action id is empty, and the label doubles as the tooltip.
      return ActionBuilder.createMenuItemAndToolBarAction("", label, label, icon, 0, null, false, handler);
   }

   static void setActionProperties(Action actionToSet, String label, ImageIcon smallIcon, ImageIcon largeIcon) {
      // Name and short description get the same label, so the menu text and the tooltip match.
      actionToSet.putValue(Action.NAME, label);
      actionToSet.putValue(Action.SHORT_DESCRIPTION, label);
      actionToSet.putValue(Action.SMALL_ICON, smallIcon);
      actionToSet.putValue(Action.LARGE_ICON_KEY, largeIcon);
   }

   static void setMouseWheelNavigation(RoamingPreferenceManager preferenceManager, LayoutSequenceMouseWheelNavigationEnum navigation,
         LogicalModality modality) {
      // The value is stored in the modality's layout protocol node under the enum's name. The
      // current value goes in as the third argument, read through readNavigationProtocol, which
      // also migrates an old sequence-node value.
      getModalityPreferences(preferenceManager, modality).put("Navigate Through Sequence Protocol", navigation.getName(),
            readNavigationProtocol(preferenceManager, modality));

   }

   static PreferenceNodeInterface getModalityPreferences(RoamingPreferenceManager preferenceManager, LogicalModality modality) {
      // The per-modality node is the layout protocol child of the modality's preference node.
      return LayoutProtocolPreferences.getLayoutProtocolNode(preferenceManager.getModalityPreferences(modality).getModalityNode());
   }

   static PreferenceNodeInterface getSequencePreferences(RoamingPreferenceManager preferenceManager) {
      return preferenceManager.getNodeManager("/LayoutSequence");
   }

   static LayoutSequenceMouseWheelNavigationEnum getMouseWheelNavigation(RoamingPreferenceManager preferenceManager, LogicalModality modality) {
      String sample = readNavigationProtocol(preferenceManager, modality);
      // Unknown or missing text falls back to series navigation with a warning, so callers always
      // get a non-null value.
      LayoutSequenceMouseWheelNavigationEnum returnValue = LayoutSequenceMouseWheelNavigationEnum.fromString(sample);
      if (returnValue != null) {
         return returnValue;
      }
      DebugManager.getDefault().printWarning(
            "Unable to convert the mouse wheel action \"" + sample + "\" " + " into an enum. Setting the enum to \""
                  + LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION.getName() + "\""
      );
      return LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION;
   }

   static boolean isEnabledFor(LayoutContext context) {
      // With no layout the context is not enabled; otherwise the layout's readiness decides.
      LayoutItem sequence = context.getLayout();
      if (sequence == null) {
         return false;
      }
      return sequence.isReady();
   }

   static MouseHandler createPriorsHandler(MouseHandler baseMouseHandler) {
      return new VerticalWheelNavigationHandler(baseMouseHandler);
   }

   static MouseHandler createStepsHandler(MouseHandler baseMouseHandler) {
      return new HorizontalWheelNavigationHandler(baseMouseHandler);
   }

   static MouseHandler createMouseHandler(LayoutContext context, MouseHandler baseMouseHandler, RoamingPreferenceManager preferenceManager) {
      // Returns null when navigation is not possible, and also when the setting is series
      // navigation, because wrapHandler has no wrapper for that value.
      if (!canNavigate(context)) {
         return null;
      }
      return wrapHandler(baseMouseHandler, getMouseWheelNavigation(preferenceManager, context.getLayout().getModality()));
   }

   static boolean canNavigate(LayoutContext context) {
      // A null context, or a layout that is missing or not ready, rules navigation out.
      if (context == null || !isEnabledFor(context)) {
         return false;
      }
      // A context that is not ready still allows navigation, but only for MG layouts; a ready
      // context needs its layout to be visible.
      if (!context.isReady()) {
         return context.getLayout().getModality() == LogicalModality.MG;
      }
      return context.isLayoutVisible();
   }

   static JPopupMenu createContextMenu(LayoutContext context, RoamingPreferenceManager preferenceManager) {
      if (!canNavigate(context)) {
         return null;
      }
      return new LayoutNavigationMenu(preferenceManager, context.getLayout().getModality());
   }

   static LayoutContext createContext(ImageView selectedImage) {
      // There is no context without a selected image, or while that image's magnifier glass is
      // active; canNavigate then rejects the null, so no handler or menu is made.
      if (selectedImage == null) {
         return null;
      }
      if (MagGlassFrameExtender.isMagGlassActive(selectedImage)) {
         return null;
      }
      return new ImageViewLayoutContext(selectedImage);
   }

   static MouseHandler wrapHandler(MouseHandler baseMouseHandler, LayoutSequenceMouseWheelNavigationEnum navPref) {
      // Priors navigation maps to the vertical wheel handler and steps navigation to the
      // horizontal one; any other value, including series navigation, yields null.
      switch (navPref) {
         case PRIORS_NAVIGATION:
            return QuarterMagnificationHelper.createPriorsHandler(baseMouseHandler);
         case STEPS_NAVIGATION:
            return QuarterMagnificationHelper.createStepsHandler(baseMouseHandler);
         default:
            return null;
      }
   }

   // Moves a value still stored in the shared sequence node into the modality node before reading it.
   private static String readNavigationProtocol(RoamingPreferenceManager preferenceManager, LogicalModality modality) {
      PreferenceNodeInterface oldModalityPref = getSequencePreferences(preferenceManager);
      String oldSequenceWheelPropertyValue = oldModalityPref.get("Navigate Through Sequence Protocol", null);
      PreferenceNodeInterface modalityPreferences = getModalityPreferences(preferenceManager, modality);
      // The default is series navigation for CR_DX and steps navigation for every other modality.
      LayoutSequenceMouseWheelNavigationEnum defaultValue = modality == LogicalModality.CR_DX ? LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION
            : LayoutSequenceMouseWheelNavigationEnum.STEPS_NAVIGATION;
      // A blank or absent old value means there is nothing to migrate. Example: for CR_DX with the
      // modality key unset, oldValue is the series navigation name. The sequence-node value is
      // written over it and then removed from the sequence node, so the next call skips this
      // branch.
      if (!StringUtils.isBlank(oldSequenceWheelPropertyValue)) {
         String oldValue = modalityPreferences.get("Navigate Through Sequence Protocol", defaultValue.getName());
         modalityPreferences.put("Navigate Through Sequence Protocol", oldSequenceWheelPropertyValue, StringUtils.isBlank(oldValue) ? "" : oldValue);
         oldModalityPref.remove("Navigate Through Sequence Protocol");
      }
      // The value is read after any migration, so a freshly moved value is the one returned.
      String newSequenceWheelPropertyValue = modalityPreferences.get("Navigate Through Sequence Protocol", defaultValue.getName());
      return newSequenceWheelPropertyValue;
   }
}
