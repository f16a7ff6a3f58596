/*
 * Popup menu listing a markup extender's tools under a titled border. The default action comes
 * first, then a separator, then one item per action that maps to a tool.
 */
package Viewer.Markup;

import Viewer.Feature.FrameExtender;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class MeasurementToolMenu extends JPopupMenu {
	final MarkupFrameExtender handler;

	public MeasurementToolMenu(MarkupFrameExtender handler, String title) {
		super(title);
		this.handler = handler;
		populateItems();
		ResolutionManager.manageFontAndIconSize(this);
	}

	private void populateItems() {
		// Clearing first means the menu can be filled again without duplicate items.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(getLabel()));
		add(FrameExtender.createMenuItem(this.handler.defaultAction));
		addSeparator();
		for (Action action : (List<Action>) this.handler.actions) {
			// The lookup key is the action's command, the value Swing stores under
			// Action.ACTION_COMMAND_KEY. Actions with no matching tool are skipped.
			MeasurementTool tool = (MeasurementTool) handler.toolsByActionCommand.get(action.getValue("ActionCommandKey"));
			if (tool == null) {
			    continue;
			}

			JMenuItem item;
			// Tools that have a preference id become checkbox items. The others, such as calibrate
			// and clear, each get a separator above them and become plain items.
			if (tool.hasPreferenceId()) {
				item = FrameExtender.createCheckBoxMenuItem(action);
			} else {
			    addSeparator();
			    item = FrameExtender.createMenuItem(action);
			}
			add(item);
		}
	}

	@Override
	public void show(Component component, int x, int y) {
		// The UI tree is refreshed before each showing so that any look-and-feel or font change
		// since the last popup is applied.
		SwingUtilities.updateComponentTreeUI(this);
		super.show(component, x, y);
	}
}
