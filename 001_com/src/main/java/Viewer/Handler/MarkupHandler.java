package Viewer.Handler;

import MelvaVo.AbstractMouseTool;
import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Markup.MarkupFrameExtender;
import Viewer.Session.LinkedStackingSession;
import Viewer.Util.Log;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * This class offers an interface for plugin-specific handlers. This should be used whenever an action holder uses
 * mouseTools in its behaviour.
 */
public abstract class MarkupHandler extends AbstractActionHandler
{
	//~--- fields -----------------------------------------------------------

	private MarkupFrameExtender markup;
    /**
     * Keyed by tool name in registration order, so getToolNames lists tools in that order; a
     * duplicate name replaces the earlier tool.
     */
    private final Map tools;

	//~--- constructors -----------------------------------------------------

	/**
	 * Constructor.
	 *
	 * @param markup Markup for this handler.
	 */
	protected MarkupHandler(MarkupFrameExtender markup)
	{
        this.tools = new LinkedHashMap();
        this.markup = markup;
    }

	//~--- get methods ------------------------------------------------------

	/**
	 * Get the BaseViewerFrame.
	 *
	 * @return the BaseViewerFrame.
	 */
	public BaseViewerFrame getFrame()
	{
		return markup.getFrame();
	}

	/**
	 * Return the MouseTool with the given name.
	 *
	 * @param toolName Name of the tool.
	 *
	 * @return the MouseTool, or null if none.
	 */
	public AbstractMouseTool getTool(String toolName)
	{
		return (AbstractMouseTool) tools.get(toolName);
	}

	/**
	 * Register a MouseTool.
	 *
	 * @param tool Abstract mouse tool to register.
	 */
	protected void registerTool(AbstractMouseTool tool)
	{
		// The tool's name becomes the key used by getTool and activateTool.
		tools.put(tool.getName(), tool);
	}

	//~--- methods ----------------------------------------------------------

	/**
	 * Returns a list of tool names.
	 *
	 * @return a list of just the tool names.
	 */
	public List getToolNames()
	{
		// Returns a copy, so callers cannot change the registry through it.
		return new ArrayList<String>(tools.keySet());
	}

	/**
	 * Activate the tool with the given name.
	 *
	 * @param toolName Name of the tool to activate
	 *
	 * @return if the tool was activated, or false if the tool did not exist.
	 */
	public boolean activateTool(String toolName)
	{
		AbstractMouseTool tool = getTool(toolName);
		if (tool == null)
		{
			return false;
		}

		// The handler is set before the tool, so the controller knows the owner when the tool
		// becomes active.
		getFrame().getStackingSession().getInteractionState().setHandler(this);
		getFrame().getStackingSession().getInteractionState().selectItem(tool);
		return true;
	}

	/**
	 * Display the tool with the given name.
	 *
	 * @param toolName Name of the tool to display in the tool tip, if the setting is enabled.
	 *
	 * @return True if the tool was displayed, or false if the session does not allow it.
	 */
	public boolean showTool(String toolName)
	{
		LinkedStackingSession session = getFrame().getStackingSession();

		// Returns false and shows nothing when the session cannot link spine labels.
		if (!session.canLinkSpineLabels())
		{
			return false;
		}

		if (!session.getInteractionState().isActive())
		{
			// The tooltip is placed at the current mouse pointer and shown only if it is not
			// already visible.
			showTooltipAt(MouseInfo.getPointerInfo().getLocation());
		}

		session.getInteractionState().navigateTo(this, toolName);
		return true;
	}

	/**
	 * Clears the given tool.
	 *
	 * @param tool MouseTool to clear.
	 */
	public void removeTool(AbstractMouseTool tool)
	{
		// Passes the tool's name to activateMouseMode; no entry is taken out of the tools map.
		markup.activateMouseMode(tool.getName());
	}

	//~--- set methods ------------------------------------------------------

	/**
	 * Displays a tool tip on this event if the setting is enabled.
	 *
	 * @param e Event used to show smart tooltip.
	 */
	protected void showSmartTooltip(ActionEvent e)
	{
		Object source = e.getSource();

		if (source == null)
		{
			Log.warning("Source is null from ActionEvent. Can't show smart tooltip.");
			return;
		}

		if (source instanceof JMenuItem)
		{
			// For a popup menu item, the tooltip is anchored to the component that opened the
			// popup.
			source = getInvoker((JMenuItem) source);
		}

		if (source == null)
		{
			Log.warning("Source is null - can't find invoker. Can't show smart tooltip.");
			return;
		}

		if (!(source instanceof Component))
		{
			return;
		}

		Component comp = (Component) source;
		// getLocationOnScreen needs a displayable, visible component.
		if (!comp.isDisplayable() || !comp.isVisible())
		{
			Log.warning("Source is not visible or on screen. Can't show smart tooltip.");
			return;
		}

		showTooltipAt(comp.getLocationOnScreen());
	}

	private void showTooltipAt(Point point)
	{
		showBehaviourTooltip(getFrame().getPreferences().getPreferenceNode(), point);
	}

	//~--- get methods ------------------------------------------------------

	private static JComponent getInvoker(JMenuItem menuItem)
	{
		JPopupMenu popup = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, menuItem);
		// Assumes the menu item sits inside a JPopupMenu; otherwise the ancestor is null and this
		// throws.
		return (JComponent) popup.getInvoker();
	}

	private static void showBehaviourTooltip(PreferenceNodeInterface settings, Point location)
	{
		// Lines two to seven are joined without separators, so any spacing must be in the
		// localized strings.
		SmartTooltipDialog.showSmartTooltip(ViewerLocalization.getLocalizedString("MarkupHandler.421Behaviour.Tooltip.Line1"),
			ViewerLocalization.getLocalizedString("MarkupHandler.421Behaviour.Tooltip.Line2") +
			ViewerLocalization.getLocalizedString("MarkupHandler.421Behaviour.Tooltip.Line3") +
			ViewerLocalization.getLocalizedString("MarkupHandler.421Behaviour.Tooltip.Line4") +
			ViewerLocalization.getLocalizedString("MarkupHandler.421Behaviour.Tooltip.Line5") +
			ViewerLocalization.getLocalizedString("MarkupHandler.421Behaviour.Tooltip.Line6") +
			ViewerLocalization.getLocalizedString("MarkupHandler.421Behaviour.Tooltip.Line7"), location, settings,
		    "421 Tool Behaviour");
	}
}
