/*
 * Builds and refreshes the View Details side panel for one selected protocol entry.
 * LayoutDetailsListener calls showLayout or showEmptyState, which fill the panel with either a
 * single Basic scroll pane or Basic and Display Options tabs. Every control gets an action or
 * listener object that calls back into an on* method here. Display settings are edited by copying
 * currentSettings through a MemoryPool builder with one field changed, then wrapping the result
 * into the entry's item with OverrideViewDescription; required, flag and chronology changes wrap
 * the item the same way. Each change is published through ExceptionDispatcher as a
 * ChronologyChangeEvent carrying the old entry and the new item; no code here writes to the entry
 * itself. The handlers need showLayout, and for display settings buildDisplayOptionsPanel, to have
 * set currentLayout and currentSettings first.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Imaging.Dataset.ImageSortMode;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.LogicalModality;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.CacheObserver;
import com.syrobex.viewer.layout.protocol.MemoryPool;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.manager.PanelUtilities;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionListener;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.OrientationInputPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

public class LayoutDetailsPanel
{
    /**
     * Pixels scrolled per arrow click or wheel step, in both scroll panes.
     */
    private static final int SCROLL_UNIT_INCREMENT = 16;
    private static final String BASIC_TAB_TITLE = "Basic";
    private static final String DISPLAY_OPTIONS_TAB_TITLE = "Display Options";
    private static final String VIEW_DETAILS_TITLE = "View Details";

    private static final int PANEL_WIDTH = 350;

    /**
     * Spinner bounds and step in percent; after ScaleChangeListener divides by 100, these give
     * zoom factors from 0.1 to 10.0 in steps of 0.1.
     */
    private static final double SCALE_MIN = 10.0;
    private static final double SCALE_MAX = 1000.0;
    private static final double SCALE_STEP = 10.0;

    /**
     * The order fixes each button's grid cell in buildRotationPanel: 0 lands top centre, -90
     * middle left, 90 middle right and 180 bottom centre.
     */
    private final int[] ROTATION_ANGLES = {0, -90, 90, 180};

    private static final int ROTATION_CELL_SIZE = 25;
    private static final ImageSortMode[] IMAGE_SORT_MODES =
        {ImageSortMode.PRIMARY, ImageSortMode.SECONDARY, ImageSortMode.TERTIARY, ImageSortMode.QUATERNARY};

    /**
     * Outer titled panel returned by getPanel; showLayout empties it and adds its content again
     * each time.
     */
    private final JPanel viewDetailsPanel;
    /**
     * Reused across entries, with only its viewport view replaced, so that setBasicView can carry
     * the scroll position over.
     */
    private final JScrollPane basicScrollPane;
    private final JScrollPane displayOptionsScrollPane;
    /**
     * Holds the two scroll panes as tabs only while an entry shows Display Options; showLayout
     * empties it each time.
     */
    private final JTabbedPane tabbedPane;

    /**
     * Chosen once, by modality, in the constructor; supplies the description panel at the top of
     * the Basic view.
     */
    private final DescriptionPanels panelFactory;
    /**
     * Entry most recently passed to showLayout; null until the first call, and read by every on*
     * handler.
     */
    private ProtocolEntry currentLayout;
    /**
     * Display state being edited. buildDisplayOptionsPanel sets it from the item, and each change
     * replaces it with a builder copy, so edits build up: flipping and then rotating sends a state
     * that has both.
     */
    private CacheObserver currentSettings;

    /**
     * Nothing is added to viewDetailsPanel here; it stays empty until showEmptyState or showLayout
     * runs.
     */
    public LayoutDetailsPanel(LogicalModality modality)
    {
        panelFactory = createPanelFactory(modality);

        basicScrollPane = new JScrollPane();
        // No horizontal scroll bar is ever shown, so content wider than the pane is cut off at the
        // right edge.
        basicScrollPane.setBorder(null);
        basicScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        basicScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT_INCREMENT);

        displayOptionsScrollPane = new JScrollPane();
        displayOptionsScrollPane.setBorder(null);
        displayOptionsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        displayOptionsScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT_INCREMENT);

        tabbedPane = new JTabbedPane();

        viewDetailsPanel = PanelUtilities.createTitledPanel(VIEW_DETAILS_TITLE);
        viewDetailsPanel.setPreferredSize(new Dimension(PANEL_WIDTH, 0));
    }

    public JComponent getPanel()
    {
        return viewDetailsPanel;
    }

    /**
     * Shows a blank Basic view with no tabs; showLayout calls it after its removeAll, and
     * LayoutDetailsListener calls it when the selection is cleared.
     */
    final void showEmptyState()
    {
        setBasicView(new JPanel());
        viewDetailsPanel.add(basicScrollPane);
    }

    /**
     * Each call returns a new listener bound to this panel, which routes selection events to
     * showLayout and showEmptyState.
     */
    public SelectionListener createListener()
    {
        return new LayoutDetailsListener(this);
    }

    void showLayout(ProtocolEntry layout)
    {
        // Read before removeAll, which leaves no tab selected, so the user stays on the same tab
        // when moving between two entries that both show tabs.
        int previousTabSelected = tabbedPane.getSelectedIndex();

        tabbedPane.removeAll();
        viewDetailsPanel.removeAll();

        currentLayout = layout;
        // The entry's value must be a ProtocolItem2; any other type throws ClassCastException
        // here.
        ProtocolItem2 item = (ProtocolItem2)layout.getValue();
        // A view can be overridden in a step unless it is read-only (replaced, never edited).
        boolean advancedAvailable = !item.isReplaceable();
        // Only an editable item with no dataset type gets the blank view; a read-only item is
        // still described even with an empty dataset type.
        if (advancedAvailable && item.getDatasetType() == EmptyDatasetType.INSTANCE)
        {
            showEmptyState();
        }
        else
        {
            boolean exportable = layout.isExportable();
            // Display Options appears only for items that are editable and not exportable; a
            // replaceable item or an exportable one gets just the Basic pane.
            populateTabs(item, advancedAvailable && !exportable, previousTabSelected);
        }
    }

    public void populateTabs(ProtocolItem2 item, boolean showDisplayTab, int previousTabSelected)
    {
        if (showDisplayTab)
        {
            GuiUtilities.addTab(tabbedPane, BASIC_TAB_TITLE, basicScrollPane);
            GuiUtilities.addTab(tabbedPane, DISPLAY_OPTIONS_TAB_TITLE, displayOptionsScrollPane);
            // Tabs must exist before the saved index is restored, because
            // JTabbedPane.setSelectedIndex throws for an index past the last tab; -1 means no tab
            // was selected before.
            if (previousTabSelected != -1)
            {
                tabbedPane.setSelectedIndex(previousTabSelected);
            }
            viewDetailsPanel.add(tabbedPane);
            // Building this panel also resets currentSettings from the item, so edits made for the
            // previous entry are dropped.
            setDisplayOptionsView(buildDisplayOptionsPanel(item));
        }
        else
        {
            viewDetailsPanel.add(basicScrollPane);
        }
        // The Basic view is set last, so setBasicView validates the panel with the tabs or the
        // lone pane already in place; showDisplayTab also decides whether View Options appear.
        setBasicView(buildBasicPanel(item, showDisplayTab));
    }

    private void setDisplayOptionsView(JComponent component)
    {
        displayOptionsScrollPane.setViewportView(component);
    }

    /**
     * setViewportView resets the scroll position, so the old value is saved first. The new content
     * is then laid out and sized, and the scroll bar maximum is raised to its height before the
     * value is restored; without that, the old range could clamp the restored value. If the new
     * content is shorter, the scroll bar model still clamps the value into the new range.
     */
    private void setBasicView(JComponent component)
    {
        int previousScrollPosition = basicScrollPane.getVerticalScrollBar().getValue();
        basicScrollPane.setViewportView(component); // loses scrollbar position
        viewDetailsPanel.validate();
        component.setSize(component.getPreferredSize());
        basicScrollPane.getVerticalScrollBar().setMaximum((int)component.getPreferredSize().getHeight());
        basicScrollPane.getVerticalScrollBar().setValue(previousScrollPosition);
    }

    private JComponent buildBasicPanel(ProtocolItem2 item, boolean viewOptionsAvailable)
    {
        // NoScrollPanel stops scroll requests from controls inside the form from moving the Basic
        // pane.
        JPanel panel = new NoScrollPanel(this, new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder();
        int row = 0;

        // Rows: 0 holds the description, 1 holds View Options when shown, then the glue; row++
        // puts the glue on the next free row in either case.
        panel.add(panelFactory.createDescriptionPanel(item),
            gbb.setLocation(0,row++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL,1,0).getConstraints());

        if (viewOptionsAvailable)
        {
            boolean required = item.isRequired();
            ChronologyTag layoutOptions = item.getChronologyTag();
            ImmutableList<JComponent> components = ImmutableList.of(
                buildRequiredCheckBox(required),
                buildViewOptions(layoutOptions, currentLayout));
            JComponent viewOptionsPanel = DescriptionPanels.createTitledListPanel("View Options", components);

            panel.add(viewOptionsPanel,
                gbb.setLocation(0,row++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL,1,0).getConstraints());
        }

        // The vertical glue takes all extra height (weighty 1), holding the rows above against the
        // top.
        panel.add(Box.createVerticalGlue(), gbb.setLocation(0, row++).setFill(GridBagConstraints.VERTICAL, 0, 1).getConstraints());

        return panel;
    }

    private JComponent buildRequiredCheckBox(boolean required)
    {
        Action action = new RequiredAction(this, "Required", required);
        return new JCheckBox(action);
    }

    /**
     * Static and given the entry explicitly: the forwarder keeps the entry current at build time,
     * even after currentLayout moves on.
     */
    private static JComponent buildViewOptions(ChronologyTag layoutOptions, ProtocolEntry currentLayout)
    {
        ViewOptionsForwarder listener = new ViewOptionsForwarder(currentLayout);
        ChronologyChooser chooser = new ChronologyChooser(layoutOptions, listener);
        return chooser.getComponent();
    }

    /**
     * Wraps the current item with withEnabled; the event carries the entry as it was plus the new
     * item, and the entry is left unchanged here.
     */
    final void onRequiredToggled(boolean newRequired)
    {
        ProtocolItem2 newLayout = OverrideViewDescription.withEnabled((ProtocolItem2)currentLayout.getValue(), newRequired);
        ExceptionDispatcher.getInstance().fireEvent(new ChronologyChangeEvent(currentLayout, newLayout));
    }

    /**
     * Static so that ViewOptionsForwarder can call it with its own captured entry instead of
     * currentLayout.
     */
    static void applyLayoutOptions(ProtocolEntry currentLayout, ChronologyTag layoutOptions)
    {
        ProtocolItem2 newLayout = OverrideViewDescription.withLayout((ProtocolItem2)currentLayout.getValue(), layoutOptions);
        ExceptionDispatcher.getInstance().fireEvent(new ChronologyChangeEvent(currentLayout, newLayout));
    }

    private JComponent buildDisplayOptionsPanel(ProtocolItem2 item)
    {
        // A null state falls back to CacheObserver.DEFAULT, so the controls show defaults and the
        // first edit builds on them.
        currentSettings = item.getState() == null ? CacheObserver.DEFAULT : item.getState();
        JComponent list = DescriptionPanels.createIndentedListPanel(
            ImmutableList.of(buildRotationPanel(currentSettings.getRotationAngle()),
            buildScalePanel(currentSettings.getRelativeZoomFactor()),
            buildFlipHorizontalCheckBox(currentSettings.isFlipHorizontal()),
            buildFlipVerticalCheckBox(currentSettings.isFlipVertical()),
            buildSettingsGrid(buildColourMapCombo(currentSettings.getColourMapMode()), buildCursorLocationCombo(currentSettings.getInitialCursorLocation()), buildSortModeCombo(currentSettings.getImageSortMode()), buildReverseSortCheckBox(currentSettings.isReverseImageSort()))));
        // The check box shows the item's flag, and the settings list starts enabled only when that
        // flag is set.
        JComponent checkBox = buildDisplayOptionsCheckBox(item.isFlag());
        list.setEnabled(item.isFlag());
        return DescriptionPanels.createListPanel(ImmutableList.of(checkBox, list));
    }

    private JComponent buildDisplayOptionsCheckBox(boolean enabled)
    {
        Action action = new DisplayOptionsAction(this, "Enable Display Options");
        action.putValue(AbstractAction.SELECTED_KEY, enabled);
        return new JCheckBox(action);
    }

    /**
     * The flag lives on the item, not in currentSettings, so it goes through withFlag instead of
     * applyDisplaySettings.
     */
    final void onDisplayOptionsToggled(boolean enableDisplayOptions)
    {
        ProtocolItem2 newLayout = OverrideViewDescription.withFlag((ProtocolItem2)currentLayout.getValue(), enableDisplayOptions);
        ExceptionDispatcher.getInstance().fireEvent(new ChronologyChangeEvent(currentLayout, newLayout));
    }

    private JComponent buildFlipHorizontalCheckBox(boolean selected)
    {
        Action action = new FlipHorizontalAction(this, "Flip Horizontally");
        action.putValue(AbstractAction.SELECTED_KEY, selected);
        return new JCheckBox(action);
    }

    final void onFlipHorizontalToggled(boolean flipHorizontal)
    {
        currentSettings = new MemoryPool(currentSettings).flipHorizontal(flipHorizontal).build();
        applyDisplaySettings();
    }

    /**
     * Shared by every display-setting handler: it puts the whole currentSettings into the entry's
     * current item with withState, so each event carries all the settings, not just the one that
     * changed.
     */
    private void applyDisplaySettings()
    {
        ProtocolItem2 newLayout = OverrideViewDescription.withState((ProtocolItem2)currentLayout.getValue(), currentSettings);
        ExceptionDispatcher.getInstance().fireEvent(new ChronologyChangeEvent(currentLayout, newLayout));
    }

    private JComponent buildFlipVerticalCheckBox(boolean selected)
    {
        Action action = new FlipVerticalAction(this, "Flip Vertically");
        action.putValue(AbstractAction.SELECTED_KEY, selected);
        return new JCheckBox(action);
    }

    final void onFlipVerticalToggled(boolean flipVertical)
    {
        currentSettings = new MemoryPool(currentSettings).flipVertical(flipVertical).build();
        applyDisplaySettings();
    }

    /**
     * The 3x3 grid receives eight components, a spacer and then a button for each angle, filling
     * cells 0 to 7. Spacers sit in three corners and the centre, buttons in the four edge cells,
     * and the bottom-right cell stays empty.
     */
    private JComponent buildRotationPanel(double rotation)
    {
        JPanel panel = new JPanel(new GridBagLayout());

        JLabel label = new JLabel("Rotation Angle: ");

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(3,3,0,0));
        buttonPanel.setPreferredSize(new Dimension(ROTATION_CELL_SIZE * 3, ROTATION_CELL_SIZE * 3));
        for (int i = 0; i < ROTATION_ANGLES.length; i++)
        {
            int angle = ROTATION_ANGLES[i];

            buttonPanel.add(Box.createRigidArea(new Dimension(ROTATION_CELL_SIZE,ROTATION_CELL_SIZE)));
            // Each action is bound to one angle. RotationToggleButton.setSelected is called only
            // here, so the highlight shows the angle as it was when the panel was built.
            RotationAction action = new RotationAction(this, Integer.toString(angle), angle);
            RotationToggleButton button = new RotationToggleButton();
            button.setAction(action);
            button.setFont(new Font("Arial", Font.PLAIN, 10));
            button.setPreferredSize(new Dimension(ROTATION_CELL_SIZE,ROTATION_CELL_SIZE));
            button.setBorder(BorderFactory.createEmptyBorder());
            // The stored angle is a double compared exactly with the int angle: 90.0 highlights
            // the 90 button, and an angle such as 45 highlights none.
            button.setSelected(angle == rotation);

            buttonPanel.add(button);

        }

        GridBagBuilder gbb = new GridBagBuilder();
        panel.add(label, gbb.setLocation(0,0).setFill(GridBagConstraints.NONE,0,0).setInsets(5,5,5,5).getConstraints());
        panel.add(buttonPanel, gbb.setLocation(1,0).setFill(GridBagConstraints.NONE,1,0).setAnchor(GridBagConstraints.WEST).getConstraints());

        return panel;
    }

    void onRotationChanged(int rotation)
    {
        currentSettings = new MemoryPool(currentSettings).rotationAngle(rotation).build();
        applyDisplaySettings();
    }

    private JComponent buildScalePanel(double scale)
    {
        JPanel panel = new JPanel(new GridBagLayout());

        JLabel label = new JLabel("Viewport Scale: ");
        // The stored zoom factor is shown in percent, so 1.0 becomes 100.0; SpinnerNumberModel
        // throws IllegalArgumentException if that lies outside 10 to 1000, that is, a factor below
        // 0.1 or above 10.0.
        SpinnerNumberModel model = new SpinnerNumberModel(scale * 100.0, SCALE_MIN, SCALE_MAX, SCALE_STEP);
        final JSpinner spinner = new JSpinner(model);

        final int smallestColumnNeeded = 5;
        ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(smallestColumnNeeded);

        // The listener reads the spinner back and divides by 100, so onScaleChanged receives a
        // factor again.
        spinner.addChangeListener(new ScaleChangeListener(this, spinner));
        GridBagBuilder gbb = new GridBagBuilder();
        panel.add(label, gbb.setLocation(0,0).setFill(GridBagConstraints.NONE,0,0).setInsets(5, 5, 5, 5).getConstraints());
        panel.add(spinner, gbb.setLocation(1,0).setFill(GridBagConstraints.NONE,0,0).getConstraints());
        panel.add(new JLabel(" %"), gbb.setLocation(2,0).setFill(GridBagConstraints.NONE,1,0).setAnchor(GridBagConstraints.WEST).getConstraints());
        return panel;
    }

    /**
     * Receives the fraction from ScaleChangeListener, for example 1.5 for 150%.
     */
    final void onScaleChanged(double scale)
    {
        currentSettings = new MemoryPool(currentSettings).relativeZoomFactor(scale).build();
        applyDisplaySettings();
    }

    /**
     * Everything sits in column 0: labels on rows 0, 2 and 4, controls on rows 1, 3 and 5, and the
     * reverse-sort box on row 6. Labels get a top inset of 5 and controls 0, which keeps each
     * label close to its control.
     */
    private static JComponent buildSettingsGrid(JComponent colourMapCombo, JComponent cursorLocationCombo, JComponent imageSortModeCombo, JComponent reverseSortCheckBox)
    {
        JPanel panel = new JPanel(new GridBagLayout());

        int top = 0;
        GridBagBuilder gbb = new GridBagBuilder();
        panel.add(new JLabel("Grayscale/Color map mode:"),
            gbb.setLocation(0,top++).setFill(GridBagConstraints.NONE,0,0).setAnchor(GridBagConstraints.WEST).setInsets(5, 5, 5, 5).getConstraints());
        panel.add(colourMapCombo,
            gbb.setLocation(0,top++).setFill(GridBagConstraints.HORIZONTAL,0,0).setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 5, 5).getConstraints());
        // Glue at column 1, row 1 with weights of 1 takes the spare width (and any spare height,
        // in row 1), so column 0 keeps its preferred width on the left.
        panel.add(Box.createHorizontalGlue(),
            gbb.setLocation(1,1).setFill(GridBagConstraints.HORIZONTAL,1,1).setAnchor(GridBagConstraints.WEST).getConstraints());

        panel.add(new JLabel("Initial image display location:"),
            gbb.setLocation(0,top++).setFill(GridBagConstraints.NONE,0,0).setAnchor(GridBagConstraints.WEST).setInsets(5, 5, 5, 5).getConstraints());
        panel.add(cursorLocationCombo,
            gbb.setLocation(0,top++).setFill(GridBagConstraints.HORIZONTAL,0,0).setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 5, 5).getConstraints());

        panel.add(new JLabel("Image Sorting Mode:"),
            gbb.setLocation(0,top++).setFill(GridBagConstraints.NONE,0,0).setAnchor(GridBagConstraints.WEST).setInsets(5, 5, 5, 5).getConstraints());
        panel.add(imageSortModeCombo,
            gbb.setLocation(0, top++).setFill(GridBagConstraints.HORIZONTAL, 0, 0).setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 5, 5).getConstraints());

        panel.add(reverseSortCheckBox,
            gbb.setLocation(0, top++).setFill(GridBagConstraints.NONE, 0, 0).setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 5, 5).getConstraints());
        return panel;
    }

    private JComponent buildColourMapCombo(ColourMapMode selected)
    {
        JComboBox comboBox = new JComboBox(ColourMapMode.getAllModes());
        // The selection is set before the action is attached, here and in the other combo
        // builders, so showing the stored value does not fire a change event.
        comboBox.setSelectedItem(selected);
        ColourMapModeAction action = new ColourMapModeAction(this, comboBox);
        comboBox.setAction(action);
        return comboBox;
    }

    final void onColourMapChanged(ColourMapMode colourMapMode)
    {
        currentSettings = new MemoryPool(currentSettings).colourMapMode(colourMapMode).build();
        applyDisplaySettings();
    }

    private JComponent buildCursorLocationCombo(InitialCursorLocation selected)
    {
        JComboBox comboBox = new JComboBox(InitialCursorLocation.getAllModes());
        comboBox.setSelectedItem(selected);
        InitialCursorLocationAction action = new InitialCursorLocationAction(this, comboBox);
        comboBox.setAction(action);
        return comboBox;
    }

    final void onCursorLocationChanged(InitialCursorLocation cursorLocation)
    {
        currentSettings = new MemoryPool(currentSettings).initialCursorLocation(cursorLocation).build();
        applyDisplaySettings();
    }

    private JComponent buildSortModeCombo(ImageSortMode selected)
    {
        JComboBox comboBox = new JComboBox(IMAGE_SORT_MODES);
        // If the stored mode is not one of IMAGE_SORT_MODES, setSelectedItem leaves this
        // non-editable box on its first entry, PRIMARY.
        comboBox.setSelectedItem(selected);
        ImageSortModeAction action = new ImageSortModeAction(this, comboBox);
        comboBox.setAction(action);
        return comboBox;
    }

    final void onSortModeChanged(ImageSortMode sortMode)
    {
        currentSettings = new MemoryPool(currentSettings).imageSortMode(sortMode).build();
        applyDisplaySettings();
    }

    private JComponent buildReverseSortCheckBox(boolean selected)
    {
        Action action = new ReverseSortAction(this, "Reverse image sort");
        action.putValue(AbstractAction.SELECTED_KEY, selected);
        return new JCheckBox(action);
    }

    final void onReverseSortToggled(boolean selected)
    {
        currentSettings = new MemoryPool(currentSettings).reverseImageSort(selected).build();
        applyDisplaySettings();
    }

    /**
     * Picks the description panel builder by comparing modality references; UNKNOWN, null and any
     * unmatched modality all get the base DescriptionPanels.
     */
    private static DescriptionPanels createPanelFactory(LogicalModality modality)
    {
        if (LogicalModality.CR_DX == modality)
        {
            return new OrientationInputPanel();
        }
        else if (LogicalModality.CT == modality)
        {
            return new ImageDatasetSummary();
        }
        else if (LogicalModality.MR == modality)
        {
            return new MRDatasetSummary();
        }
        else if (LogicalModality.US == modality)
        {
            return new UltrasoundDatasetSummary();
        }
        else if (LogicalModality.UNKNOWN == modality)
        {
            return new DescriptionPanels();
        }
        return new DescriptionPanels();
    }

}
