/*
 * Builds a right-aligned row of six buttons from a ButtonActionSet. The first three come from
 * either the layout actions as plain buttons or the alternate actions as toggle buttons, and the
 * three tool buttons always follow. The static createPanel builds a throwaway factory whose
 * constructor makes the panel and then returns it. styleButton gives every button a padding border
 * and its own ButtonHoverListener.
 */
package MelvaVo;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ButtonPanelFactory {
	private JPanel panel;

	public static JPanel createPanel(final ButtonActionSet actions, final boolean useAlternateLayouts) {
		return new ButtonPanelFactory(actions, useAlternateLayouts).getPanel();
	}

	private ButtonPanelFactory(final ButtonActionSet actions, final boolean useAlternateLayouts) {
		panel = buildPanel(actions, useAlternateLayouts);
	}

	private JPanel buildPanel(final ButtonActionSet actions, final boolean useAlternateLayouts) {
		// Buttons are 5 pixels apart with no vertical gap, so the row adds no padding above or
		// below.
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5/*HGAP*/, 0/*VGAP*/));

		// The flag only changes the first three slots and whether they toggle; the order of the
		// actions is the same in both branches.
		if (!useAlternateLayouts) {
			buttonPanel.add(createButton(actions.getLayoutAction1()));
			buttonPanel.add(createButton(actions.getLayoutAction2()));
			buttonPanel.add(createButton(actions.getLayoutAction3()));
		} else {
			buttonPanel.add(createToggleButton(actions.getAlternateLayoutAction1()));
			buttonPanel.add(createToggleButton(actions.getAlternateLayoutAction2()));
			buttonPanel.add(createToggleButton(actions.getAlternateLayoutAction3()));
		}

		buttonPanel.add(createButton(actions.getToolAction1()));
		buttonPanel.add(createButton(actions.getToolAction2()));
		buttonPanel.add(createButton(actions.getToolAction3()));

		return buttonPanel;
	}

	private JToggleButton createToggleButton(final Action action) {
		final JToggleButton button = new JToggleButton(action);
		styleButton(button);

		return button;
	}

	private JButton createButton(final Action action) {
		final JButton button = new JButton(action);
		styleButton(button);

		return button;
	}

	private void styleButton(final AbstractButton button) {
		// Replaces the look-and-feel border with 4 pixels of empty padding on every side.
		button.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		button.addMouseListener(createHoverListener(button));
	}

	private MouseListener createHoverListener(final AbstractButton button) {
		return new ButtonHoverListener(this, button);
	}

	private JPanel getPanel() {
		return panel;
	}
}
