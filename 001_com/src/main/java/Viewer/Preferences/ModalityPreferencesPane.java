/*
 * Builds a Swing preference pane that edits one modality's viewing defaults, reading initial
 * values from a ModalityPreferences object and a LayoutProtocol and writing them back in
 * saveSettings. The series-grid and image-grid controls are always created, but they are laid out
 * and saved only when paneOptions reports isDisabledOrDefault. The display, stacking, study,
 * linked-mode and cine sections are built and saved only when it reports isEnabledOrDefault.
 * Inside those sections, cine grouping and autoplay exist only for US, and the cine player and
 * mouse-wheel controls only for US, XA and RF. Each save step repeats the guard of the build step
 * that created its controls, so the two must change together or saving will dereference unbuilt
 * fields. The grid buttons open a LayoutDialog, and this pane is passed to it as the
 * LayoutSettings behind setSeriesLayout, setImageLayout, getRows and getColumns.
 */
package Viewer.Preferences;

import MelvaVo.LayoutDialog;
import MelvaVo.LayoutPreferencesPanel;
import MelvaVo.LayoutSettings;
import MelvaVo.ModalityPreferences;
import MelvaVo.ReferenceLinePanel;

import Viewer.Layout.GridSize;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;
import Viewer.Layout.LayoutEntry;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Listens only for the two grid buttons; actionPerformed ignores events from any other source.
 */
public class ModalityPreferencesPane extends PreferencePanel
                                     implements LayoutSettings, ActionListener
{

	/** The settings for this modality */
	private ModalityPreferences modalitySettings;
	/** The source layout for the series */
	private LayoutProtocol layout;
	/** The source layout for the image view (series view description) */
	private SeriesViewDescription imageLayout;
	/** The layout for the current grid */
	private GridSize seriesGridSize;
	/** The button for selecting the grid layout */
	private JButton seriesLayoutButton;
	private JLabel seriesLayoutLabel;
	/** The grid layout for the images within the grid */
	private GridSize imageGridSize;
	/** The button for selecting how images are laid out within a grid in a series view pane. */
	private JButton imageLayoutButton;
	private JLabel imageLayoutLabel;
	/** The checkbox for using the compact layout. */
	private JCheckBox compactImageViewCheckBox;
	/**
	 * Loaded from and saved to modalitySettings rather than the image view description, unlike the
	 * compact layout checkbox.
	 */
	private JCheckBox forceImageLayoutCheckBox;
	
	/** The panel that controls the display properties */
	private LayoutPreferencesPanel displayProperties;
	/**
	 * Stays null unless the display section is built; setAllEnabled ties its enabled state to
	 * compressionEditable.
	 */
	private JSpinner compressionRatioSpinner;
	private JLabel compressionRatioLabel;
	private JLabel compressionRatioValueLabel;
	
	/**
	 * Loads its state from the layout when built and writes it back in saveSettings; null when the
	 * display sections are skipped.
	 */
	private ReferenceLinePanel imageStackOptions;
	
	private JCheckBox showReportViewerCheckBox;
	private JCheckBox enableAutoLinkedStackingCheckBox;
	// Whether the compression ratio spinner control 
	// is editable for this modality
	private boolean compressionEditable;
    
    /**
     * Decides which sections exist; buildContents, setAllEnabled and saveSettings all test it, so
     * its answers must not change between building and saving.
     */
    private TriStateSetting paneOptions;

	/**
	 * Created only for US, so it is null for every other modality.
	 */
	private JCheckBox groupScalarImagesCheckBox;
    
    private JRadioButton mouseWheelStacksRadio;
    private JRadioButton mouseWheelNavigatesRadio;

	/**
	 * The series radios map to DefaultCinePlayback and the image radios to
	 * DefaultCinePlaybackPrior; all six are null unless the modality is US.
	 */
	private JRadioButton seriesCineNoneRadio;
	private JRadioButton seriesCineFirstRadio;
	private JRadioButton seriesCineAllRadio;
	private JRadioButton imageCineNoneRadio;
	private JRadioButton imageCineFirstRadio;
	private JRadioButton imageCineAllRadio;
	

	private ButtonGroup seriesCineGroup;
	private ButtonGroup imageCineGroup;

    
    //Linked Settings
    private JCheckBox stackCheckBox;
    private JCheckBox zoomCheckBox;
    private JCheckBox panCheckBox;
    private JCheckBox windowLevelCheckBox;
    private JCheckBox invertCheckBox;

	//Cine Player Settings
	private JCheckBox playSelectedOnlyCheckBox;

	/**
	 * Takes series view 0 of the protocol as the image view that every image-level control edits.
	 * No controls are created here; they appear only when buildContents runs.
	 */
	public ModalityPreferencesPane(String name, PreferenceNodeInterface preferenceNode, LayoutProtocol layoutProtocol,
			boolean compressionEditable, ModalityPreferences modalitySettings, TriStateSetting paneOptions)
	{
		super (name, preferenceNode);
		this.compressionEditable = compressionEditable;
		this.modalitySettings = modalitySettings;
		layout = layoutProtocol;
		this.imageLayout = layout.getSeriesView(0);
        this.paneOptions = paneOptions;
	}

	/**
	 * The series layout controls are built in every case because the LayoutSettings getters read
	 * the grid sizes they set. The remaining sections are skipped entirely when paneOptions is not
	 * enabled-or-default, which leaves their fields null.
	 */
	@Override
	protected void buildContents() {
		buildSeriesLayoutControls();

        if (this.paneOptions.isEnabledOrDefault()) {
            buildDisplayControls();
            buildImageStackControls();
            buildStudyControls();
            buildLinkedModeControls();
			buildCineControls();
			buildCinePlayerControls();
        }
        addVerticalGlue();
	}

	/**
	 * setSeriesLayout and setImageLayout create the two buttons, so they must run before the
	 * cursor and listener lines. The labels, buttons and checkboxes are always created, but they
	 * are placed on the panel only under isDisabledOrDefault.
	 */
	private void buildSeriesLayoutControls() {
		GridSize grid = this.layout.getGrid().getSize();
	    //setup the series grid layout button (getGrid takes the rows shown as the grid's columns,
	    //getSize gives the grid's own rows and columns)
		setSeriesLayout(grid.getColumns(), grid.getRows());
	    this.seriesLayoutButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
	    this.seriesLayoutButton.addActionListener(this);
	    this.seriesLayoutLabel = new JLabel(
	    		PreferencesMessages.getLocalizedString(
	    				"ModalityUserInterfacePane.SeriesLayout.Label"));
	    
	    // The image grid takes rows then columns in the usual order, straight from the image view
	    // description.
	    setImageLayout(imageLayout.getNumberOfRows(), imageLayout.getNumberOfColumns());
	    this.imageLayoutButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
	    this.imageLayoutButton.addActionListener(this);
	    this.imageLayoutLabel = new JLabel(
	    		PreferencesMessages.getLocalizedString(
	    				"ModalityUserInterfacePane.ImageLayout.Label"));
	    
	    this.compactImageViewCheckBox = new JCheckBox(
	    		PreferencesMessages.getLocalizedString(
						"ModalityUserInterfacePane.CompactImageViewLayout.Checkbox.Label"));
        this.compactImageViewCheckBox.setSelected(imageLayout.isCompactLayout());
	    
        this.forceImageLayoutCheckBox = new JCheckBox(
	    		PreferencesMessages.getLocalizedString(
						"ModalityUserInterfacePane.ForceImageLayout.Checkbox.Label"));
        this.forceImageLayoutCheckBox.setSelected(this.modalitySettings.isForceImageLayout());
        
        // When this guard fails, the controls exist but are never shown, and saveSettings skips
        // them under the same guard.
        if (this.paneOptions.isDisabledOrDefault()) {
			this.addSectionHeader(PreferencesMessages.getLocalizedString(
					"ModalityUserInterfacePane.DefaultGridLayout.Separator.Label"));
			JPanel seriesPanel = new JPanel();
			seriesPanel.setLayout(new BorderLayout());
	
			JPanel imagePanel = new JPanel();
			imagePanel.setLayout(new BorderLayout());
	
			seriesPanel.add(BorderLayout.NORTH, this.seriesLayoutLabel);
			seriesPanel.add(BorderLayout.CENTER, this.seriesLayoutButton);
	
			imagePanel.add(BorderLayout.NORTH, this.imageLayoutLabel);
			imagePanel.add(BorderLayout.CENTER, this.imageLayoutButton);
	
			Box boxLayout = Box.createHorizontalBox();
			boxLayout.add(seriesPanel);
			boxLayout.add(Box.createHorizontalStrut(20));
			boxLayout.add(imagePanel);
	
			this.addHorizontalRow(boxLayout);
			
			Box verticalBox = Box.createVerticalBox();
			verticalBox.add(this.compactImageViewCheckBox);
			verticalBox.add(this.forceImageLayoutCheckBox);
	
			boxLayout = Box.createHorizontalBox();
			// The glue pushes the two stacked checkboxes to the right edge of the row.
			boxLayout.add(Box.createHorizontalGlue());
			boxLayout.add(verticalBox);

			this.addHorizontalRow(boxLayout);
        }
	}
	
	/**
	 * Binds the colour map, interpolation and cursor location combos and the overlay checkboxes
	 * from a LayoutPreferencesPanel filled from the image view; saveSettings writes them back with
	 * writeToLayout.
	 */
	private void buildDisplayControls() {
		this.displayProperties = new LayoutPreferencesPanel();
		this.displayProperties.populateFromLayout(this.imageLayout);

		this.addSectionHeader(PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.DisplayProperties.Separator.Label"));
		
		this.addRow(this.displayProperties.getColourMapLabel(),
				this.displayProperties.getColourMapCombo());
		this.addRow(this.displayProperties.getInterpolationLabel(),
				this.displayProperties.getInterpolationCombo());
		this.addRow(this.displayProperties.getCursorLocationLabel(),
				this.displayProperties.getCursorLocationCombo());

		JPanel panel = new JPanel(new BorderLayout());
		// The stored ratio is the spinner's start value, so it must lie between 1 and 200 or the
		// SpinnerNumberModel constructor throws IllegalArgumentException. saveSettings later casts
		// the spinner value to Double.
		SpinnerNumberModel model = new SpinnerNumberModel(
				this.modalitySettings.getCompressionRatio(),
				MIN_COMPRESSION_RATIO, MAX_COMPRESSION_RATIO,
				COMPRESSION_RATIO_STEP);
		
		this.compressionRatioSpinner = new JSpinner(model);
		this.compressionRatioLabel = new JLabel(
				PreferencesMessages.getLocalizedString(
						"ModalityUserInterfacePane.ImageCompressionRation.Label"));
		panel.add(BorderLayout.CENTER, this.compressionRatioSpinner);
		
		// add the fixed ": 1" label to the panel as well
		this.compressionRatioValueLabel = new JLabel("      :     1");
		panel.add(BorderLayout.EAST, this.compressionRatioValueLabel);

		this.addRow(this.compressionRatioLabel, panel);
		
		this.addSectionHeader(PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.OverlayProperties.Separator.Label"));
		
		this.addSpanningRow(this.displayProperties.getTextOverlayCheckBox());
		this.addSpanningRow(this.displayProperties.getOrientationCheckBox());
	}
	
	/**
	 * The lines box and mode combo share one row. load runs after they are placed, and
	 * setAllEnabled later calls updateComboState on the same panel.
	 */
	private void buildImageStackControls() {
		this.imageStackOptions = new ReferenceLinePanel(this.layout, true);
		this.addRow(this.imageStackOptions.getShowLinesBox(),
				this.imageStackOptions.getModeCombo());
		this.imageStackOptions.load();
	}
	
	private void buildStudyControls() {
		this.addSectionHeader(PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.StudyOptions.Separator.Label"));
	    
		this.showReportViewerCheckBox = new JCheckBox(
				PreferencesMessages.getLocalizedString(
						"ModalityUserInterfacePane.ShowReportViewer.Checkbox.Label"));

		this.enableAutoLinkedStackingCheckBox = new JCheckBox(
				PreferencesMessages.getLocalizedString(
						"ModalityUserInterfacePane.EnableAutoLinkedStacking.Checkbox.Label"));
	    
	    this.addHorizontalRow(this.showReportViewerCheckBox,
	    					  this.enableAutoLinkedStackingCheckBox);
	    
	    // The auto-linked stacking checkbox reads and writes the layout's show3DCursor flag, both
	    // here and in saveSettings.
	    this.showReportViewerCheckBox.setSelected(this.layout.isShowReport());
	    this.enableAutoLinkedStackingCheckBox.setSelected(this.layout.isShow3DCursor());
	}
	
	/**
	 * All five checkboxes are created with their stored values, but some are left off the panel.
	 * The stack box is dropped when the first modality of the logical modality is projection
	 * radiography, and the invert box is dropped for every known modality except MG. For UNKNOWN
	 * all five are shown.
	 */
	private void buildLinkedModeControls() {
        //Linked Viewing Settings
        this.stackCheckBox = new JCheckBox(PreferencesMessages.getLocalizedString(
                "ModalityUserInterfacePane.Stack.Checkbox.Label"), this.modalitySettings.isLinkedStacking());
        this.zoomCheckBox = new JCheckBox(PreferencesMessages.getLocalizedString(
                "ModalityUserInterfacePane.Zoom.Checkbox.Label"), this.modalitySettings.isLinkedZoom());
        this.panCheckBox = new JCheckBox(PreferencesMessages.getLocalizedString(
                "ModalityUserInterfacePane.Pan.Checkbox.Label"), this.modalitySettings.isLinkedPan());
        this.windowLevelCheckBox = new JCheckBox(PreferencesMessages.getLocalizedString(
                "ModalityUserInterfacePane.WindowLevel.Checkbox.Label"), this.modalitySettings.isLinkedWindowLevel());
        this.invertCheckBox = new JCheckBox(PreferencesMessages.getLocalizedString(
                "ModalityUserInterfacePane.Invert.Checkbox.Label"), this.modalitySettings.isLinkedInvert());
        List<JCheckBox> checkBoxes = Lists.newArrayList(this.stackCheckBox, this.zoomCheckBox, 
                this.panCheckBox, this.windowLevelCheckBox, this.invertCheckBox);
        LogicalModality logicalModality = this.modalitySettings.getModality();
        if (logicalModality != LogicalModality.UNKNOWN) {
            // Only the first element the iterator returns is tested, so the result depends on the
            // order of the collection getModalities gives.
            if (logicalModality.getModalities().iterator().next().isProjectionRadiography()) {
                checkBoxes.remove(this.stackCheckBox);
            }
            if (logicalModality != LogicalModality.MG) {
                checkBoxes.remove(this.invertCheckBox);
            }
        }
	    
	    this.addSectionHeader(PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.LinkedMode.Separator.Label"));
	    
	    this.addComponents(checkBoxes);
	}
	
    /**
     * The compression controls are set after super so that compressionEditable is the last value
     * applied to them. The guard matches the build guard because imageStackOptions and the spinner
     * are null otherwise. Disabling passes straight to the base class.
     */
    @Override
	protected void setAllEnabled(boolean allEnabled) {
		super.setAllEnabled(allEnabled);
		if (allEnabled && this.paneOptions.isEnabledOrDefault()) {
			this.imageStackOptions.updateComboState();
			this.compressionRatioSpinner.setEnabled(this.compressionEditable);
			this.compressionRatioLabel.setEnabled(this.compressionEditable);
			this.compressionRatioValueLabel.setEnabled(this.compressionEditable);
		}
	}

	@Override
	protected void saveSettings() {
	    // This runs before either branch, so the layout needs a series match at index 0 even when
	    // only the grid part is saved.
	    String seriesMatch = this.layout.getSeriesMatchAt(0).getName();
        if (this.paneOptions.isDisabledOrDefault()) {
            // The grid sizes saved are the latest picks from the layout dialog, not necessarily
            // the sizes the pane started with.
            this.layout.setGridLayout(this.seriesGridSize);
    	    this.imageLayout.setGridSizeFrom(this.imageGridSize);
    	    this.imageLayout.setCompactLayout(this.compactImageViewCheckBox.isSelected());
    	    this.modalitySettings.setForceImageLayout(this.forceImageLayoutCheckBox.isSelected());
        }
	    
        if (this.paneOptions.isEnabledOrDefault()) {
                
    	    // Every grid entry is reset to use the first series match through view description 0,
    	    // with the second-study flag cleared and the entry marked optional. The cast to a list
    	    // of LayoutEntry is unchecked.
    	    for (LayoutEntry entry : (List<LayoutEntry>) this.layout.getGridEntries()) {
	    	    entry.setSeriesMatch(seriesMatch);
	    	    entry.setViewDescriptionIndex(0);
	    	    entry.setSecondStudy(false);
	    	    entry.setOptional(true);
	    	}
    	    
    		this.displayProperties.writeToLayout(this.imageLayout);		
    		// The cast holds only while the spinner model's value is a Double.
    		this.modalitySettings.setCompressionRatio(((Double)this.compressionRatioSpinner.getValue()).doubleValue());
    	    
    	    this.layout.setShowReport(this.showReportViewerCheckBox.isSelected());
    	    this.layout.setShow3DCursor(this.enableAutoLinkedStackingCheckBox.isSelected());
            
            //Save Linked Settings
            this.saveLinkedModeSettings();
    	    this.imageStackOptions.save();
    	}
        
        // Cine and cine player saving run only when the pane is enabled or default, the same
        // condition under which their controls are built.
        if (this.paneOptions.isEnabledOrDefault()) {
            this.saveCineSettings();
            this.saveCinePlayerSettings();
        }
	}
    
    /**
     * Writes all five linked flags, including those whose boxes buildLinkedModeControls left off
     * the panel; those boxes still hold the values they were created with, so those flags are
     * saved unchanged.
     */
    private void saveLinkedModeSettings() {
        this.modalitySettings.setLinkedStacking(this.stackCheckBox.isSelected());
        this.modalitySettings.setLinkedZoom(this.zoomCheckBox.isSelected());
        this.modalitySettings.setLinkedPan(this.panCheckBox.isSelected());
        this.modalitySettings.setLinkedWindowLevel(this.windowLevelCheckBox.isSelected());
        this.modalitySettings.setLinkedInvert(this.invertCheckBox.isSelected());
    }

	/**
	 * Returns early for every modality but US, matching buildCineControls, since the checkbox and
	 * radios are null otherwise.
	 */
	private void saveCineSettings() {
		if (this.modalitySettings.getModality() != LogicalModality.US) {
			return;
		}
		
		this.modalitySettings.setGroupScalarImages(this.groupScalarImagesCheckBox.isSelected());
        // buildCineControls always leaves one radio selected in each group, so exactly one branch
        // writes here. The strings match the ones buildCineControls compares against when loading.
        if( seriesCineAllRadio.isSelected() ) {
        	this.modalitySettings.setDefaultCinePlayback( "All");
        } else if( seriesCineFirstRadio.isSelected() ) {
        	this.modalitySettings.setDefaultCinePlayback( "First");
        } else if( seriesCineNoneRadio.isSelected() ) {
        	this.modalitySettings.setDefaultCinePlayback( "None");
        }
        
        if( imageCineAllRadio.isSelected() ) {
        	this.modalitySettings.setDefaultCinePlaybackPrior( "All");
        } else if( imageCineFirstRadio.isSelected() ) {
        	this.modalitySettings.setDefaultCinePlaybackPrior( "First");
        } else if( imageCineNoneRadio.isSelected() ) {
        	this.modalitySettings.setDefaultCinePlaybackPrior( "None");
        }
	}
	
	/**
	 * Uses the same supportsCine test as buildCinePlayerControls. Only the navigates radio is read
	 * because the stacks radio is its complement in one ButtonGroup.
	 */
	private void saveCinePlayerSettings() {
		if (!supportsCine()) {
			return;
		}
		
		this.modalitySettings.setCineRestrictUpdateToSelected(this.playSelectedOnlyCheckBox.isSelected());
		this.modalitySettings.setMouseWheelNavigates(this.mouseWheelNavigatesRadio.isSelected());
	}

	/**
	 * Selector 0 means the series grid and any other value means the image grid; for example
	 * getRows(1) and getRows(7) both return the image grid rows.
	 */
	public int getRows(int series) {
		if (series == 0) {
			return this.seriesGridSize.getRows();
		} else {
			return this.imageGridSize.getRows();
		}
	}

	public int getColumns(int series) {
		if (series == 0) {
			return this.seriesGridSize.getColumns();
		} else {
			return this.imageGridSize.getColumns();
		}
	}

	/**
	 * Creates the button lazily on the first call, which buildSeriesLayoutControls makes. Later
	 * calls only relabel it, so the listener added there is kept and never duplicated. The text
	 * and icon come from a Grid of the same size, with the text placed under the icon.
	 */
	public void setSeriesLayout(int gridRows, int gridColumns) {
		//create the grid
		this.seriesGridSize = new GridSize(gridRows, gridColumns);
		Grid grid = new Grid(gridRows, gridColumns);
        if (seriesLayoutButton == null) {
			this.seriesLayoutButton = new JButton();
        }
		this.seriesLayoutButton.setText(grid.toString());
		this.seriesLayoutButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		this.seriesLayoutButton.setHorizontalTextPosition(AbstractButton.CENTER);
		this.seriesLayoutButton.setIcon(GridUtils.createIcon(grid));
	}

	/**
	 * Works like setSeriesLayout, but for the image grid button and imageGridSize.
	 */
	public void setImageLayout(int gridRows, int gridColumns) {
		//create the grid
		this.imageGridSize = new GridSize(gridRows, gridColumns);
		Grid grid = new Grid(gridRows, gridColumns);
        if (imageLayoutButton == null) {
			this.imageLayoutButton = new JButton();
        }
		this.imageLayoutButton.setText(grid.toString());
		this.imageLayoutButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		this.imageLayoutButton.setHorizontalTextPosition(AbstractButton.CENTER);
		this.imageLayoutButton.setIcon(GridUtils.createIcon(grid));
	}

	/**
	 * The 0 and 1 passed to LayoutDialog are the same selectors that getRows and getColumns use.
	 * The owner is the pane's nearest Frame ancestor, which is null if there is none.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.seriesLayoutButton) {
			new LayoutDialog(
					(Frame)SwingUtilities.getAncestorOfClass(Frame.class, this),
					0, this);
		} else if (e.getSource() == this.imageLayoutButton) {
			new LayoutDialog(
					(Frame)SwingUtilities.getAncestorOfClass(Frame.class, this),
					1, this);
		}
	}

	/**
	 * Each group starts on None and is then set from the stored string. None and First pick their
	 * own radios, and any other value, including null, picks All. For example, a stored prior
	 * value of First selects imageCineFirstRadio.
	 */
	private void buildCineControls() {
		if (this.modalitySettings.getModality() != LogicalModality.US) {
			return;
		}
		this.addSectionHeader(PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.ImageGrouping.Separator.Label"));

		groupScalarImagesCheckBox = new JCheckBox(PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.GroupScalarImages.Checkbox.Label"));
		groupScalarImagesCheckBox.setSelected(this.modalitySettings.isGroupScalarImages());
		this.addSpanningRow(groupScalarImagesCheckBox);

		this.addSectionHeader(PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.AutoplayCineClips.Separator.Label"));

		JPanel optionPanel = new JPanel( new FlowLayout() );
		JPanel priorCineOptionPanel = new JPanel( new FlowLayout() );
		
		this.seriesCineNoneRadio = new JRadioButton( "None", true );
		this.seriesCineFirstRadio = new JRadioButton( "First", false );
		this.seriesCineAllRadio = new JRadioButton( "All", false );
		
		this.imageCineNoneRadio = new JRadioButton( "None", true );
		this.imageCineFirstRadio = new JRadioButton( "First", false );
		this.imageCineAllRadio = new JRadioButton( "All", false );
		
		optionPanel.add( this.seriesCineNoneRadio );
		optionPanel.add( this.seriesCineFirstRadio );
		optionPanel.add( this.seriesCineAllRadio );

		priorCineOptionPanel.add( this.imageCineNoneRadio );
		priorCineOptionPanel.add( this.imageCineFirstRadio );
		priorCineOptionPanel.add( this.imageCineAllRadio );

		this.seriesCineGroup = new ButtonGroup();
		seriesCineGroup.add( seriesCineNoneRadio );
		seriesCineGroup.add( seriesCineFirstRadio );
		seriesCineGroup.add( seriesCineAllRadio );
		
		this.imageCineGroup = new ButtonGroup();
		imageCineGroup.add( imageCineNoneRadio );
		imageCineGroup.add( imageCineFirstRadio );
		imageCineGroup.add( imageCineAllRadio );
		
		String cinePlayback = modalitySettings.getDefaultCinePlayback();
		if( "None".equals( cinePlayback ) ) {
			this.seriesCineGroup.setSelected( this.seriesCineNoneRadio.getModel(), true );
		}
		else if( "First".equals( cinePlayback ) ) {
			this.seriesCineGroup.setSelected( this.seriesCineFirstRadio.getModel(), true );
		}
		else {
			this.seriesCineGroup.setSelected( this.seriesCineAllRadio.getModel(), true );
		}
		
		cinePlayback = modalitySettings.getDefaultCinePlaybackPrior();
		if( "None".equals( cinePlayback ) ) {
			this.imageCineGroup.setSelected( this.imageCineNoneRadio.getModel(), true );
		}
		else if( "First".equals( cinePlayback ) ) {
			this.imageCineGroup.setSelected( this.imageCineFirstRadio.getModel(), true );
		}
		else {
			this.imageCineGroup.setSelected( this.imageCineAllRadio.getModel(), true );
		}
		
		this.addSpanningRow( optionPanel );

		this.addSectionHeader(PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.AutoplayPriorCineClips.Separator.Label"));
		this.addSpanningRow( priorCineOptionPanel );
	}
	
	/**
	 * Mouse-wheel controls are built from here, so outside US, XA and RF the mouse-wheel radios
	 * stay null too; saveCinePlayerSettings depends on this shared guard.
	 */
	private void buildCinePlayerControls() {
		if (!supportsCine()) {
			return;
		}

		this.addSectionHeader(PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.CinePlayer.Separator.Label"));

		JPanel optionPanel = new JPanel( new FlowLayout() );
		String playSelectedOnlyText = PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.CinePlayer.PlaySelectedOnly.Checkbox");
		this.playSelectedOnlyCheckBox = new JCheckBox(playSelectedOnlyText,
		                                              this.modalitySettings.isCineRestrictUpdateToSelected());
		optionPanel.add(this.playSelectedOnlyCheckBox);
		this.addSpanningRow( optionPanel );
        
        buildMouseWheelControls();
	}
    
	/**
	 * The two radios share a ButtonGroup and get opposite selections from one stored flag; false,
	 * for example, selects the stacks radio.
	 */
	private void buildMouseWheelControls() {
		this.addSectionHeader(PreferencesMessages.getLocalizedString(
				"ModalityUserInterfacePane.MouseWheel.Separator.Label"));
        this.mouseWheelStacksRadio = new JRadioButton(PreferencesMessages.getLocalizedString(
            "ModalityUserInterfacePane.MouseWheelStacks.RadioButton.Label"));
        this.mouseWheelNavigatesRadio = new JRadioButton(PreferencesMessages.getLocalizedString(
            "ModalityUserInterfacePane.MouseWheelNavigates.RadioButton.Label"));
        
        ButtonGroup mouseWheelGroup = new ButtonGroup();
        mouseWheelGroup.add(this.mouseWheelStacksRadio);
        mouseWheelGroup.add(this.mouseWheelNavigatesRadio);

        boolean navigates = this.modalitySettings.isMouseWheelNavigates();
        this.mouseWheelStacksRadio.setSelected(!navigates);
        this.mouseWheelNavigatesRadio.setSelected(navigates);

        this.addSpanningRow(this.mouseWheelStacksRadio);
        this.addSpanningRow(this.mouseWheelNavigatesRadio);
    }
    
	/**
	 * Returns true only for US, XA and RF; both building and saving the cine player use it.
	 */
	private boolean supportsCine() {
		return (this.modalitySettings.getModality() == LogicalModality.US ||
				this.modalitySettings.getModality() == LogicalModality.XA ||
				this.modalitySettings.getModality() == LogicalModality.RF);
	}

	// the compression ratio is x to 1, with x in the range [1.0, 200.0]
	private static final double MIN_COMPRESSION_RATIO = 1.0;
	private static final double MAX_COMPRESSION_RATIO = 200.0;
	/**
	 * The spinner moves in whole units, for example from 10:1 to 11:1.
	 */
	private static final double COMPRESSION_RATIO_STEP = 1.0;
}
