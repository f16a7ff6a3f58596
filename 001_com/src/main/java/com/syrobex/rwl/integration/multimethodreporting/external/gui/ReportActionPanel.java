/*
 * Lays out the report action buttons in one row and pushes them to the right with a glue cell at
 * column 0. The sign button is always added. Save draft and send to transcriptionist are added
 * only when their actions are non-null, each preceded by a 40-pixel strut. With all three actions,
 * columns run: 0 glue, 1 sign, 2 strut, 3 save draft, 4 strut, 5 send. With only send, they run: 0
 * glue, 1 sign, 2 strut, 3 send.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ReportActionPanel {

    private final Action mSignAction;
    private final Action mSendToTranscriptionistAction;
    private final Action mSaveDraftAction;

    public ReportActionPanel(Action sendToTranscriptionistAction, Action signAction, Action saveDraftAction) {
        mSendToTranscriptionistAction = sendToTranscriptionistAction;
        mSignAction = signAction;
        mSaveDraftAction = saveDraftAction;
    }

    public JPanel getComponent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder layout = new GridBagBuilder();
        int y = 0;
        int x = 0;
        // The glue has horizontal weight 1 and absorbs the row's spare width, which keeps the
        // buttons right-aligned.
        panel.add(Box.createHorizontalGlue(), layout.setFill(1, 1, 0).setLocation(x++, y).getConstraints());
        addButton(panel, layout, x++, y, mSignAction);
        if (mSaveDraftAction != null) {
            addSpacer(panel, layout, x++, y);
            addButton(panel, layout, x++, y, mSaveDraftAction);
        }

        if (mSendToTranscriptionistAction != null) {
            addSpacer(panel, layout, x++, y);
            addButton(panel, layout, x++, y, mSendToTranscriptionistAction);
        }
        return panel;
    }

    private void addSpacer(JPanel panel, GridBagBuilder layout, int x, int y) {
        panel.add(Box.createHorizontalStrut(40), layout.setLocation(x, y).getConstraints());
    }

    private static void addButton(JPanel panel, GridBagBuilder layout, int x, int y, Action action) {
        panel.add(new JButton(action), layout.setLocation(x, y).getConstraints());
    }

}
