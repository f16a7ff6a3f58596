/*
 * Builds the MPR mode toggle and a drop-down of layout buttons, and tracks which layout choice is
 * current. rebuildButtons creates the choices, picks the current one from the viewer's stored
 * preference, and renders grid icons at the stored icon size. rescaleIcons re-renders those icons
 * when the size changes. Clicking a layout button runs applyLayout, which updates the toggle and
 * activates that choice. Toggling the mode button passes the new state to the current choice
 * through MprModeCheckListener.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.ViewerIconLoader;
import MelvaVo.VolumeRenderingFeature;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class MprModeLayoutPanel extends JPanel {

	private static final String SWITCH_TO_MPR_LABEL = "Switch to MPR mode";
	private static final String EXIT_MPR_LABEL = "Exit MPR mode";

	/**
	 * Package visible so MprModeCheckListener can read its selected state; a new button replaces
	 * it on each rebuild.
	 */
	AbstractButton mprModeButton;
	private AbstractButton layoutButton;

	/**
	 * Choice the mode toggle acts on; selectLayout sets it during a rebuild and applyLayout sets
	 * it when a layout button is clicked.
	 */
	MprLayoutChoice currentLayout;
	final VolumeRenderingFeature viewer;
	/**
	 * Pixel size of the rendered grid icons; rescaleIcons compares the requested size against it
	 * to skip redundant re-rendering.
	 */
	private int iconSize = 24;
	private AbstractButton twoByTwoButton;
	private AbstractButton threePlusOneButton;

	public MprModeLayoutPanel(
			VolumeRenderingFeature viewer, boolean mprModePressed,
			MprActionHandler handler) {
		super(new GridBagLayout());
		this.viewer = viewer;
		rebuildButtons(mprModePressed, handler);
	}

	void rebuildButtons(
			boolean mprModePressed, MprActionHandler handler) {
		// Clears the old components first, so a rebuild does not leave the previous buttons in the
		// panel.
		removeAll();
		MprLayoutChoice rowChoice2x2 =
			createLayout(MprModeLayoutType.TWO_BY_TWO, new Grid(2, 2), handler);
		MprLayoutChoice rowChoiceLandscape =
			createLayout(
				MprModeLayoutType.THREE_PLUS_ONE_LANDSCAPE, GridUtils.NonUniformGrid.LANDSCAPE_3_PLUS_1.getGrid(),
				handler);
		MprLayoutChoice rowChoicePortrait =
				createLayout(
			MprModeLayoutType.THREE_PLUS_ONE_PORTRAIT, GridUtils.NonUniformGrid.PORTRAIT_3_PLUS_1.getGrid(), handler);

		// Only the 2x2 and landscape choices get buttons; the portrait choice can still become
		// current through the stored preference.
		twoByTwoButton = createLayoutButton(rowChoice2x2, "Switch to 2x2 MPR view");
		threePlusOneButton = createLayoutButton(rowChoiceLandscape, "Switch to 3+1 landscape MPR view");

		currentLayout = selectLayout(rowChoice2x2, rowChoiceLandscape, rowChoicePortrait);

		// The toggle shows the current choice's grid, and its label tells whether MPR mode is
		// already on.
		mprModeButton = ControlFactory.createToggleButton(createGridIcon(currentLayout.getGrid(), iconSize),
			mprModePressed ? EXIT_MPR_LABEL : SWITCH_TO_MPR_LABEL, new MprModeCheckListener(this));
		layoutButton = ControlFactory.createDropDownButton(new AbstractButton[] {twoByTwoButton, threePlusOneButton});

		GridBagBuilder builder = new GridBagBuilder().setInsets(0, 0, 0, 0);
		add(mprModeButton, builder.getConstraints());
		// While MPR mode is on, the layout drop-down is left out of the panel.
		if (!mprModePressed) {
			add(layoutButton, builder.getConstraints());
		}
	}

	void rescaleIcons(ScaleFactor factor, int iconSize) {
		// Example: a panel built at the default 24 and rescaled to 24 changes nothing. Rescaled to
		// 36, all four icons are re-rendered at 36 by 36, and 36 is stored.
		if (iconSize == this.iconSize) {
			return;
		}
		mprModeButton.setIcon(new ImageIcon(GridUtils.render(currentLayout.getGrid(), iconSize, iconSize, Color.WHITE, Color.BLACK)));
		layoutButton.setIcon(ViewerIconLoader.loadSizedIcon("downarrow16x16.png", factor.scale(16), iconSize));
		twoByTwoButton.setIcon(new ImageIcon(GridUtils.render(new Grid(2, 2), iconSize, iconSize, Color.WHITE, Color.BLACK)));
		threePlusOneButton.setIcon(new ImageIcon(GridUtils.render(GridUtils.NonUniformGrid.LANDSCAPE_3_PLUS_1.getGrid(), iconSize, iconSize, Color.WHITE, Color.BLACK)));
		this.iconSize = iconSize;
	}

	private MprLayoutChoice selectLayout(
			MprLayoutChoice rowChoice2x2, MprLayoutChoice rowChoiceLandscape,
			MprLayoutChoice rowChoicePortrait) {
		// Without a viewer no preference can be read, so 2x2 is the fallback. Any stored type
		// other than the two 3+1 values, including TWO_BY_TWO, also maps to 2x2.
		if (viewer == null) {
			return rowChoice2x2;
		}
		MprModeLayoutType defaultLayout = viewer.loadLayoutPreference();
		switch (defaultLayout) {
		case THREE_PLUS_ONE_LANDSCAPE:
			return rowChoiceLandscape;
		case THREE_PLUS_ONE_PORTRAIT:
			return rowChoicePortrait;
		default:
			return rowChoice2x2;
		}
	}

	private AbstractButton createLayoutButton(MprLayoutChoice rowChoice, String tooltip) {
		// The same icon object goes to the listener, so the mode toggle can show it once this
		// layout is applied.
		ImageIcon icon = createGridIcon(rowChoice.getGrid(), iconSize);
		return ControlFactory.createIconButton(icon, tooltip, createLayoutListener(icon, rowChoice));
	}

	private static ImageIcon createGridIcon(Grid grid, int iconSize) {
		return new ImageIcon(GridUtils.render(grid, iconSize, iconSize, Color.WHITE, Color.BLACK));
	}

	private MprLayoutChoice createLayout(MprModeLayoutType type, Grid grid, MprActionHandler handler) {
		MprLayoutChoice action2x2 = new MprLayoutOption(this, type, handler, grid);
		return action2x2;
	}

	private ActionListener createLayoutListener(ImageIcon icon, MprLayoutChoice layoutAction) {
		return new MprLayoutSelectListener(this, icon, layoutAction);
	}

	final void applyLayout(ImageIcon icon, MprLayoutChoice nextPanel) {
		// currentLayout is switched before onSelected runs, so later toggles of the mode button
		// act on the new choice. setSelected changes the toggle's state without firing its action
		// listeners, so onSelected runs only once here.
		mprModeButton.setIcon(icon);
		mprModeButton.setSelected(true);
		currentLayout = nextPanel;
		currentLayout.onSelected(true);
	}

	/**
	 * Only changes the toggle's state; setSelected fires no action event, so the current layout's
	 * onSelected is not called.
	 */
	public void setMprModeSelected(boolean selected) {
		mprModeButton.setSelected(selected);
	}

	/**
	 * Values saved and read back through the viewer's layout preference to choose the starting
	 * layout.
	 */
	public enum MprModeLayoutType {
		THREE_PLUS_ONE_LANDSCAPE,
		THREE_PLUS_ONE_PORTRAIT,
		TWO_BY_TWO,
	}

}
