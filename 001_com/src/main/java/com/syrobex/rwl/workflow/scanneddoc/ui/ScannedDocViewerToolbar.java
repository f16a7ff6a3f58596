/*
 * Builds a horizontal Swing toolbar for the scanned document viewer from the actions in
 * ScannedDocViewerToolbarActions and keeps their enabled state in step with a
 * ScannedDocViewerToolbarModel. The constructor registers a listener on the model, then adds a
 * zoom drop-down, two rotate buttons, an invert toggle and a reset button, split into groups by
 * separators. When the model reports a change, updateActions copies its image-operation flag to
 * the actions, which enable or disable the buttons bound to them. Static helpers load icons at
 * fixed sizes for the toolbar and its menu, and the actions class uses them too.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * The toolbar for the scanned document viewer
 */
public class ScannedDocViewerToolbar {
	/**
	 * Pixel padding for the empty border that decorateButton puts around every button.
	 */
	static final int HORIZONTAL_INSET = 5;
	static final int VERTICAL_INSET = 3;
	/**
	 * Edge length of toolbar icons, also used as separator height so separators match the buttons.
	 */
	static final int TOOLBAR_ICON_SIZE = 24;
	private static final int SEPARATOR_WIDTH = 12;
	private static final int MENU_ICON_SIZE = 12;

	private final ScannedDocViewerToolbarModel mToolbarModel;
	private final JComponent mToolbar;
	private final ScannedDocViewerToolbarActions mActions;

	public ScannedDocViewerToolbar(final ScannedDocViewerToolbarModel toolbarModel, final ScannedDocViewerToolbarActions actions) {
		this.mToolbarModel = toolbarModel;
		mActions = actions;

		// setListener throws IllegalStateException if the model already has a listener, so one
		// model can back only one toolbar.
		mToolbarModel.setListener(createModelListener());

		mToolbar = new JToolBar(SwingConstants.HORIZONTAL);
		mToolbar.add(createZoomDropDownButton(mActions));
		mToolbar.add(createSeparator());
		mToolbar.add(createButton(mActions.getRotateCounterClockWiseAction(), "Rotate Counter Clockwise"));
		mToolbar.add(createButton(mActions.getRotateClockWiseAction(), "Rotate Clockwise"));
		mToolbar.add(createSeparator());
		// A null selected icon leaves the action's icon in both states; the pressed state follows
		// the action's SELECTED_KEY, which the actions class seeds from preferences.
		final JToggleButton invertButton = createToggleButton(mActions.getInvertAction(), "Invert", null);
		mToolbar.add(invertButton);
		mToolbar.add(createSeparator());
		mToolbar.add(createButton(mActions.getResetAction(), "Reset View"));

		// Needed because the listener fires only on later changes; the model starts disabled, so
		// the buttons start disabled until the model is enabled.
		updateActions();
	}

	public JComponent getToolbar() {
		return mToolbar;
	}

	private ScannedDocViewerToolbarModel.ScannedDocViewerToolbarModelListener createModelListener() {
		return new ScannedDocViewerToolbarModel.ScannedDocViewerToolbarModelListener() {
			@Override
			public void modelChanged() {
				updateActions();
			}
		};
	}

	/**
	 * Declared final because the constructor calls it, so a subclass cannot override it and run
	 * before its own fields are set.
	 */
	final void updateActions() {
		mActions.setImageOperationEnabled(mToolbarModel.isImageOperationEnabled());
	}

	private static JToolBar.Separator createSeparator() {
		// Gives a gap 12 pixels wide and 24 pixels high between button groups.
		return new JToolBar.Separator(new Dimension(SEPARATOR_WIDTH, TOOLBAR_ICON_SIZE));
	}

	private static JToggleButton createToggleButton(final Action action, final String tooltip, final Icon icon) {
		final JToggleButton button = new JToggleButton(action);
		button.setSelectedIcon(icon);
		button.setToolTipText(tooltip);
		decorateButton(button);
		return button;
	}

	private static void decorateButton(final AbstractButton button) {
		RollOverUtilities.enableRollOverEffect(button);
		// Replaces the default button border with empty padding: 3 pixels top and bottom, 5 pixels
		// left and right.
		button.setBorder(BorderFactory.createEmptyBorder(VERTICAL_INSET, HORIZONTAL_INSET, VERTICAL_INSET, HORIZONTAL_INSET));
	}


	private static JButton createButton(final Action action, final String tooltip) {
		final JButton toolbarButton = new JButton(action);
		toolbarButton.setToolTipText(tooltip);
		decorateButton(toolbarButton);
		return toolbarButton;
	}

	private static JButton createZoomDropDownButton(final ScannedDocViewerToolbarActions actions) {
		final ActionDropDownButton zoomDropDownButton =
				new ActionDropDownButton(actions.getZoomDropDownMenuAction(), createZoomMenu(actions), false);
		zoomDropDownButton.setMargin(null);
		decorateButton(zoomDropDownButton);
		return zoomDropDownButton;
	}

	/**
	 * Menu order is the three fit modes, a separator, then fixed zooms in the order 100, 50, 150
	 * and 200 percent.
	 */
	private static JPopupMenu createZoomMenu(final ScannedDocViewerToolbarActions actions) {
		final JPopupMenu zoomMenu = new JPopupMenu();
		zoomMenu.add(new JMenuItem(actions.getZoomFitToPageAction()));
		zoomMenu.add(new JMenuItem(actions.getZoomFitToWidthAction()));
		zoomMenu.add(new JMenuItem(actions.getZoomFitToHeightAction()));
		zoomMenu.addSeparator();
		zoomMenu.add(new JMenuItem(actions.getZoom100Action()));
		zoomMenu.add(new JMenuItem(actions.getZoom50Action()));
		zoomMenu.add(new JMenuItem(actions.getZoom150Action()));
		zoomMenu.add(new JMenuItem(actions.getZoom200Action()));
		return zoomMenu;
	}

	/**
	 * Package-private so the actions class loads icons at the same sizes: 24x24 here and 12x12 for
	 * menu items.
	 */
	static Icon getToolbarIcon(final String iconName) {
		return GuiCache.loadImage(iconName, TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE);
	}

	static Icon getMenuIcon(final String iconName) {
		return GuiCache.loadImage(iconName, MENU_ICON_SIZE, MENU_ICON_SIZE);
	}
}
