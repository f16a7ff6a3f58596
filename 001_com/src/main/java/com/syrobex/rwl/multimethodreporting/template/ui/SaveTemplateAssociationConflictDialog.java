/*
 * Modal dialog that lists rows whose template matching criteria conflicted during a save and asks
 * the user to override, discard their changes or cancel. The constructor builds and packs the
 * panel; showDialog centres the window and, since the dialog is modal, blocks in setVisible until
 * a handler disposes it, then returns the Answer that handler recorded. Each conflicting row
 * becomes one line of three labels: template name, modality and procedure description.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.rwl.multimethodreporting.template.ManageTemplateUtils;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ModalityRenderer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class SaveTemplateAssociationConflictDialog extends EnhancedDialog
{

    public enum Answer
    {
        OVERRIDE, DISCARD, CANCEL
    }

    private static final ImageIcon WARNING_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png");

    /**
     * Only its values are read, and each must be a ManageTemplateRow or the loop in
     * addConflictingRows throws ClassCastException.
     */
    private final Map mConflictingRows;
    private final int INSET = 7;
    private final int LARGE_INSET = 10;
    /**
     * Set only by ok, discard and cancel, so showDialog returns null if the window closes without
     * any of them running.
     */
    private Answer mAnswer;

    public SaveTemplateAssociationConflictDialog(EnhancedDialog parent, Map conflictingRows)
    {
        super(parent, "Conflict while saving template associations", true);
        mConflictingRows = conflictingRows;
        getContentPane().add(buildMainPanel());
        setResizable(false);
        pack();
    }

    private JPanel buildMainPanel()
    {
        GridBagBuilder constraints = new GridBagBuilder();
        // Row 1 holds the icon and message, the conflicting rows start at row 2, and the buttons
        // go on the row after the last conflict.
        int row = 1;

        JPanel p = new JPanel(new GridBagLayout());
        JLabel lbl = new JLabel(WARNING_ICON);
        lbl.setVerticalAlignment(SwingConstants.TOP);
        p.add(lbl, constraints.setInsets(LARGE_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET).setLocation(1, row).getConstraints());

        // The message spans columns 2 to 4, lining up with the three label columns of each
        // conflict row beside the icon column.
        p.add(buildMessageArea(), constraints.setInsets(LARGE_INSET, 0, LARGE_INSET, LARGE_INSET).setLocation(2, row++).setSize(3, 1).getConstraints());

        // Conflict labels start in column 2, leaving column 1 under the icon empty.
        row = addConflictingRows(p, constraints.setInsets(1, INSET, 1, INSET).setFill(GridBagConstraints.BOTH, 1, 1), 2, row);

        JButton okButton = buildOkButton();
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, LARGE_INSET, LARGE_INSET));
        buttonPanel.add(okButton);
        buttonPanel.add(buildDiscardButton());
        buttonPanel.add(buildCancelButton());
        // The button panel starts at column 1 and spans four columns, covering the icon column and
        // all three label columns.
        p.add(buttonPanel, constraints.setInsets(LARGE_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET).setAnchor(GridBagConstraints.SOUTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setLocation(1, row).setSize(4, 1).setInsets(LARGE_INSET, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

        // Pressing Enter triggers Override through the root pane's default button.
        getRootPane().setDefaultButton(okButton);

        return p;
    }

    private JTextArea buildMessageArea()
    {
        JTextArea area = new JTextArea();
        area.setEditable(false);
        area.append("The following template matching criteria have been modified by another user:");
        area.setOpaque(false);
        return area;
    }

    /**
     * Returns the first free row after the labels; with two conflicting rows starting at row 2 it
     * fills rows 2 and 3 and returns 4.
     */
    private int addConflictingRows(JPanel panel, GridBagBuilder constraints, int col, int currentRow)
    {
        Collection<ManageTemplateRow> manageTemplateRows = mConflictingRows.values();
        for (ManageTemplateRow row : manageTemplateRows)
        {
            TemplateAssociation ta = row.getPreferenceObjects().getTemplateAssociation();

            // Insets are reset on every pass so each line keeps the same narrow spacing.
            constraints = constraints.setInsets(1, INSET, 1, INSET);
            panel.add(new JLabel(row.getTemplateName()), constraints.setLocation(col, currentRow).getConstraints());
            panel.add(new JLabel(ModalityRenderer.toString(ManageTemplateUtils.getModality(ta))), constraints.setLocation(col+1, currentRow).getConstraints());
            panel.add(new JLabel(ManageTemplateUtils.getProcedureDescription(ta)), constraints.setLocation(col+2, currentRow).getConstraints());

            currentRow++;
        }

        return currentRow;
    }

    private JButton buildOkButton()
    {
        JButton button = new JButton("Override");
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                ok();
            }
        });

        return button;
    }

    private Component buildDiscardButton()
    {
        JButton button = new JButton("Discard changes");
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                discard();
            }
        });

        return button;
    }

    private JButton buildCancelButton()
    {
        JButton button = new JButton("Cancel");
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                cancel();
            }
        });

        return button;
    }

    /**
     * Bound to the Override button as well as to the base dialog's ok handling.
     */
    @Override
    public void ok()
    {
        mAnswer = Answer.OVERRIDE;
        dispose();
    }

    final void discard()
    {
        mAnswer = Answer.DISCARD;
        dispose();
    }

    @Override
    public void cancel()
    {
        mAnswer = Answer.CANCEL;
        dispose();
    }

    /**
     * The owner only decides where the window is centred; the parent was fixed in the constructor.
     * Packing again picks up any layout change made since construction.
     */
    public Answer showDialog(EnhancedDialog owner)
    {
        pack();
        if (owner == null)
        {
            GuiUtilities.centerWindow(this);
        }
        else
        {
            GuiUtilities.centerWindowOnParent(owner, this);
        }
        setVisible(true);
        return mAnswer;
    }
}
