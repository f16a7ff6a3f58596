/*
 * Builds one radio button per AccessLevel and keeps the selection in step with the
 * AccessLevelEditor context. Each button's action command is the level name, which modelLevel maps
 * back to an AccessLevel. A button is enabled only when the context supports children, the
 * record's creator is the given user, and the level is among the context's associated levels.
 * Selections made in code go through selectModel, which raises suppressSelection so the shared
 * ExclusiveAccessItemListener lets them pass. User clicks are checked against the context and
 * reverted when refused.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.Accessible;

import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Radio buttons for editing an AccessLevel.
 * <p>
 * The AccessLevelEditor tells AccessLevelPanel whether access level editing is
 * supported and whether a given change of AccessLevel is allowed.
 */
public class AccessLevelPanel
{
    AccessLevelEditor context;
    private JLabel accessLabel;
    private JComponent accessPanel;
    private ButtonGroup accessGroup;
    private ItemListener selectionListener;
    /**
     * True only while selectModel is changing the group, so the listener skips its allowed-change
     * check.
     */
    boolean suppressSelection;

    AccessLevelPanel(AccessLevelEditor context)
    {
        this.context = context;
        buildControls();
        // Sets the initial state as if the record were owned, so only supportsChildren and the
        // associated levels decide which buttons are enabled.
        refreshSelection();
    }

    JLabel getAccessLabel()
    {
        return accessLabel;
    }

    JComponent getAccessPanel()
    {
        return accessPanel;
    }

    void updateFromRecord(Accessible accessible, String userName)
    {
        // Ownership is an exact string match between the record's creator and userName.
        boolean ownedByCreator = accessible.getCreatedBy().equals(userName);
        AccessLevel level = accessible.getAccessLevel();
        updateButtons(level, ownedByCreator);
    }

    private void updateButtons(AccessLevel level, boolean ownedByCreator)
    {
        boolean enableAccess = (context.supportsChildren() && ownedByCreator);
        for (Enumeration itr = accessGroup.getElements(); itr.hasMoreElements();)
        {
            JRadioButton control = (JRadioButton) itr.nextElement();
            ButtonModel model = control.getModel();
            AccessLevel accessLevel = modelLevel(model);
            control.setEnabled(enableAccess && isAllowed(accessLevel));
            // If no button's level equals level, the previous selection stays as it is.
            if (accessLevel == level)
            {
                selectModel(model);
            }
        }
    }

    AccessLevel modelLevel(ButtonModel m)
    {
        String name = m.getActionCommand();
        return AccessLevel.fromName(name);
    }

    final void selectModel(ButtonModel m)
    {
        suppressSelection = true;
        // setSelected fires item events on the buttons; the flag set just before marks them as
        // coming from code.
        accessGroup.setSelected(m, true);
        suppressSelection = false;
    }

    private boolean isAllowed(AccessLevel level)
    {
        return context.getAssociatedLevels().contains(level);
    }

    void refreshSelection()
    {
        updateButtons(currentLevel(), true);
    }

    /**
     * When the context does not support children, PUBLIC is returned whatever the buttons show.
     */
    AccessLevel getSelectedLevel()
    {
        if (!context.supportsChildren())
        {
            return AccessLevel.PUBLIC;
        }
        else
        {
            return modelLevel(accessGroup.getSelection());
        }
    }

    private void buildControls()
    {
        accessLabel = new JLabel("Access Rights");
        // The label's enabled state is fixed here and is not changed by later updates.
        accessLabel.setEnabled(context.supportsChildren());

        Collection levels = AccessLevel.getAllAccessLevels();
        Box panel = Box.createHorizontalBox();
        accessGroup = new ButtonGroup();
        selectionListener = createSelectionListener();
        for (Iterator itr = levels.iterator(); itr.hasNext();)
        {
            AccessLevel level = (AccessLevel) itr.next();
            JRadioButton control = new JRadioButton(level.getLabel());
            control.setActionCommand(level.getName());
            accessGroup.add(control);
            // One listener instance is shared by all buttons, so it can carry the deselected
            // button over to the next selection.
            control.addItemListener(selectionListener);
            panel.add(control);
            if (itr.hasNext())
            {
                // NB: use a strut when we have more controls
                panel.add(Box.createHorizontalStrut(10));
            }
            else
            {
                // NB: when we have the last control, push everything to the left
                panel.add(Box.createHorizontalGlue());
            }
        }

        accessPanel = panel;
    }

    private RadioSelectionListener createSelectionListener()
    {
        return new ExclusiveAccessItemListener(this);
    }

    private AccessLevel currentLevel()
    {
        if (context.supportsChildren())
        {
            return context.getAccessLevel();
        }
        else
        {
            return AccessLevel.PUBLIC;
        }
    }
}
