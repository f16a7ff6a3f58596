/*
 * Adds the reference line toggle to a viewing frame. The constructor gets or creates the shared
 * action with a handler that refreshes the viewer, and it registers a ReferenceLineItemProvider
 * whose output follows the action's selected state. The toggle is offered as a check box in the
 * view and popup menus and as a button in the cross-reference toolbar. Selection is held only in
 * the action's SELECTED_KEY value.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;

import javax.swing.Action;
import javax.swing.JToolBar;

public class ReferenceLinesFrameExtender extends FrameExtender
{
   private static final int LISTER_PRIORITY = 50;
   private final Action     toggleAction;

   public ReferenceLinesFrameExtender(ViewingFrame frame)
   {
	  super(frame.getSession());
	  this.toggleAction = frame.getOrCreateAction(ReferenceLinesFeature.REFERENCE_LINES_KEY,
			 createToggleHandler(frame));
	  // The provider reads isSelected on every listing, so a change of selection needs only a
	  // refresh, not a new registration.
	  frame.getViewingAreaContainer().addViewItem(createLineProvider(),
			 LISTER_PRIORITY);
   }

   private static AbstractActionHandler createToggleHandler(ViewingFrame frame)
   {
	  return new ToggleReferenceLinesAction(frame);
   }

   @Override
   public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu)
   {
	  if (menuType == MenuTypes.VIEW_MENU || menuType == MenuTypes.POPUP_MENU)
	  {
		 menu.add(createCheckBoxMenuItem(toggleAction));
		 return true;
	  }
	  return false;
   }

   @Override
   public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar)
   {
	  if (category != ToolBarCategory.CROSS_REFERENCE)
	  {
		 return false;
	  }
	  toolBar.add(createToolBarButton(toggleAction));
	  return true;
   }

   @Override
   public void setEnabled(boolean enabled)
   {
	  toggleAction.setEnabled(enabled);
	  if (!enabled)
	  {
		 // Disabling also unselects the action, so the provider lists no lines while the toggle is
		 // unavailable.
		 toggleAction.putValue(Action.SELECTED_KEY, false);
	  }
   }

   private ImageViewLister createLineProvider()
   {
	  return new ReferenceLineItemProvider(this);
   }

   void setSelected(ViewingFrame frame, boolean value)
   {
	  toggleAction.putValue(Action.SELECTED_KEY, value);
	  refreshViewer(frame);
   }

   public static void refreshViewer(ViewingFrame frame)
   {
	  frame.getViewingArea().applyImageSettings();
   }

   boolean isSelected()
   {
	  // Unboxes the stored value, so the action must already hold a Boolean under SELECTED_KEY.
	  return (Boolean)toggleAction.getValue(Action.SELECTED_KEY);
   }
}
