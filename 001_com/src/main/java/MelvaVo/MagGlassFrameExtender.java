/*
 * Hooks the magnifier into one viewing frame: it creates the frame's action backed by
 * MagGlassActionHandler, reads the /Gui/Tools preference node, and adds an overlay factory to the
 * viewing area. The same action appears in the mouse-mode menus, the stacking/window-level toolbar
 * and the mouse-mode action group. The factory asks isMagGlassSelected whether views get a glass,
 * and isMagGlassActive reports whether a view's glass has a display and is active.
 */
package MelvaVo;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ActionGroupCategory;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;

import javax.swing.Action;
import javax.swing.JToolBar;

public class MagGlassFrameExtender extends FrameExtender
{
	public static final String MAG_GLASS_KEY = "MagGlassKey";
	private static final int TOOLBAR_PRIORITY = 200;
	private final Action magGlassAction;
	private final MagGlassActionHandler handler;
	/**
	 * Package-private so the overlay factory can hand it to each new glass.
	 */
	final PreferenceNodeInterface toolsPreferences;

	MagGlassFrameExtender(ViewingFrame frame)
	{
		super(frame.getSession());
		this.handler = new MagGlassActionHandler(frame);
		magGlassAction = frame.getOrCreateAction(MagGlassFeature.MAG_GLASS_ID, handler);
		toolsPreferences = this.getSession().getPreferences().getNodeManager("/Gui/Tools");
		frame.getViewingAreaContainer().addViewItem(this.createOverlayFactory(), TOOLBAR_PRIORITY);
	}

	private ImageViewLister createOverlayFactory()
	{
		return new MagGlassOverlayFactory(this);
	}

	final boolean isMagGlassSelected()
	{
		// The action must be enabled and its selected value must equal Boolean true.
		return magGlassAction.isEnabled() && magGlassAction.getValue(Action.SELECTED_KEY).equals(true);
	}

	@Override
	public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menuInterface)
	{
		if ((menuType != Viewer.Feature.MenuTypes.MOUSE_MODE_MENU) && (menuType != Viewer.Feature.MenuTypes.MOUSE_MODE_POPUP_MENU))
		{
			return false;
		}
		menuInterface.add(createMenuItem(magGlassAction));
		return true;
	}

	@Override
	public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar)
	{
		if (category == ToolBarCategory.MOUSE_MODE_STACKING_WL)
		{
			toolBar.add(createToggleToolBarButton(magGlassAction));
			return true;
		}
		return false;
	}

	@Override
	public boolean addActionGroupItems(ActionGroupCategory actionGroupCategory, ActionGroup actionGroup)
	{
		if (actionGroupCategory == ActionGroupCategory.MOUSE_MODE)
		{
			actionGroup.add(magGlassAction);
			return true;
		}
		return false;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		magGlassAction.setEnabled(enabled);
	}

	@Override
	public boolean enableFeature(String actionCommand, boolean newValue)
	{
		// Other commands are left to other extenders; newValue is not read.
		if (MagGlassFeature.MAG_GLASS_ID.equals(actionCommand))
		{
			handler.start();
			return true;
		}
		return false;
	}

	public static boolean isMagGlassActive(ImageView imageView)
	{

		// Only the first overlay is examined, and a glass counts only once a paint has created its
		// display.
		List<?> overlays = imageView.getItemsOfType(MagGlassOverlay.class);
		if (!overlays.isEmpty())
		{
			MagGlassOverlay overlay = (MagGlassOverlay) overlays.get(0);
			return (overlay.getGlass().getDisplay() != null && overlay.getGlass().isActive());
		}
		return false;
	}
}
