/*
 * Creates the Swing actions behind the scanned document viewer toolbar, each forwarding its click
 * to a ScannedDocController: rotate counter-clockwise and clockwise, invert, reset, and one action
 * per listed ZoomMode. The toolbar actions have empty names and show only a toolbar icon. The zoom
 * actions carry the mode's label and, when the mode names an icon file, a menu icon. Five actions
 * are kept in a list so setImageOperationEnabled can switch them together. The drop-down action
 * does nothing on a click and only supplies the icon and enabled state for the zoom menu button.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationUtilities.RotateMode;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

class ScannedDocViewerToolbarActions {
	/**
	 * The five actions enabled and disabled together; it holds only Actions, so the loop casts
	 * each element.
	 */
	private final List mImageOperations;

	private final Action mRotateCounterClockWiseAction;
	private final Action mRotateClockWiseAction;
	private final Action mInvertAction;

	private final Action mResetAction;

	private final Action mZoomDropDownMenuAction;
	private final Action mZoomFitToPageAction;
	private final Action mZoomFitToWidthAction;
	private final Action mZoomFitToHeightAction;
	private final Action mZoom100Action;
	private final Action mZoom50Action;
	private final Action mZoom150Action;
	private final Action mZoom200Action;

	public ScannedDocViewerToolbarActions(final ScannedDocController controller) {
		// Fails with NullPointerException before any action captures the controller.
		Preconditions.checkNotNull(controller);
		mRotateCounterClockWiseAction = createRotateAction(controller, RotateMode.COUNTER_CLOCKWISE,
				ScannedDocViewerToolbar.getToolbarIcon("rotate_counter_clockwise.png"));
		mRotateClockWiseAction = createRotateAction(controller, RotateMode.CLOCKWISE,
				ScannedDocViewerToolbar.getToolbarIcon("rotate_clockwise.png"));
		mInvertAction = createInvertAction(controller);
		mResetAction = createResetAction(controller);

		mZoomDropDownMenuAction = createZoomDropDownMenuAction();

		mZoomFitToPageAction = createZoomAction(controller, ZoomMode.FIT_TO_PAGE);
		mZoomFitToWidthAction = createZoomAction(controller, ZoomMode.FIT_TO_WIDTH);
		mZoomFitToHeightAction = createZoomAction(controller, ZoomMode.FIT_TO_HEIGHT);
		mZoom100Action = createZoomAction(controller, ZoomMode.ZOOM_100_PERCENT);
		mZoom50Action = createZoomAction(controller, ZoomMode.ZOOM_50_PERCENT);
		mZoom150Action = createZoomAction(controller, ZoomMode.ZOOM_150_PERCENT);
		mZoom200Action = createZoomAction(controller, ZoomMode.ZOOM_200_PERCENT);

		// Built after all action fields are assigned; the seven zoom-mode actions are left out, so
		// setImageOperationEnabled changes only these five.
		mImageOperations = Lists.newArrayList(mRotateCounterClockWiseAction, mRotateClockWiseAction, mInvertAction,
				mResetAction, mZoomDropDownMenuAction);
	}

	/**
	 * Called from the toolbar's updateActions; each setEnabled updates the buttons bound to that
	 * action.
	 */
	public void setImageOperationEnabled(final boolean enabled) {
		for (Object operation : mImageOperations) {
			((Action) operation).setEnabled(enabled);
		}
	}

	public Action getInvertAction() {
		return mInvertAction;
	}

	public Action getResetAction() {
		return mResetAction;
	}

	public Action getRotateClockWiseAction() {
		return mRotateClockWiseAction;
	}

	public Action getRotateCounterClockWiseAction() {
		return mRotateCounterClockWiseAction;
	}


	public Action getZoom100Action() {
		return mZoom100Action;
	}

	public Action getZoom150Action() {
		return mZoom150Action;
	}

	public Action getZoom200Action() {
		return mZoom200Action;
	}

	public Action getZoom50Action() {
		return mZoom50Action;
	}

	public Action getZoomFitToHeightAction() {
		return mZoomFitToHeightAction;
	}

	public Action getZoomFitToPageAction() {
		return mZoomFitToPageAction;
	}

	public Action getZoomFitToWidthAction() {
		return mZoomFitToWidthAction;
	}

	public Action getZoomDropDownMenuAction() {
		return mZoomDropDownMenuAction;
	}

	private static Action createInvertAction(final ScannedDocController controller) {
		AbstractAction invertAction = new AbstractAction("", ScannedDocViewerToolbar.getToolbarIcon("invert.png")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.handleInvertRequest();
			}
		};
		// Seeds SELECTED_KEY from the invert preference, so the bound toggle button starts pressed
		// when inversion is on; the toggle then updates this key on each click.
		invertAction.putValue(Action.SELECTED_KEY, controller.isScannedDocViewerInvertedInPreferences());
		return invertAction;
	}

	private static Action createZoomAction(final ScannedDocController controller, final ZoomMode mode) {
		// A mode without an icon file name gets no icon, and no image is loaded for a null name.
		final Icon icon = mode.getIconFilename() == null ? null
				: ScannedDocViewerToolbar.getMenuIcon(mode.getIconFilename());
		return new AbstractAction(mode.getLabel(), icon) {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.handleZoomRequest(mode);
			}
		};
	}

	private static Action createRotateAction(final ScannedDocController controller, final RotateMode rotationMode, final Icon icon) {
		return new AbstractAction("", icon) {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				controller.handleRotationRequest(rotationMode);
			}
		};
	}

	/**
	 * Asks the controller to reset the view; it shows only the reset icon and no text.
	 */
	private Action createResetAction(final ScannedDocController controller) {
		return new AbstractAction("", ScannedDocViewerToolbar.getToolbarIcon("reset_view.png")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.handleResetRequest();
			}
		};
	}

	/**
	 * The empty actionPerformed means clicking the button face does nothing; choices come from the
	 * zoom popup menu.
	 */
	private static Action createZoomDropDownMenuAction() {
		return new AbstractAction("", ScannedDocViewerToolbar.getToolbarIcon("zoom.png")) {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
	}
}
