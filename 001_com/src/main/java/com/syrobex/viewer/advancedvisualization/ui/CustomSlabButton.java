/*
 * A toggle button whose tooltip describes the slab setting held in a FilterControlPanel. The
 * constructor wraps the caller's listener in a SlabSettingsForwarder that knows this button, and
 * builds the panel with that wrapper. It then sets the tooltip and installs an
 * OverlayToggleListener that shares the same wrapper. positionPopup places a popup just under the
 * overlay manager's owner component.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import StringUtilities.PrintfFormat;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class CustomSlabButton extends JToggleButton {

	private static final PrintfFormat FORMAT = new PrintfFormat("%.3f");

	/**
	 * Assigned once in the constructor; updateTooltip reads it, so it must exist before the first
	 * tooltip update.
	 */
	final FilterControlPanel slabModel;

	public CustomSlabButton(ImageIcon icon, FilterProvider provider, FilterListener listener,
			PopupOverlayManager overlayManager, double defaultStep, FilterType defaultFilterType) {
		super(icon);

		FilterListener slabListener = createSlabSource(listener);
		slabModel = new FilterControlPanel(provider, slabListener, defaultStep, defaultFilterType);

		// Must run after slabModel is built, since describeSlab reads the spinner value and filter
		// type from it.
		updateTooltip();
		addActionListener(createActionListener(slabListener, overlayManager));
	}

	private FilterListener createSlabSource(FilterListener listener) {
		return new SlabSettingsForwarder(this, listener);
	}

	final void updateTooltip() {
		setToolTipText(describeSlab(slabModel.getSpinnerValue(), slabModel.getFilterType()));
	}

	private String describeSlab(Double spinnerValue, FilterType filterType) {
		// FORMAT always gives three decimals, so a spinner value of 2.5 reads "Custom slabbing
		// (2.500 mm)".
		String start = "Custom slabbing (" + FORMAT.sprintf(spinnerValue) + " mm)";
		return start + " with " + ControlFactory.getFilterTypeLabel(filterType) + " filtering";
	}

	private ActionListener createActionListener(FilterListener listener, PopupOverlayManager manager) {
		return new OverlayToggleListener(this, manager, listener);
	}

	static void positionPopup(PopupOverlayManager overlayManager, JComponent popup) {
		JComponent button = overlayManager.getOwner();
		Point p = button.getLocationOnScreen();
		// Puts the popup's top edge 3 pixels below the owner's bottom edge.
		p.y += button.getHeight() + 3;
		// setLocation takes coordinates in the layered pane's space, so the screen point is
		// converted into it first.
		SwingUtilities.convertPointFromScreen(p, overlayManager.getLayeredPane());
		popup.setLocation(p);
	}
}
