/*
 * Records the grid picked by a click on one of the dialog's radio buttons. Commands like
 * rowsxcolumns become a uniform Grid, and any other command is looked up as a NonUniformGrid name.
 * A left double-click also confirms the dialog.
 */
package Viewer.Layout;

import Viewer.Layout.GridUtils.NonUniformGrid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

class GridButtonMouseListener extends MouseAdapter {
	final GridSizeDialog dialog;

	GridButtonMouseListener(GridSizeDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		Component component = event.getComponent();

		if (component instanceof JRadioButton) {
			String command = ((JRadioButton) component).getActionCommand();

			// For example, 3x2 yields a Grid of 3 rows and 2 columns; non-numeric or non-positive
			// parts leave the previous selection unchanged.
			if (command.indexOf("x") != -1) {
				String[] parts = command.split("x");

				if (parts.length == 2) {
					try {
						int rows = Integer.parseInt(parts[0]);
						int columns = Integer.parseInt(parts[1]);

						if ((rows > 0) && (columns > 0)) {
							dialog.selectedGrid = new Grid(rows, columns);
						}
					} catch (NumberFormatException nfe) {
					}
				}
			} else {
				dialog.selectedGrid = NonUniformGrid.valueOf(command).getGrid();
			}

			if (SwingUtilities.isLeftMouseButton(event) && (event.getClickCount() >= 2)) {
				dialog.ok();
			}
		}
	}
}
