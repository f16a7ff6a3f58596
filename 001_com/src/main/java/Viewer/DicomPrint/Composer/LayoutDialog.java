/*
 * Non-modal dialog that offers a print protocol's image display formats as a grid of buttons
 * labelled rows x columns. showLayouts remembers the protocol's current format, rebuilds the grid
 * from the offered formats and shows the dialog. Ok just closes the dialog, while Cancel writes
 * the remembered format back first.
 */
package Viewer.DicomPrint.Composer;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.DicomPrintConstants;
import com.syrobex.datamodels.dicom.print.PrintProtocol;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class LayoutDialog extends EnhancedDialog {

	private final PrintProtocol protocol;
	/**
	 * Format strings from the last showLayouts call; null until then, but showLayouts sets it
	 * before any grid is built.
	 */
	private List displayFormats;
	private Object originalFormat;
	private JPanel gridPanel;

	LayoutDialog(BaseViewerFrame mainframe, PrintProtocol protocol) {

		super(mainframe, "Layout", false);

		this.protocol = protocol;

		layoutContent();
	}

	@Override
    public void ok() {

		dispose();
	}

	@Override
    public void cancel() {

		restoreFormat();
		dispose();
	}

	void showLayouts(List displayFormats) {

		// Read again on every call, so Cancel reverts only to the format present when the dialog
		// was last shown.
		originalFormat = protocol
				.getProperty(DicomAttribute.ImageDisplayFormat);
		this.displayFormats = displayFormats;

		rebuildGrid();
		pack();

		// Centred only when not already on screen, so showing it again while open keeps its
		// current position.
		if (!isVisible()) {
		    GuiUtilities.centerWindowOnParent(getParent(), this);
		}
		setVisible(true);
	}

	private void rebuildGrid() {

		// Cleared first so each call replaces the previous grid instead of adding a second one.
		gridPanel.removeAll();
		gridPanel.add(createLayoutGrid(), BorderLayout.CENTER);
	}

	private void layoutContent() {

		getContentPane().add(createContentPanel());
	}

	private void restoreFormat() {

		protocol.setProperty(DicomAttribute.ImageDisplayFormat,
				originalFormat);
	}

	private JComponent createContentPanel() {

		gridPanel = new JPanel(new BorderLayout());

		JPanel contents = new JPanel(new BorderLayout(0, 25));
		contents.setBorder(new EmptyBorder(20, 20, 20, 20));
		contents.add(new JLabel("Choose the Film Image Layout"),
				BorderLayout.NORTH);
		contents.add(gridPanel, BorderLayout.CENTER);
		contents.add(createButtonBar(), BorderLayout.SOUTH);

		return contents;
	}

	private JPanel createLayoutGrid() {

		// The grid is the bounding box of all formats: sizes of width 2, height 1 and width 1,
		// height 3 give 3 rows by 2 columns, with cell 3 x 2 disabled. An empty list gives 0 by 0,
		// which GridLayout rejects with IllegalArgumentException.
		int rows = countRows();
		int columns = countColumns();

		DataModelComponentFactory componentFactory = new DataModelComponentFactory();
		JPanel grid = new JPanel(new GridLayout(rows, columns, 5, 5));
		for (int r = 1; r <= rows; r++) {
			for (int c = 1; c <= columns; c++) {
				JButton button = componentFactory.createButton(
						this.protocol,
						DicomAttribute.ImageDisplayFormat,
						DicomPrintConstants
								.createStandardImageDisplayFormat(r, c));
				button.setText(r + " x " + c);
				grid.add(button);
				// Unavailable cells stay as disabled buttons so the grid keeps its rectangular
				// shape.
				if (!isFormatAvailable(r, c)) {
					button.setEnabled(false);
				}
			}
		}

		return grid;
	}

	private JComponent createButtonBar() {

		Box buttonBar = new Box(BoxLayout.X_AXIS);

		buttonBar.add(Box.createGlue());

		JButton okButton = new JButton(new OkAction(this));
		buttonBar.add(okButton);

		buttonBar.add(Box.createGlue());

		JButton cancelButton = new JButton(new CancelAction(this));
		buttonBar.add(cancelButton);

		buttonBar.add(Box.createGlue());

		return buttonBar;
	}

	/**
	 * Largest height over all formats, or 0 for an empty list; each element must be a String or
	 * the cast fails.
	 */
	private int countRows() {

		int r = 0;
		for (Iterator it = displayFormats.iterator(); it.hasNext();) {
			String format = (String) it.next();
			Dimension dim = DicomPrintConstants
					.getImageDisplayFormatDimension(format);
			if (dim.height > r) {
				r = dim.height;
			}
		}

		return r;
	}

	private int countColumns() {

		int c = 0;
		for (Iterator it = displayFormats.iterator(); it.hasNext();) {
			String format = (String) it.next();
			Dimension dim = DicomPrintConstants
					.getImageDisplayFormatDimension(format);
			if (dim.width > c) {
				c = dim.width;
			}
		}

		return c;
	}

	private boolean isFormatAvailable(int r, int c) {

		String format = DicomPrintConstants
				.createStandardImageDisplayFormat(r, c);

		// True only if the list holds a string equal to the one built for this cell's rows and
		// columns.
		return displayFormats.contains(format);
	}
}
