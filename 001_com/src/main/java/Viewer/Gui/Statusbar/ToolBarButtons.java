/*
 * Holds a list of actions and, once given a container, turns each into a borderless, unfocusable
 * roll-over button inside it, then registers with the resolution manager so fonts and icons follow
 * the display scale. Actions must be added through addItems before addComponent, since buttons are
 * built only from the actions present at that moment.
 */
package Viewer.Gui.Statusbar;

import GuiUtilities.Util.GuiUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;

public class ToolBarButtons implements StatusBarContainer
{
	private final List actions = Lists.newArrayList();
	/**
	 * Package-visible so the scale updater can walk the same buttons.
	 */
	List buttons = Lists.newArrayList();
	private JComponent container;
	
	public ToolBarButtons()
	{
	}
	
	@Override
	public void addItems(List items)
	{
		actions.addAll(items);
	}
	
	@Override
	public void addComponent(JComponent component)
	{
		container = component;
		for (Iterator iter = actions.iterator(); iter.hasNext();)
		{
			Action action = (Action)iter.next();
			JButton button = new JButton(action);
			RollOverUtilities.enableRollOverEffect(button);
			button.setBorder(BorderFactory.createEmptyBorder());
			button.setFocusable(false);
			component.add(button);
			buttons.add(button);
		}
		registerScaling();
	}
	
	@Override
	public void reset()
	{
		ScaleFactor factor = ResolutionManager.getScaleFactor(container);
		// Icons are resized to a 16-pixel base scaled by the container's factor.
		int iconSize = factor.scale(16);
		for (Iterator iter = buttons.iterator(); iter.hasNext();)
		{
			AbstractButton button = (AbstractButton)iter.next();
			button.setIcon(GuiUtilities.scaleIcon(button.getIcon(), iconSize));
		}
	}
	
	private void registerScaling()
	{
		ResolutionManager.manage(container, new ToolBarScaleUpdater(this));
	}
	
}
