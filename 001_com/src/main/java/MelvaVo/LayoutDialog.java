package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * This class provides the dialog for applying the layout settings,
 * either for the current series or for the current image.
 */
public class LayoutDialog extends EnhancedDialog implements
		ActionListener {

	/**
	 * Joins row and column in grid button action commands, so "2x3" means 2 rows by 3 columns;
	 * actionPerformed splits on the same string to read them back.
	 */
	private final static String SEPARATOR = "x";

	private LayoutSettings layoutSettings;

	private int layoutType;

	private JSpinner columnsSpinner;
	private JSpinner rowsSpinner;
	private SpinnerNumberModel columnsModel;
	private SpinnerNumberModel rowsModel;

	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Layout in effect when the dialog opened, captured before any button or spinner can change
	 * it, so cancel can restore it.
	 */
	private int initialRows;
	private int initialColumns;

	private final static String okLabel = ViewerLocalization
			.getLocalizedString("LayoutDialog.Ok.Button.Label");

	private final static String cancelLabel = ViewerLocalization
			.getLocalizedString("LayoutDialog.Cancel.Button.Label");

	private static final int MAX_SPINNER_VALUE = 10;

	private static final int MIN_SPINNER_VALUE = 1;

	private static final int SPINNER_STEP = 1;

	private final static int GRID_ROWS = 5;
	private final static int GRID_COLUMNS = 5;

	/**
	 * Creates and shows a layout dialog
	 * @param layoutType the type of layout to apply
	 * @param layoutSettings the object that stores the layout settings
	 */
	public LayoutDialog(Frame parent, int layoutType, LayoutSettings layoutSettings) {
		super(parent, ViewerLocalization.getLocalizedString("LayoutDialog.Layout.Window.Title"),
				true);

		this.layoutSettings = layoutSettings;
		this.layoutType = layoutType;

		// Must run before the body is built, because applyLayout pushes changes straight into
		// layoutSettings.
		initialColumns = getColumns();
		initialRows = getRows();

		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setBorder(new EmptyBorder(8,8,8,8));
		this.setContentPane(contentPane);

		addHeader(contentPane);
		addBody(contentPane);
		addButtons(contentPane);

		pack();
		setResizable(false);

		if (parent != null)
			GuiUtilities.centerWindowOnParent(parent, this);

		// The dialog is modal, so this call blocks the caller until ok, cancel or a grid button
		// disposes it.
		show();
	}

	/**
	 * Adds a label which identifies whether the content is changing a layout
	 * for a single image or for the entire series.
	 */
	private void addHeader(final JPanel rootPanel) {
		String imageLabel = ViewerLocalization.getLocalizedString("LayoutDialog.ImageLayoutSelection.Label");
		String seriesLabel = ViewerLocalization.getLocalizedString("LayoutDialog.SeriesLayoutSelection.Label");
		String layoutTypeString = layoutType == LayoutSettings.IMAGE_MODE ? imageLabel : seriesLabel;
		JLabel topLabel = new JLabel(layoutTypeString);
		topLabel.setBorder(new EmptyBorder(0, 0, 8, 0));
		rootPanel.add(BorderLayout.NORTH, topLabel);
	}

	private void addBody(final JPanel rootPanel) {
		JPanel body = new JPanel(new BorderLayout());
		addButtonGrid(body);
		addSpinners(body);
		rootPanel.add(BorderLayout.CENTER, body);
	}

	/**
	 * Adds a grid of buttons.
	 * @param parent the JPanel containing the grid
	 */
	private void addButtonGrid(final JPanel parent) {
		// Preset buttons cover 1x1 to 5x5 only; the spinners reach larger layouts up to
		// MAX_SPINNER_VALUE.
		GridLayout gridLayout = new GridLayout(GRID_ROWS,GRID_COLUMNS);
		JPanel layoutPanel = new JPanel(gridLayout);
		layoutPanel.setBorder(new EmptyBorder(8,8,8,8));
		for (int row = 1; row <= GRID_ROWS ; ++row) {
			for (int col = 1; col <= GRID_COLUMNS ; ++col) {
				Grid currentGrid = new Grid(row, col);
				// Text and action command are the same, e.g. row 2, col 3 gives "2x3", which
				// actionPerformed parses back.
				String name = MessageFormat.format("{0}{1}{2}", row, SEPARATOR, col);
				JButton button = new JButton(name,
						GridUtils.createIcon(currentGrid));
				button.setActionCommand(name);
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				button.setCursor(new Cursor(Cursor.HAND_CURSOR));
				button.addActionListener(this);
				layoutPanel.add(button);
			}
		}

		parent.add(BorderLayout.NORTH, layoutPanel);
	}

	private void addSpinners(final JPanel rootPanel) {
		// SpinnerNumberModel rejects an initial value outside 1..10, so a stored layout outside
		// that range makes construction fail.
		columnsModel = new SpinnerNumberModel( getColumns(),
				MIN_SPINNER_VALUE, MAX_SPINNER_VALUE, SPINNER_STEP);
		rowsModel 	 = new SpinnerNumberModel( getRows(),
				MIN_SPINNER_VALUE, MAX_SPINNER_VALUE, SPINNER_STEP);
		columnsSpinner = new JSpinner(columnsModel);
		rowsSpinner	   = new JSpinner(rowsModel);

		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		int y = 0;

		gridBagConstraints.gridy = y++;
		gridBagConstraints.gridheight = 10;
		gridBagConstraints.gridwidth = 10;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.insets = new Insets(1, 0, 1, 0);
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		JPanel configPanel = new JPanel(gridBagLayout);
		configPanel.setBorder(new EmptyBorder(0, 0, 8, 0));

		JLabel rowsLabel = new JLabel(ViewerLocalization
				.getLocalizedString("LayoutDialog.Rows.Label"));
		rowsLabel.setBorder(new EmptyBorder(10, 10, 10, 10));
		JLabel columnsLabel = new JLabel(ViewerLocalization
				.getLocalizedString("LayoutDialog.Columns.Label"));
		columnsLabel.setBorder(new EmptyBorder(10, 10, 10, 10));

		// Only the rows label gets these constraints; the other components use GridBagLayout
		// defaults.
		gridBagLayout.setConstraints(rowsLabel, gridBagConstraints);

		configPanel.add(rowsLabel);
		configPanel.add(rowsSpinner);

		configPanel.add(columnsLabel);
		configPanel.add(columnsSpinner);

		rootPanel.add(BorderLayout.CENTER, configPanel);
	}

	/**
	 * Adds the Ok and Cancel buttons to the dialog
	 * @param parent the JPanel containing the buttons
	 */
	private void addButtons(final JPanel parent) {
		Box buttonBox = new Box(BoxLayout.X_AXIS);
		buttonBox.setBorder(new EmptyBorder(0, 0, 8, 0));
		buttonBox.add(Box.createGlue());
		okButton = new JButton(okLabel);
		okButton.addActionListener(this);
		okButton.setActionCommand(okLabel);
		getRootPane().setDefaultButton(okButton);
		cancelButton = new JButton(cancelLabel);
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand(cancelLabel);

		buttonBox.add(okButton);
		buttonBox.add(Box.createGlue());
		buttonBox.add(cancelButton);
		buttonBox.add(Box.createGlue());

		parent.add(BorderLayout.SOUTH, buttonBox);
	}

	private int getRows(){
		return layoutSettings.getRows(layoutType);
	}

	private int getColumns(){
		return layoutSettings.getColumns(layoutType);
	}

	/**
	 * Applies a layout to the current image viewer, based on the current
	 * layout type.
	 * @param rows the number of rows in the layout
	 * @param columns the number of columns in the layout
	 */
	public void applyLayout(int rows, int columns){
		// Any type other than SERIES_MODE is treated as an image layout.
		if(layoutType == LayoutSettings.SERIES_MODE){
			layoutSettings.setSeriesLayout(rows,columns);
		}
		else{
			layoutSettings.setImageLayout(rows, columns);
		}

		// Keeps the spinners matching the applied layout, since the dialog may stay open after a
		// call.
		rowsSpinner.setValue(new Integer(rows));
		columnsSpinner.setValue(new Integer(columns));
	}

	/**
	 * Invoked when the user presses the OK button
	 * @see EnhancedDialog#ok()
	 */
	@Override
	public void ok(){

		applyLayout(
				((Integer)rowsSpinner.getValue()).intValue(),
				((Integer)columnsSpinner.getValue()).intValue());

		dispose();
	}

	@Override
	public void cancel(){
		// Applies the initial layout again instead of doing nothing, undoing anything applied
		// earlier.
		applyLayout(initialRows,initialColumns);
		dispose();
	}


	/**
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {

		// Determine the event..
		if ( actionEvent.getActionCommand().equals(okLabel) ) {
			// The OK button was clicked: apply the settings and close
			ok();
		} else if ( actionEvent.getActionCommand().equals(cancelLabel) ) {
			// The Cancel button was clicked: restore the initial layout and close
			cancel();
		} else{
			// The event is for a image or series layout
			String command = actionEvent.getActionCommand();
			// Only commands of the form "<rows>x<columns>" get here; any other text, a non-number
			// or a value below 1 is ignored and the dialog stays open.
			String[] substrings = command.split(SEPARATOR);
			if(substrings.length == 2){
				try {
					int rows = Integer.parseInt(substrings[0]);
					int columns = Integer.parseInt(substrings[1]);
					if((rows<= 0) || (columns <= 0)){
						return;
					}
					applyLayout(rows, columns);
					// A grid button applies its layout and closes the dialog at once, without
					// waiting for OK.
					dispose();
				} catch (NumberFormatException e) {
					// must not do anything
					return;
				}

			}

		}
	}
}
