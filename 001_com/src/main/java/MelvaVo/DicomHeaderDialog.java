/*
 * Modal dialog for the image in the selected view, with a tab of overlay information and a tab of
 * DICOM header text. The constructor finds the series and the SOP instance UID of the current
 * image, then builds the tabs; building the header tab starts a background load at once. The
 * Refresh, Copy and Close buttons call back into the dialog through small listener classes. Size
 * and position are stored in the roaming preferences as fractions of the screen size when the
 * dialog is disposed, and restored when it is created.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender.TabbedPaneContext;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.SwingWorker;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.DicomHeaderLoader;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class DicomHeaderDialog extends EnhancedDialog {

	private JTabbedPane tabbedPane;
	private JButton closeButton;
	private JButton refreshButton;
	private JButton copyButton;
	private JTextArea headerText;

	BaseViewerFrame mainFrame;
	ImageView imageView;
	DataSet selectedSeries;
	DataSet fallbackSeries;
	SeriesHeader seriesHeader;
	String sopInstanceUid;

	/**
	 * The order matters: the series and UID must be set before createTabbedPane, because building
	 * the header tab starts the load that uses them.
	 */
	public DicomHeaderDialog(BaseViewerFrame parentFrame) {
		super(parentFrame, "Header Info", true);
		this.mainFrame = parentFrame;
	    this.imageView = mainFrame.getViewingArea().getSelectedSeriesView().getSelectedView();
	    this.selectedSeries = imageView.getDataset().getSeries();
	    this.fallbackSeries = imageView.getSliceDisplay().getActiveDatasetView().getSeries();
	    SliceViewport sliceDisplay = imageView.getSliceDisplay();
		ImageDataset dataset = sliceDisplay.getDatasetView();
		// If the view's dataset has no series, the active dataset view's series is used instead,
		// and the current image id is normalized before its UID is looked up in that view's
		// header.
		if (selectedSeries == null) {
	    	selectedSeries = fallbackSeries;
	        ImageId activeImageId = dataset.normalizeImageId(sliceDisplay.getCurrentImageId());
	        sopInstanceUid = sliceDisplay.getActiveDatasetView().getSeriesHeader().getImageSopInstanceUid(activeImageId);
	    } else {
	    	// Otherwise the current image id is used unchanged, with the header of the slice
	    	// display's dataset.
	    	ImageId activeImageId = sliceDisplay.getCurrentImageId();	    	
	        sopInstanceUid = dataset.getSeriesHeader().getImageSopInstanceUid(activeImageId);
	    }
		this.seriesHeader = selectedSeries.getSeriesHeader();

		Container contentPane = this.getContentPane();
		contentPane.add(createTabbedPane(), BorderLayout.CENTER);
		addCloseButtonBar(contentPane);
		this.setContentPane(contentPane);

		setSize(computeDialogSize());
		setLocation(restoreDialogLocation());
		setResizable(true);
	}

	private Component createTabbedPane() {
		tabbedPane = new JTabbedPane();
		// The overlay tab is added and selected first, so the dialog opens on it.
		tabbedPane.addTab("Header Information", ViewerIconLoader.loadIcon("image.png"), new InfoOverlayPanel(this));
		tabbedPane.setSelectedIndex(0);
		tabbedPane.addTab("DICOM Header", ViewerIconLoader.loadIcon("headerinfo.png"), createDicomHeaderPanel());
		mainFrame.addTabbedPane(FrameExtender.TabbedPaneContext.HEADER_INFO_DIALOG, tabbedPane);
		return tabbedPane;
	}

	/**
	 * Does nothing until the header text area exists. The theme colours fall back to a grey
	 * background, red text for errors and black text otherwise.
	 */
	void setTextColors(boolean inError) {
		if (headerText == null) {
			return;
		}
		headerText.setBackground(ThemeUtils.getThemeColor(
				"DicomHeaderInfo.Background",
				new Color(204, 204, 204)));
		headerText.setForeground(inError ?
				ThemeUtils.getThemeColor("DicomHeaderInfo.Error.Foreground", Color.RED) :
				ThemeUtils.getThemeColor("DicomHeaderInfo.Foreground", Color.BLACK));
	}

	private Component createDicomHeaderPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		// HeaderTextArea calls setTextColors again whenever its UI is updated, so a theme change
		// keeps these colours.
		headerText = new HeaderTextArea(this);
		headerText.setEditable(false);
		headerText.setFont(new Font("Monospaced", Font.PLAIN, 12));

		Box buttonPane = new Box(BoxLayout.X_AXIS);
		buttonPane.setBorder(new EmptyBorder(4, 4, 4, 4));
		buttonPane.add(Box.createGlue());
		refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new RefreshActionListener(this));
		copyButton = new JButton("Copy to Clipboard");
		copyButton.addActionListener(new CopyActionListener(this));
		buttonPane.add(refreshButton);
		buttonPane.add(Box.createGlue());
		buttonPane.add(copyButton);
		buttonPane.add(Box.createGlue());

		panel.add(BorderLayout.CENTER, new JScrollPane(headerText));
		panel.add(BorderLayout.SOUTH, buttonPane);

		// The load starts while the constructor is still running, after headerText and
		// refreshButton exist, because loadHeader uses both.
		loadHeader();
		return panel;
	}

	private void addCloseButtonBar(Container contentPane) {
		Box buttonPane = new Box(BoxLayout.X_AXIS);
		buttonPane.setBorder(new EmptyBorder(8, 8, 8, 8));
		buttonPane.add(Box.createGlue());
		closeButton = new JButton("Close");
		closeButton.addActionListener(new OkActionListener(this));
		// Close is the default button, so pressing Enter closes the dialog.
		getRootPane().setDefaultButton(closeButton);
		buttonPane.add(closeButton);
		buttonPane.add(Box.createGlue());
		contentPane.add(BorderLayout.SOUTH, buttonPane);
	}

	@Override
	public void ok() {
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}

	@Override
	public void dispose() {
		saveDialogSize();
		saveDialogLocation();
		super.dispose();
	}

	/**
	 * The stored width and height are fractions of the screen. For example, 0.5 and 0.6 on a
	 * 1920x1080 screen give 960x648.
	 */
	private Dimension computeDialogSize() {
		Dimension screenSize = GuiUtilities.getScreenSize();
		RoamingPreferenceManager preferenceManager = mainFrame.getPreferences();
		return new Dimension(
				(int) (preferenceManager.getHeaderInfoWindowWidth() * screenSize.getWidth()),
				(int) (preferenceManager.getHeaderInfoWindowHeight() * screenSize.getHeight()));
	}

	/**
	 * Reverses computeDialogSize: a 960-pixel width on a 1920-pixel screen is stored as 0.5.
	 */
	private void saveDialogSize() {
		Dimension screenSize = GuiUtilities.getScreenSize();
		RoamingPreferenceManager preferenceManager = mainFrame.getPreferences();
		preferenceManager.setHeaderInfoWindowWidth(this.getWidth() / screenSize.getWidth());
		preferenceManager.setHeaderInfoWindowHeight(this.getHeight() / screenSize.getHeight());
	}

	private void saveDialogLocation() {
		Point dialogLocation = getLocation();
		Dimension screenSize = GuiUtilities.getScreenSize();
		RoamingPreferenceManager preferenceManager = mainFrame.getPreferences();
		preferenceManager.setHeaderInfoWindowX(dialogLocation.x / screenSize.getWidth());
		preferenceManager.setHeaderInfoWindowY(dialogLocation.y / screenSize.getHeight());
	}

	/**
	 * Fractions are turned back into pixels and truncated; for example, 0.25 on a screen 1920
	 * pixels wide gives x 480.
	 */
	private Point restoreDialogLocation() {
		Dimension screenSize = GuiUtilities.getScreenSize();
		RoamingPreferenceManager preferenceManager = mainFrame.getPreferences();
		int locationX = (int) (preferenceManager.getHeaderInfoWindowX() * screenSize.width);
		int locationY = (int) (preferenceManager.getHeaderInfoWindowY() * screenSize.height);
		return new Point(locationX, locationY);
	}

	final void loadHeader() {
		// Each call makes a new worker, so Refresh starts a fresh load. The refresh button is
		// disabled and a placeholder text shown before the worker starts.
		SwingWorker headerLoader = new HeaderLoadWorker(this, new DicomHeaderLoader(mainFrame.getSession(), selectedSeries, sopInstanceUid));
		setRefreshEnabled(false);
		showText("Retrieving DICOM Header..");
		headerLoader.start();
	}

	final void copySelectedText() {
		// With nothing selected, all text is selected and copied, then the selection is collapsed
		// to its start so the text looks unchanged.
		if (headerText.getSelectedText() == null) {
			headerText.selectAll();
			headerText.copy();
			headerText.setSelectionEnd(headerText.getSelectionStart());
		} else {
			headerText.copy();
		}
	}

	public void showErrorText(String errorMessage) {
		headerText.setText(errorMessage);
		setTextColors(true);
		// The caret is moved back to the start so the text shows from its first line.
		headerText.setCaretPosition(0);
	}

	public void showText(String message) {
		headerText.setText(message);
		setTextColors(false);
		headerText.setCaretPosition(0);
	}

	public void setRefreshEnabled(boolean enableFlag) {
		refreshButton.setEnabled(enableFlag);
	}

	/**
	 * The component must already be a tab in the pane. Because the dialog is modal, setVisible
	 * blocks until the dialog is closed.
	 */
	public void showTabContent(Component tabContent) {
		tabbedPane.setSelectedComponent(tabContent);
		setVisible(true);
	}

}
