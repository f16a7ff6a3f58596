/*
 * Shows the protocol's series grid as a black panel of toggle buttons, one per cell, framed by
 * mock toolbar and status-bar images. Each button's caption is the escaped name of the cell's
 * match, with a red "prior" line when the editor reports the cell as locked. Clicking a button
 * parses its "row,col" action command and passes the cell to the editor's selectCell. "Change
 * Layout..." opens a LayoutDialog with this panel as its LayoutSettings. setSeriesLayout then
 * pushes the new size into layout2, the protocol and the editor, and rebuilds the buttons.
 * Captions are refreshed by layoutContent, setSelectedButtonText and updateMatchText, while
 * bindData has nothing to write.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedButtonGroup;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringEscape;
import StringUtilities.StringSplit;

import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutProtocol;

import XmlSchema.MatchExpression.NamedMatch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

/**
 *	Panel to allow the user to specify the position of a series in an image layout,
 *  shown as a grid of buttons.
 */
class SeriesLayoutPanel extends TitledLayoutPanel implements LayoutSettings, ActionListener {

	/**
	 * The grid's height is its width times this value. For example, a toolbar image 400 pixels
	 * wide gives a 400 by 240 grid.
	 */
	private static final double ASPECT_RATIO = 0.6;

	/**
	 * Read from the protocol when the field is initialised, so it holds the grid size the protocol
	 * had when this panel was made (the grid's columns are the rows shown); setSeriesLayout
	 * replaces it.
	 */
	private GridSize layout2 = new GridSize(layout.getGrid().columnCount(), layout.getGrid().rowCount());
	private JButton changeLayoutButton;
	private JPanel gridPanel;
	/**
	 * Indexed [row][column] to match layout2. rebuildGrid replaces the whole array.
	 */
	private JToggleButton buttons[][];
	/**
	 * rebuildGrid adds every grid button to this group and empties it before each rebuild.
	 */
	private EnhancedButtonGroup buttonGroup;

	SeriesLayoutPanel(LayoutProtocolEditor dataSource, LayoutProtocol layout) {
		super("Series Layout", dataSource, layout);
	}

	@Override
	void buildContent() {
		buttonGroup = new EnhancedButtonGroup();

		gridPanel = new JPanel();
		gridPanel.setBackground(Color.BLACK);
		// Must follow the creation of buttonGroup and gridPanel, which rebuildGrid uses.
		// rebuildGrid also packs the editor window.
		rebuildGrid();
		changeLayoutButton = new JButton("Change Layout...");
		changeLayoutButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
		changeLayoutButton.addActionListener(this);

		JLabel toolbar = new JLabel(ViewerIconLoader.loadIcon("mini-toolbar.jpg"));
		toolbar.setAlignmentX(0.0f);

		JLabel mockStatusBar = new JLabel(ViewerIconLoader.loadIcon("mini-statusbar.jpg"));
		mockStatusBar.setAlignmentX(0.0f);

		// Sizing the grid from the toolbar image's width keeps it as wide as the mock toolbar and
		// status bar above and below it.
		double preferredWidth = toolbar.getPreferredSize().getWidth();
		double preferredHeight = preferredWidth * ASPECT_RATIO;
		gridPanel.setMinimumSize(new Dimension((int)preferredWidth, (int)preferredHeight));
		gridPanel.setPreferredSize(new Dimension((int)preferredWidth, (int)preferredHeight));

		GridBagLayout gbag = new GridBagLayout();
		GridBagConstraints gbac = new GridBagConstraints();
		setLayout(gbag);

		// The constraints are reused for all four rows, so fill VERTICAL applies to each. The
		// insets are set only for the last row.
		gbac.fill = GridBagConstraints.VERTICAL;
		gbac.gridheight = 1;
		gbac.gridwidth = 1;
		gbac.gridx = 0;
		gbac.gridy = 0;
		gbac.weightx = 1.0;
		gbac.weighty = 0.0;
		add(toolbar);
		gbag.setConstraints(toolbar, gbac);

		gbac.gridheight = 1;
		gbac.gridwidth = 1;
		gbac.gridx = 0;
		gbac.gridy = 1;
		gbac.weightx = 1.0;
		// Only the grid row has a non-zero weighty, so it takes all extra vertical space.
		gbac.weighty = 1.0;
		add(gridPanel);
		gbag.setConstraints(gridPanel, gbac);

		gbac.gridheight = 1;
		gbac.gridwidth = 1;
		gbac.gridx = 0;
		gbac.gridy = 2;
		gbac.weightx = 1.0;
		gbac.weighty = 0.0;
		add(mockStatusBar);
		gbag.setConstraints(mockStatusBar, gbac);

		gbac.gridheight = 1;
		gbac.gridwidth = 1;
		gbac.gridx = 0;
		gbac.gridy = 3;
		gbac.weightx = 1.0;
		gbac.weighty = 0.0;
		gbac.insets = new Insets(5, 0, 5, 0);
		add(changeLayoutButton);
		gbag.setConstraints(changeLayoutButton, gbac);
	}

	/**
	 * Asks the editor for the cell's match name and lock flag, so the editor must already know the
	 * current grid size.
	 */
	private String getButtonText(int row, int col) {
		return buildButtonText(dataSource.getMatchAt(row, col).getName(), dataSource.isCellLocked(row, col));
	}

	/**
	 * The result is HTML with the escaped caption centred. For example, a locked cell named Axial
	 * gets a second centred line reading "prior" in red.
	 */
	private String buildButtonText(String caption, boolean locked) {
		String text = "<html><center>" + StringEscape.escapeHtml(caption) + "</center>";
		if (locked) {
			text += "<p><center><font color=red>prior</font></center>";
		}
		text += "</html>";
		return text;
	}

	/**
	 * Rebuilds every button from layout2, because the row and column counts may have changed. Each
	 * button's action command is "i,j", for example "1,2" for row 1, column 2, which
	 * actionPerformed parses back. Cell 0,0 is then selected, so with zero rows or columns the
	 * buttons[0][0] access raises ArrayIndexOutOfBoundsException.
	 */
	private void rebuildGrid() {
		int rows = layout2.getRows();
		int columns = layout2.getColumns();

		GridLayout grid = new GridLayout(rows, columns);
		grid.setHgap(0);
		grid.setVgap(0);
		gridPanel.setLayout(grid);
		gridPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Would be nice not to recreate buttons, but
		//  row/col could change.
		buttonGroup.removeAll();
		gridPanel.removeAll();
		buttons = new JToggleButton[rows][columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				buttons[i][j] = new JToggleButton();
				JToggleButton button = buttons[i][j];
				buttonGroup.add(button);
				button.setBackground(Color.BLACK);
				button.setForeground(Color.ORANGE);
				button.setMargin(new Insets(15, 15, 15, 15));
				button.setText(getButtonText(i, j));
				button.setActionCommand(i + "," + j);
				button.addActionListener(this);
				gridPanel.add(button);
			}
		}
		buttons[0][0].setSelected(true);
		// revalidate lays out the new buttons, and pack resizes the editor window to fit the new
		// grid.
		gridPanel.revalidate();
		dataSource.pack();
	}

	/**
	 * Refreshes only the captions. The grid shape and the selection are left as they are.
	 */
	@Override
	void layoutContent() {
		for (int i = 0; i < buttons.length; i++) {
			JToggleButton[] row = buttons[i];
			for (int j = 0; j < row.length; j++) {
				JToggleButton button = row[j];
				button.setText(getButtonText(i, j));
			}
		}
	}

	/**
	 * Relabels whichever button is selected with the given caption and lock flag, without
	 * consulting the editor.
	 */
	public void setSelectedButtonText(String s, boolean isLocked) {
		for (int i = 0; i < buttons.length; i++) {
			JToggleButton[] row = buttons[i];
			for (int j = 0; j < row.length; j++) {
				JToggleButton button = row[j];
				if (button.isSelected()) {
					button.setText(buildButtonText(s, isLocked));
				}
			}
		}
	}

	/**
	 * Matches are compared by identity, so every cell that holds this same NamedMatch object gets
	 * the new caption.
	 */
	void updateMatchText(NamedMatch match, String name) {

		for (int i = 0; i < buttons.length; i++) {
			JToggleButton[] row = buttons[i];
			for (int j = 0; j < row.length; j++) {
				JToggleButton button = row[j];
				if (dataSource.getMatchAt(i, j) == match) {
					button.setText(buildButtonText(name, dataSource.isCellLocked(i, j)));
				}
			}
		}
	}

	/**
	 * Nothing is pending: setSeriesLayout writes to the protocol, and cell clicks reach the editor
	 * as they happen.
	 */
	@Override
	void bindData() {
	}

	/**
	 * JToggleButton.setSelected fires no ActionEvent, so this changes the highlight without
	 * calling dataSource.selectCell again. There is no bounds check.
	 */
	void selectButton(int i, int j) {
		buttons[i][j].setSelected(true);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {

		if (ae.getSource() == changeLayoutButton) {
			JFrame frame = new JFrame();
			GuiUtilities.centerWindowOnParent(dataSource, frame);
			new LayoutDialog(frame, 0, this);
			frame.dispose();
		}
		else {
			// One of the buttons.
			String posn = ae.getActionCommand();
			if (StringCheck.isStringEmpty(posn)) {
				return;
			}
			List<?> f = StringSplit.split(posn, ",");
			if (f.size() != 2) {
				return;
			}
			int i = Integer.parseInt((String) f.get(0));
			int j = Integer.parseInt((String) f.get(1));
			dataSource.selectCell(i, j);
		}
	}

	@Override
	public int getRows(int type) {
		return layout2.getRows();
	}

	@Override
	public int getColumns(int type) {
		return layout2.getColumns();
	}

	/**
	 * layout2 is replaced first because rebuildGrid reads it. The protocol and editor are updated
	 * before the rebuild so that getButtonText asks the editor about cells in the new grid.
	 */
	@Override
	public void setSeriesLayout(int rows, int columns) {
		layout2 = new GridSize(rows, columns);
		layout.setGridLayout(layout2);
		dataSource.updateLayout(layout2);
		rebuildGrid();
	}

	/**
	 * This panel edits only the series grid, so an image-layout request is rejected.
	 */
	@Override
	public void setImageLayout(int rows, int columns) {
		throw new IllegalStateException("this cannot happen!");
	}
}
