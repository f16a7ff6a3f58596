/*
 * Shows a teaching case's properties, with an optional row of toggle buttons, one per viewer mode,
 * that choose which properties are listed. The buttons are built into a button group once, at
 * construction, but they are placed on screen only by showCaseInMode; showCase and clearDetails
 * empty the button row again. Each render replaces the single child of the inner details panel
 * with a fresh info panel built for the mode. Button clicks go straight to the action handler.
 */
package Viewer.TeachingFile;

import GuiUtilities.Panel.DataModelInfoPanel;
import GuiUtilities.Util.EnhancedButtonGroup;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class CaseDetailsDisplayPanel extends JPanel
    implements ActionListener
{

    CaseDetailsDisplayPanel(ActionHandler actionHandler)
    {
        modeButtons = new HashMap();
        this.actionHandler = actionHandler;
        initLayout();
    }

    private void initLayout()
    {
        createModeButtons();
        createModePanel();
        createDetailsPanel();
        setLayout(new BorderLayout());
        final Dimension MINIMUM_DIMENSION = new Dimension(390, 0);
        setPreferredSize(MINIMUM_DIMENSION);
        add("North", modeButtonsPanel);
        add("Center", detailsPanel);
    }

    private void createDetailsPanel()
    {
        detailsPanel = new JPanel(new BorderLayout());
        detailsPanel.setBorder(new CompoundBorder(new EmptyBorder(3, 3, 3, 3), new TitledBorder(" Case Details ")));
    }

    private void createModeButtons()
    {
        modeGroup = new EnhancedButtonGroup();
        // The loop body is empty and the update clause does the work, so every mode gets a button
        // in the group and an entry in the map.
        for(Iterator iter = CaseViewerMode.getAllEnums().iterator(); iter.hasNext(); addModeButton((CaseViewerMode)iter.next()));
    }

    private void createModePanel()
    {
        modeButtonsPanel = new JPanel();
    }

    private void addModeButton(CaseViewerMode mode)
    {
        JToggleButton tmp = new JToggleButton(mode.getLabel());
        // Clicks carry the mode's enum name as their action command.
        tmp.setActionCommand(mode.name());
        tmp.addActionListener(this);
        modeGroup.add(tmp);
        modeButtons.put(mode, tmp);
    }

    public void clearDetails()
    {
        clearModeButtons();
        detailsPanel.removeAll();
        revalidate();
    }

    private void setModesEnabled(boolean enable)
    {
        for(Iterator iter = modeGroup.getButtons().iterator(); iter.hasNext(); ((AbstractButton)iter.next()).setEnabled(enable));
    }

    void showCaseInMode(TeachingCase aCase, CaseViewerMode mode)
    {
        // Puts the buttons back if an earlier showCase or clearDetails emptied the row.
        ensureModeButtonsAdded();
        selectMode(mode);
        showDetails(aCase, mode);
        revalidate();
    }

    void showCase(TeachingCase aCase)
    {
        // Without the mode buttons, the case is shown with the ALL mode's properties.
        clearModeButtons();
        showDetails(aCase, CaseViewerMode.ALL);
        revalidate();
    }

    private void selectMode(CaseViewerMode mode)
    {
        setModesEnabled(true);
        setSelectedMode(mode);
    }

    private void clearModeButtons()
    {
        modeButtonsPanel.removeAll();
    }

    private void ensureModeButtonsAdded()
    {
        // An empty button row is the sign that the buttons are missing, so repeated calls add them
        // only once.
        if(modeButtonsPanel.getComponentCount() <= 0)
        {
            // One row with one column per button; for example, four modes give a 1x4 grid of
            // equal-width buttons.
            modeButtonsPanel.setLayout(new GridLayout(1, modeGroup.getButtonCount()));
            for(Iterator iter = modeGroup.getButtons().iterator(); iter.hasNext(); modeButtonsPanel.add((AbstractButton)iter.next()));
        }
    }

    private void setSelectedMode(CaseViewerMode mode)
    {
        modeGroup.setSelected((AbstractButton)modeButtons.get(mode), true);
    }

    private void showDetails(TeachingCase aCase, CaseViewerMode mode)
    {
        // Removing first keeps exactly one info panel in the centre, and callers revalidate
        // afterwards so the new child is laid out.
        detailsPanel.removeAll();
        detailsPanel.add("Center", buildDetailsComponent(aCase, mode));
    }

    private Component buildDetailsComponent(TeachingCase aCase, CaseViewerMode mode)
    {
        Collection multiLineFields = mode.getMultiLinePropertiesToDisplay();
        // The evaluator and the info panel receive the same multi-line collection for the mode.
        CaseDetailEvaluator evaluator = new CaseDetailEvaluator(this, multiLineFields);
        DataModelInfoPanel infoPanel = new DataModelInfoPanel(aCase, mode.getPropertiesToDisplay(), multiLineFields, evaluator);
        infoPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
        return infoPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        actionHandler.handle(e);
    }

    private final ActionHandler actionHandler;
    private EnhancedButtonGroup modeGroup;
    private JPanel modeButtonsPanel;
    private JPanel detailsPanel;
    private Map modeButtons;

}
