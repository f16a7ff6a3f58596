/*
 * Builds the History tab body for one order, stacking the reason for study above the relevant
 * clinical information in a GridBagLayout and skipping whichever text is blank.
 */
package com.syrobex.rwl.orderinfo;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.previewpanel.PreviewPanelUtils;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Shows information for the 'History' tab:
 * <ul>
 * <li>Reason For Study</li>
 * <li>Relevant Clinical Information</li>
 * </ul>
 */
public class OrderHistoryPanel extends JPanel {
    public OrderHistoryPanel(WorklistOrder order) {
        setLayout(new GridBagLayout());
        displayHistory(order);
    }

    /**
     * Clears earlier content first so the same panel can be refilled; a null order leaves it
     * empty.
     */
    public void displayHistory(WorklistOrder order) {
        removeAll();
        if (order == null) {
            return;
        }

        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST);
        int row = 0;
        PatientHistory history = PatientHistoryUtilities.extractHistory(order);
        // Only the reason for study has its newlines turned into <BR> tags. Rows advance only when
        // text is shown, so with a blank reason the clinical information lands on row 0. The
        // reason row fills both ways with vertical weight 1 and takes the spare height.
        row = addHistoryInfo(replaceNewLinesWithHTMLLineBreaks(history.getReasonForStudy()),
                builder.setFill(GridBagConstraints.BOTH, 1.0, 1.0), row);
        addHistoryInfo(history.getRelevantClinicalInfomation(), builder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0), row);
    }

    /**
     * Returns the next free row, or the same row when nothing was added.
     */
    private int addHistoryInfo(String historyText, GridBagBuilder builder, int row) {

        if (StringCheck.isStringBlank(historyText)) {
            return row;
        }
        add(PreviewPanelUtils.generateEditorPane(historyText), builder.setLocation(0, row).getConstraints());
        return ++row;
    }

    private static String replaceNewLinesWithHTMLLineBreaks(String original) {
        return original.replaceAll("\n", "<BR>");
    }
}
