/*
 * Builds a modal dialog with a header, a scrollable two-column grid with one panel per
 * presentation state listing its measurements, and an OK or Cancel button row. Clicking a state
 * panel goes through ConflictPanelMouseListener to select, which enables OK, moves the highlight
 * and stores the state in selected. OK disposes and keeps selected; Cancel goes through
 * SearchResultCallback to cancel, which clears it. showAndGetSelection blocks until the dialog is
 * disposed and then returns selected. Closing the window disposes it without clearing selected, so
 * the last clicked state is returned.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.LookAndFeel.SyrobexMetalLookAndFeel;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.MeasurementTools.MeasurementStore;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.MeasurementFormatter;
import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.syrobex.lib.imaging.ImageId;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

/**
 * Prompts the user to select one of several presentation states which
 * exist for the current series, showing the measurements of each state.
 * The dialog does not save anything; it only returns the selected
 * presentation state.
 */
public class PresentationStateConflictDialog extends EnhancedDialog
{
    //
    //  FIELDS
    //

    private final List states;
    /**
     * When false, no Cancel button is created and cancel is never reached from a button.
     */
    private final boolean allowCancel;
    /**
     * Every state panel, in the order of states, kept so that resetPanelBackgrounds can clear the
     * previous highlight.
     */
    private final List panels = new ArrayList <> ();
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Last clicked state; null until a panel is clicked, and set back to null by cancel.
     */
    private SeriesView selected;

    //
    //  CONSTRUCTORS
    //

    /**
     * Constructs me.
     *
     * @param parent The window from which I am launched, required.
     * @param states The collection of <code>SeriesView</code>
     *  elements from which the user is to select one, required.
     * @param cancel Allow user to cancel, in which case no state
     *  is returned.
     */
    public PresentationStateConflictDialog(
            Frame parent, Collection states, boolean cancel)
    {
        super(parent, "Conflict saving presentation states...", true);
        allowCancel = cancel;
        // getSeriesLabel reads element 0 of this list, so the header can only be built when at
        // least one state is passed.
        this.states = CollectionUtilities.finalList(states);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new BorderLayout(10, 10));
        getContentPane().add(createHeaderPanel(), BorderLayout.NORTH);
        // The state panels sit in a scroll pane because each panel lists every measurement, and
        // the grid can grow taller than the dialog.
        getContentPane().add(
            new JScrollPane(createStatePanels()), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        // pack sizes the dialog to its content before showAndGetSelection centres it on the
        // parent.
        pack();
    }

    /**
     * Displays me and waits until I am closed.
     *
     * @return The selected <code>SeriesView</code>, or
     *  <code>null</code> if the user cancelled.
     */
    public SeriesView showAndGetSelection()
    {
        GuiUtilities.centerWindowOnParent(getParent(), this);
        // The dialog is modal (the third super argument is true), so setVisible returns only after
        // ok, cancel or a window close has disposed it; selected is read after that.
        setVisible(true);
        return selected;
    }

    //
    //  METHODS
    //

    private JPanel createHeaderPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));
        Font labelFont = getFont();
        // Both header lines use the dialog font in bold, three points larger; for example, a 12
        // point font gives 15 point bold.
        Font boiledFont = new Font(
                labelFont.getName(),
                Font.BOLD,
                labelFont.getSize() + 3);


        JLabel label = new JLabel(
                "There is more than one presentation state for series "
                + getSeriesLabel(),
                SwingConstants.CENTER);
        label.setFont(boiledFont);
        panel.add(label);

        label = new JLabel("Please select the one you wish to save...",
                SwingConstants.CENTER);
        label.setFont(boiledFont);
        panel.add(label);

        return panel;
    }

    private String getSeriesLabel()
    {
        // The header names only the first state's series.
        SeriesView view = (SeriesView) states.get(0);
        String descr = view.getDataSource().getDescription();
        // A blank description falls back to the series number, giving for example "number 4".
        if (StringCheck.isStringBlank(descr))
        {
            descr = "number "
                    + view.getDataSource().getSeriesNumber();
        }
        return descr;
    }

    /**
     * Creates a panel holding one panel per available presentation state.
     */
    private JPanel createStatePanels()
    {
        JPanel panel = new JPanel();
        // Two columns, with the row count rounded half up: 1 state gives round(0.5) = 1 row, 3
        // give round(1.5) = 2, 4 give 2, and 5 give round(2.5) = 3.
        int rows = (int) Math.round((double) states.size() / (double) 2);
        panel.setLayout(new GridLayout(rows, 2));
        for (Iterator iter = states.iterator(); iter.hasNext();)
        {
            SeriesView state = (SeriesView) iter.next();
            JPanel statePanel = createStatePanel(state);
            // The panel is recorded here so that select can reset every panel's background later.
            panels.add(statePanel);
            statePanel.setBorder(new LineBorder(
                    SyrobexMetalLookAndFeel.getControlTextColor(),
                    1, true));
            panel.add(statePanel);
        }
        return panel;
    }

    /**
     * Creates a panel for one presentation state, listing its
     * measurements per image and those shared by all images.
     */
    private JPanel createStatePanel(SeriesView state)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        // Only the state's first image view is read; its displayed dataset supplies both the image
        // order and the measurements.
        ViewerStack stack = state.getImageView(0).getSliceDisplay()
                .getDisplayedDataset();
        ImageStack images = stack.getSortedImages();
        MeasurementStore store = stack.getMeasurements();
        // A TreeMap keyed by image number puts the sections in ascending image order whatever
        // order the store returns. Two ids at the same position would share a key, and the later
        // one replaces the earlier.
        Map map = new TreeMap();

        for (Iterator iter = store.getImageIdsWithMeasurements().iterator();
                iter.hasNext();)
        {
            ImageId id = (ImageId) iter.next();
            int index = images.getPosition(id).getIndex();
            index++; // image numbers are shown 1-based
            List measurements = store.get(id, false);
            Integer key = Integer.valueOf(index);
            map.put(key, measurements);
        }

        Set entries = map.entrySet();
        for (Iterator iter = entries.iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iter.next();
            addSection(panel,
                    "Image #" + entry.getKey(), (List) entry.getValue());
        }

        List global = store.getGlobalMeasurements();
        // An "All Images" section is added only when global measurements exist, and it always
        // follows the per-image sections.
        if (!global.isEmpty())
        {
            addSection(panel, "All Images", global);
        }

        // Clicking this panel is the only way to choose a state: it calls select with this panel
        // and state.
        panel.addMouseListener(new ConflictPanelMouseListener(this, panel, state));

        return panel;
    }

    private void addSection(JPanel panel, String heading, List measurements)
    {
        JLabel label = new JLabel(heading);
        label.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(label, headerConstraints());
        // Each measurement gets a bold line with its name and result, then one plain label per
        // line returned by formatMeasurements.
        for (Iterator iter = measurements.iterator(); iter.hasNext();)
        {
            MeasurementTool measurement = (MeasurementTool) iter.next();
            MeasurementFormatter format = new MeasurementFormatter();
            List text = format.formatMeasurements(measurement, null);
            label = new JLabel(
                    measurement.getName()
                    + " - " + measurement.getResultText());
            label.setFont(getFont().deriveFont(Font.BOLD));
            panel.add(label, subHeaderConstraints());
            for (Iterator description = text.iterator(); description.hasNext();)
            {
                String string = (String) description.next();
                panel.add(new JLabel(string), itemConstraints());
            }
        }
    }

    private GridBagConstraints headerConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.insets = new Insets(5, 10, 0, 10);
        c.anchor = GridBagConstraints.NORTHWEST;
        return c;
    }

    private GridBagConstraints subHeaderConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.insets = new Insets(5, 20, 0, 10);
        c.anchor = GridBagConstraints.NORTHWEST;
        return c;
    }

    private GridBagConstraints itemConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.insets = new Insets(0, 20, 0, 10);
        c.anchor = GridBagConstraints.NORTHWEST;
        return c;
    }

    private void resetPanelBackgrounds()
    {
        for (Iterator iter = panels.iterator(); iter.hasNext();)
        {
            JPanel panel = (JPanel) iter.next();
            panel.setBackground(
                    SyrobexMetalLookAndFeel.getMenuBackground());
        }
    }

    /**
     * Called by {@link ConflictPanelMouseListener} to denote panel
     * selection.
     */
    final void select(JPanel panel, SeriesView state)
    {
        // OK starts disabled and the first selection enables it, so OK cannot close the dialog
        // before a state has been chosen.
        if (!okButton.isEnabled())
        {
            okButton.setEnabled(true);
        }
        // Clearing every panel first leaves only the clicked panel highlighted.
        resetPanelBackgrounds();
        panel.setBackground(
                SyrobexMetalLookAndFeel.getMenuSelectedBackground());
        selected = state;
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel();

        okButton = new JButton("OK");
        // select enables this button once a panel is clicked.
        okButton.setEnabled(false);
        okButton.addActionListener(new ConflictDialogOkListener(this));
        panel.add(okButton);

        if (allowCancel)
        {
            cancelButton = new JButton("Cancel");
            // The cancel path runs through SearchResultCallback, which calls cancel on this
            // dialog.
            cancelButton.addActionListener(new SearchResultCallback(this));
            panel.add(cancelButton);
        }

        return panel;
    }

    /**
     * Called by {@link ConflictDialogOkListener}.
     */
    public void ok()
    {
        // selected keeps the value set by select, so showAndGetSelection returns the chosen state.
        dispose();
    }

    /**
     * Called by SearchResultCallback.
     */
    public void cancel()
    {
        // Clearing selected makes showAndGetSelection return null even if a panel had been
        // clicked.
        selected = null;
        dispose();
    }
}
