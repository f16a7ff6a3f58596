/*
 * Connects the bitmap overlay feature to a viewer frame. A single action, which starts selected
 * but disabled, is added to the View and image context menus and is enabled or disabled through
 * setEnabled. Firing it reapplies image settings on the frame's viewing area, and workflow action
 * events reselect it. Its selected state is published to the stacking session under
 * "BitmapOverlayEnabledKey" through a value that reads the action at each call.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.WorkflowActionEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Util.ConfigurableValue;

import javax.swing.Action;

public class BitmapOverlayExtender extends FrameExtender {

	final BaseViewerFrame frame;
	final Action overlayAction;
	private final EventListener eventListener;

	public BitmapOverlayExtender(BaseViewerFrame frame) {
		super(frame.getSession());

		this.frame = frame;
		// The action is assigned before the listener is registered, so an event arriving
		// afterwards always finds overlayAction set.
		this.overlayAction = createOverlayAction();
		this.eventListener = createEventListener();
		frame.addEventListener(WorkflowActionEvent.class, eventListener);

		frame.getStackingSession().putCustomValue("BitmapOverlayEnabledKey",
				createSelectionState());
	}

	private EventListener createEventListener() {
		return new BitmapOverlayEventListener(this);
	}

	private Action createOverlayAction() {

		Action action = frame.getOrCreateAction(BitmapOverlayFeature.overlayKey, createOverlayHandler());

		// The action starts selected but disabled, and stays disabled until
		// setEnabled(true) is called.
		action.putValue(Action.SELECTED_KEY, true);
		action.setEnabled(false);

		return action;
	}

	private AbstractActionHandler createOverlayHandler() {
		return new BitmapOverlayHandler(this);
	}

	private ConfigurableValue createSelectionState() {
		return new BitmapOverlaySelectionState(this);
	}

	/**
	 * A null viewing area is ignored, so the action can fire before any viewing area exists.
	 */
	static void resetOverlay(ViewingArea area) {

		if (area == null)
			return;

		area.applyImageSettings();
	}

	@Override
	public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi) {
		// Any other menu type adds nothing and returns false; each accepted call adds a new item
		// bound to the same shared action.
		if (type != MenuTypes.VIEW && type != MenuTypes.IMAGE_CONTEXT)
			return false;

		mmi.add(createMenuItem(overlayAction));
		
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		overlayAction.setEnabled(enabled);
	}
}
