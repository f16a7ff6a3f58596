/*
 * Edits one series view's display settings: its image grid, colour map, interpolation, cursor
 * location, window level, overlay options and rotation/scale. buildContent creates the widgets
 * once. setDisplayLayout first calls bindData to write the widgets into the outgoing
 * SeriesViewDescription, then swaps in the new view, and layoutContent reads that view back into
 * the widgets. The grid button opens a LayoutDialog that is given this panel as its
 * LayoutSettings. Of the two layout setters, only setImageLayout is accepted; it writes the grid
 * size straight into the view.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.LabeledSeparator;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesViewDescription;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A panel for the layout protocol editor to edit series display settings.
 */
class SeriesDisplayPanel extends TitledLayoutPanel implements LayoutSettings, ActionListener {

	/**
	 * The view being edited, and null until the first setDisplayLayout. bindData checks for null,
	 * but layoutContent, getRows, getColumns and setImageLayout dereference it, so they need a
	 * view to be set first.
	 */
	private SeriesViewDescription seriesView;
	private JButton gridButton;
	private JLabel layoutLabel;
	private WindowLevelPanel windowLevelPanel;
	private LayoutPreferencesPanel overlayPanel;
	private RotationScalePanel miscPanel;
	private JPanel overlayOptionsPanel;

	SeriesDisplayPanel(LayoutProtocolEditor doc, LayoutProtocol layout) {
		super("Series Display", doc, layout);
	}

	/**
	 * bindData must run before the field is replaced, or edits would be written into the new view
	 * instead of the old one. On the first call seriesView is still null, so nothing is written.
	 */
	public void setDisplayLayout(SeriesViewDescription view) {
		bindData();
		seriesView = view;
		layoutContent();
	}

	@Override
	void buildContent() {
		layoutLabel = new JLabel("Image layout");
		layoutLabel.setHorizontalAlignment(JLabel.CENTER);

		gridButton = new JButton();
		gridButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
		gridButton.setVerticalTextPosition(JButton.BOTTOM);
		gridButton.setHorizontalTextPosition(JButton.CENTER);
		gridButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridButton.addActionListener(this);

		overlayPanel = new LayoutPreferencesPanel();
		windowLevelPanel = new WindowLevelPanel(layout);
		miscPanel = new RotationScalePanel();

		BorderLayout imageLayout = new BorderLayout();
		imageLayout.setVgap(5);
		JPanel imageLayoutPanel = new JPanel(imageLayout);
		JPanel dummyPanel1 = new JPanel(new GridLayout(1, 1));
		dummyPanel1.add(imageLayoutPanel);

		// Six rows, filled in order: three overlay pairs, then one separator and two window-level
		// pairs from addWindowLevelSection.
		JPanel rightPanel = new JPanel(new GridLayout(6, 1));

		JPanel rightPanelLayout = new JPanel();
		rightPanelLayout.setLayout(new BoxLayout(rightPanelLayout, BoxLayout.Y_AXIS));

		imageLayoutPanel.add(BorderLayout.CENTER, layoutLabel);
		imageLayoutPanel.add(BorderLayout.SOUTH, gridButton);
		imageLayoutPanel.add(BorderLayout.NORTH, Box.createVerticalStrut(10));

		addPair(rightPanel, overlayPanel.getColourMapLabel(), overlayPanel.getColourMapCombo());
		addPair(rightPanel, overlayPanel.getInterpolationLabel(), overlayPanel.getInterpolationCombo());
		addPair(rightPanel, overlayPanel.getCursorLocationLabel(), overlayPanel.getCursorLocationCombo());
		addWindowLevelSection(rightPanel);
		buildOverlayPanel();
		rightPanelLayout.add(overlayOptionsPanel);
		rightPanelLayout.add(miscPanel);

		GridBagLayout gbag = new GridBagLayout();
		GridBagConstraints gbac = new GridBagConstraints();
		setLayout(gbag);

		// One GridBagConstraints is reused for five columns: 0 image layout, 1 separator, 2
		// rightPanel, 3 separator, 4 rightPanelLayout. Fields not reset carry over, such as the
		// insets of 5 on every side and the weighty of 1.0 set by the first separator.
		gbac.fill = GridBagConstraints.NONE;
		gbac.anchor = GridBagConstraints.NORTH;
		gbac.gridheight = 2;
		gbac.gridwidth = 1;
		gbac.gridx = 0;
		gbac.gridy = 0;
		gbac.weightx = 1.0;
		gbac.insets = new Insets(5, 5, 5, 5);
		add(imageLayoutPanel);
		gbag.setConstraints(imageLayoutPanel, gbac);

		JSeparator sep1 = new JSeparator(SwingConstants.VERTICAL);
		gbac.fill = GridBagConstraints.BOTH;
		gbac.anchor = GridBagConstraints.CENTER;
		gbac.gridheight = 2;
		gbac.gridwidth = 1;
		gbac.gridx = 1;
		gbac.gridy = 0;
		gbac.weightx = 1.0;
		gbac.weighty = 1.0;
		add(sep1);
		gbag.setConstraints(sep1, gbac);

		// The weightx of 2.0 against 1.0 for the other columns gives rightPanel two sixths of any
		// extra width. Its gridwidth and weighty carry over from the separator above.
		gbac.fill = GridBagConstraints.BOTH;
		gbac.anchor = GridBagConstraints.CENTER;
		gbac.gridx = 2;
		gbac.gridy = 0;
		gbac.gridheight = 2;
		gbac.weightx = 2.0;
		add(rightPanel);
		gbag.setConstraints(rightPanel, gbac);

		JSeparator sep2 = new JSeparator(SwingConstants.VERTICAL);
		gbac.fill = GridBagConstraints.BOTH;
		gbac.anchor = GridBagConstraints.CENTER;
		gbac.gridheight = 2;
		gbac.gridwidth = 1;
		gbac.gridx = 3;
		gbac.gridy = 0;
		gbac.weightx = 1.0;
		gbac.weighty = 1.0;
		add(sep2);
		gbag.setConstraints(sep2, gbac);

		// The anchor stays CENTER, carried over from the second separator.
		gbac.fill = GridBagConstraints.HORIZONTAL;
		gbac.gridheight = 2;
		gbac.gridwidth = 1;
		gbac.gridx = 4;
		gbac.gridy = 0;
		gbac.weightx = 1.0;
		gbac.weighty = 1.0;
		add(rightPanelLayout);
		gbag.setConstraints(rightPanelLayout, gbac);
	}

	/**
	 * Wraps the two components in a one-row, two-column GridLayout, so each gets half the width.
	 * The pair fills one cell of the target panel.
	 */
	public void addPair(JPanel panel, JComponent comp1, JComponent comp2) {
		JPanel p = new JPanel(new GridLayout(1, 2));
		p.add(comp1);
		p.add(comp2);
		panel.add(p);
	}

	void addWindowLevelSection(JPanel panel) {
		panel.add(new LabeledSeparator(" Window Level Properties"));
		addPair(panel, windowLevelPanel.getDefaultLabel(), windowLevelPanel.getDefaultCombo());
		addPair(panel, windowLevelPanel.getFallbackLabel(), windowLevelPanel.getFallbackCombo());
	}

	/**
	 * The three GridLayout rows hold the separator and two pairs.
	 */
	void buildOverlayPanel()
	{
		overlayOptionsPanel = new JPanel();
		overlayOptionsPanel.setLayout(new GridLayout(3,1));

		overlayOptionsPanel.add(new LabeledSeparator(" Overlay Options"));
		addPair(overlayOptionsPanel, overlayPanel.getTextOverlayCheckBox(), overlayPanel.getTextOverlayCheckBox());
		addPair(overlayOptionsPanel, overlayPanel.getOrientationCheckBox(), overlayPanel.getOrientationCheckBox());
	}

	/**
	 * Pushes the current view into every widget, so seriesView must be non-null here.
	 */
	@Override
	void layoutContent() {
		updateGridButton();
		overlayPanel.populateFromLayout(seriesView);
		miscPanel.readFrom(seriesView);
		windowLevelPanel.readFrom(seriesView);
	}

	/**
	 * Derives the button caption and icon from the view's rows and columns, so both change
	 * together whenever the grid size changes.
	 */
	private void updateGridButton() {
		Grid grid = new Grid(seriesView.getNumberOfRows(), seriesView.getNumberOfColumns());
		gridButton.setText(grid.toString());
		gridButton.setIcon(GridUtils.createIcon(grid));
	}

	/**
	 * The type argument is ignored: rows and columns always come from the view being edited.
	 */
	@Override
	public int getRows(int type) {
		return seriesView.getNumberOfRows();
	}

	@Override
	public int getColumns(int type) {
		return seriesView.getNumberOfColumns();
	}

	/**
	 * This panel edits only the image grid of a series view, so a series-layout request is
	 * rejected.
	 */
	@Override
	public void setSeriesLayout(int rows, int columns) {
		throw new IllegalStateException();
	}

	/**
	 * Writes the new size into the view immediately rather than waiting for bindData, then redraws
	 * the button to match.
	 */
	@Override
	public void setImageLayout(int rows, int columns) {
		seriesView.setGridSize(rows, columns);
		updateGridButton();
	}

	@Override
	void bindData() {
		if (seriesView == null) {
			return;
		}
		overlayPanel.writeToLayout(seriesView);
		windowLevelPanel.writeTo(seriesView);
		miscPanel.writeTo(seriesView);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// A temporary JFrame centred on the editor window serves as the dialog's parent. It is
		// disposed once the LayoutDialog constructor returns.
		if (ae.getSource() == gridButton) {
			JFrame frame = new JFrame();
			GuiUtilities.centerWindowOnParent(dataSource, frame); 
			new LayoutDialog(frame, 1, this);
			frame.dispose();
		}
	}
}
