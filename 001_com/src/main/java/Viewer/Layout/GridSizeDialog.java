/*
 * Modal dialog that offers grids as icon radio buttons: a 5 by 5 block of uniform grids and,
 * optionally, a block of non-uniform presets, all in one button group. GridButtonMouseListener
 * handles clicks and writes the package-visible selectedGrid, and GridDialogActionListener handles
 * Ok and Cancel. On ok the listener gets the selection, if there is one, and the dialog is
 * disposed; cancel only disposes. The constructor builds, centers and shows the dialog itself.
 */
package Viewer.Layout;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Layout.GridUtils.NonUniformGrid;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class GridSizeDialog extends EnhancedDialog {

	private static final String OK_COMMAND = "Ok";
	private static final String CANCEL_COMMAND = "Cancel";
	private static final int GRID_DIMENSION = 5;
	private static final int PANEL_PADDING = 5;
	private JButton okButton;
	private JButton cancelButton;
	private final GridSelectionListener listener;
	/**
	 * Stays null until a grid button is clicked; in that case ok closes without notifying the
	 * listener.
	 */
	Grid selectedGrid = null;
	private final ActionListener actionListener;
	private final MouseListener mouseListener;

	public GridSizeDialog(Frame parent, String title, boolean includeNonuniformGrids, GridSelectionListener gridSelectionListener) {
		super(parent, title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		this.listener = gridSelectionListener;
		// Both listeners must exist before the panels are built, because each grid button and the
		// Ok and Cancel buttons attach them as they are created.
		actionListener = createActionListener();
		mouseListener = createMouseListener();

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(8, 8, 8, 8));
		setContentPane(panel);
		layoutPanels(panel, includeNonuniformGrids);

		addButtons(panel);
		// Packing after all panels are added sizes the dialog to its contents before it is made
		// non-resizable and centered.
		pack();
		setResizable(false);
		GuiUtilities.centerWindowOnMouseScreen(this);
		setVisible(true);
	}

	private void layoutPanels(JPanel panel, boolean includeNonuniformGrids) {

		ButtonGroup buttonGroup = new ButtonGroup();
		JPanel buttonsPanel = new JPanel(new BorderLayout());

		JPanel regularGridsPanel = createGridButtons(buttonGroup);
		regularGridsPanel.setBorder(new EmptyBorder(PANEL_PADDING, PANEL_PADDING, PANEL_PADDING, PANEL_PADDING));

		// Presets sit above the uniform block, and sharing one ButtonGroup keeps only one button
		// selected across both blocks.
		if (includeNonuniformGrids) {
			JPanel nonuniformGridsPanel = createNonUniformGridPanel(buttonGroup);
			nonuniformGridsPanel.setBorder(new EmptyBorder(PANEL_PADDING, PANEL_PADDING, PANEL_PADDING, PANEL_PADDING));

			buttonsPanel.add(nonuniformGridsPanel, BorderLayout.NORTH);
			buttonsPanel.add(regularGridsPanel, BorderLayout.CENTER);
		} else {
			buttonsPanel.add(regularGridsPanel, BorderLayout.CENTER);
		}

		panel.add(BorderLayout.CENTER, buttonsPanel);
	}

	private JPanel createGridButtons(ButtonGroup buttonGroup) {
		return createUniformGridPanel(buttonGroup);
	}

	private JPanel createUniformGridPanel(ButtonGroup buttonGroup) {
		JPanel panel = new JPanel(new GridLayout(GRID_DIMENSION, GRID_DIMENSION));
		// Rows advance in the outer loop, so the block reads line by line from 1x1 to 1x5 at the
		// top down to 5x1 to 5x5 at the bottom.
		for (int rows = 1; rows <= GRID_DIMENSION; rows++) {
			for (int columns = 1; columns <= GRID_DIMENSION; columns++) {
				// This text is both the label and the action command that GridButtonMouseListener
				// splits on the letter x.
				String description = rows + "x" + columns;
				AbstractButton button = createGridButton(new Grid(rows, columns), description, description);
				panel.add(button);
				buttonGroup.add(button);
			}
		}
		return panel;
	}

	private JPanel createNonUniformGridPanel(ButtonGroup buttonGroup) {
		JPanel panel = new JPanel(new GridLayout(2, GRID_DIMENSION));
		for (NonUniformGrid grid : NonUniformGrid.values()) {
			// The command is the constant's toString, which the mouse listener passes to
			// NonUniformGrid.valueOf.
			AbstractButton button = createGridButton(grid.getGrid(), grid.getName(), grid.toString());
			panel.add(button);
			buttonGroup.add(button);
		}
		// Two empty panels are appended after the presets as filler cells in the two-row layout.
		panel.add(new JPanel());
		panel.add(new JPanel());
		return panel;
	}

	private AbstractButton createGridButton(Grid grid, String name, String commandName) {
		// The inverted icon shown when selected marks the chosen grid.
		JRadioButton button = new JRadioButton(GridUtils.createIcon(grid));
		button.setSelectedIcon(GridUtils.createInvertedIcon(grid));
		button.setText(name);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		button.setActionCommand(commandName);
		button.addMouseListener(mouseListener);
		return button;
	}

	private void addButtons(JPanel panel) {
		Box buttonsPanel = new Box(BoxLayout.X_AXIS);
		buttonsPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
		buttonsPanel.add(Box.createGlue());
		okButton = new JButton(OK_COMMAND);
		okButton.addActionListener(actionListener);
		okButton.setActionCommand(OK_COMMAND);
		// Making Ok the default button lets Enter confirm the dialog.
		getRootPane().setDefaultButton(okButton);
		cancelButton = new JButton(CANCEL_COMMAND);
		cancelButton.addActionListener(actionListener);
		cancelButton.setActionCommand(CANCEL_COMMAND);
		buttonsPanel.add(okButton);
		buttonsPanel.add(Box.createGlue());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(Box.createGlue());
		panel.add(BorderLayout.SOUTH, buttonsPanel);
	}

	@Override
	public void ok() {
		if (selectedGrid != null) {
			listener.onGridSelected(selectedGrid);
		}
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}

	private ActionListener createActionListener() {
		return new GridDialogActionListener(this);
	}

	private MouseListener createMouseListener() {
		return new GridButtonMouseListener(this);
	}
}
