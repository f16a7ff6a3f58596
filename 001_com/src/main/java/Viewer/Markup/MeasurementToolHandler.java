/*
 * Frame extender that runs the measurement toolbar and menus for one viewer frame. Its constructor
 * subscribes a ToolEventListener to preference and component-source events, so the default tool is
 * selected again when those change. It registers the control panels and builds the key adapter
 * that configureKeyHandler binds. The tool list holds the enabled registry tools followed by
 * calibrate and clear. Tool selections are written back to the session preferences.
 */
package Viewer.Markup;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.KeyHandler;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Event.PreferencesEvent;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.MarkupHandler;
import Viewer.Handler.MeasurementHandler;
import Viewer.Util.Log;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class MeasurementToolHandler extends MarkupFrameExtender {

    private EventListener eventListener;
	private final KeyListener keyListener;

	public MeasurementToolHandler(BaseViewerFrame frame) {
		// The superclass gets the frame first, because the later steps read the inherited frame
		// field.
		super(frame);
		registerEventListeners();
		MeasurementRegistry.registerControlPanels(frame);
		keyListener =  createMouseModeAction();
	}

	private void registerEventListeners() {
		eventListener =  new ToolEventListener(this);
		frame.addEventListener(PreferencesEvent.class, eventListener);
		frame.addEventListener(ComponentSourceEvent.class, eventListener);
	}

	@Override
	public void configureKeyHandler(KeyHandler keyHandler) {
		// Delete with no modifiers deletes the selected tool.
		keyHandler.bind(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), keyListener);
		// Pressing Control sets its own CTRL_DOWN_MASK, so the press stroke needs that modifier to
		// match.
		keyHandler.bind(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK), keyListener);
		// The third argument binds the release of Control, which keyReleased uses to update the
		// selection.
		keyHandler.bind(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, 0, true), keyListener);
	}

	private KeyListener createMouseModeAction() {
		return new MeasurementKeyAdapter(this);
	}

	@Override
	protected Action createDefaultAction() {
	    CycleToolActionHandler handler = new CycleToolActionHandler(this);
        // The action is looked up by the cycle command key, so all extenders on a frame that ask
        // for that key share one action.
        return frame.getOrCreateAction(MeasurementToolsFeature.CYCLE_COMMAND_KEY, handler);
    }

	@Override
	protected void initializeTools() {
		// Tools come in the order the registry returns them for the session's control file.
		// Calibrate and clear are then added last, so they always follow the enabled tools.
		for (Iterator iterator = MeasurementRegistry.getEnabledTools(frame.getSession().getControlFile()).iterator(); iterator.hasNext();) {
			MeasurementTool tool = (MeasurementTool) iterator.next();
			addTool(tool);
		}
		addTool(MeasurementToolsFeature.calibrateAction);
		addTool(MeasurementToolsFeature.clearAction);
	}

	@Override
	protected String getToolBarName() {
		return "Measurement Tool Menu";
	}

	@Override
	protected String getActionGroupName() {
		return "Measure";
	}

	@Override
	protected String getToolBarTitle() {
		return "Measurement Tools";
	}

	@Override
	protected void initializeDefaultTool() {
		// Logs the preference id it could not use and the frame type, then selects the linear tool
		// by its group name.
		Log.warning("Unrecognized default measurement tool in user preferences: "
			+ getDefaultToolPreferenceId() + " for a frame of type " + getFrame().getFrameType()
			+ "; defaulting to linear measurement tool");
			selectTool(MeasurementRegistry.getLinearTool().getGroupName());
	}

	@Override
	protected String getDefaultToolPreferenceId() {
		return frame.getSession().getPreferences().resolveDefaultMeasurementTool();
	}

	@Override
	protected void onToolSelected(String id) {
		// Each selection is saved as the last measurement tool in the session preferences.
		frame.getSession().getPreferences().setLastMeasurementTool(id);
	}

	@Override
	protected MarkupHandler createActionHandler() {
		// The handler gets only the measurement handlers that the session's control file enables.
		return new MeasurementHandler(this, MeasurementRegistry.getEnabledHandlers(frame.getSession().getControlFile()));
	}

	@Override
	public boolean addMenu(MenuType type, MinimalMenuInterface menu) {
		// Menu types H, R and X all receive the same tool command list and return true. Any other
		// type is declined with false, and nothing is added.
		if (type == MenuTypes.MENU_TYPE_H) {
			addItems(menu, getToolCommandList());
		} else if (type == MenuTypes.MENU_TYPE_R || type == MenuTypes.MENU_TYPE_X) {
			addItems(menu, getToolCommandList());
		} else {
			return false;
		}
		return true;
	}

}
