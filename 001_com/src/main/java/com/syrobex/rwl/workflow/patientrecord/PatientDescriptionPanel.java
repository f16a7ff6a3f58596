/*
 * Builds a Swing panel that stacks a patient demographic header above an extension area, and lets
 * a PatientRecordPanelExtender fill that area each time a patient is displayed. Both
 * displayPatient overloads update the demographic panel first. They then clear the extension area
 * and give the extender a fresh display container whose addComponent appends rows to it. Vertical
 * glue in the last grid row takes up spare height, so the two upper rows stay at the top.
 */
package com.syrobex.rwl.workflow.patientrecord;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.feature.PatientDescriptionDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PatientDescriptionPanel {

    private final PatientDemographicPanel mPatientDemographicPanel;
    private final PatientRecordPanelExtender mPatientRecordPanelExtender;
    /**
     * Shared by the outer panel and every display container created for it; its children are
     * replaced on each displayPatient call.
     */
    private final JComponent mExtensionContainer;
    private final JComponent mComponent;

    public PatientDescriptionPanel(boolean showRadioIncogPatientStatusIcon,
            PatientRecordPanelExtender patientRecordPanelExtender) {
        mPatientDemographicPanel = new PatientDemographicPanel(showRadioIncogPatientStatusIcon);
        mPatientRecordPanelExtender = patientRecordPanelExtender;

        // Needs a GridBagLayout because addComponent places children with GridBagConstraints.
        mExtensionContainer = new JPanel(new GridBagLayout());
        mExtensionContainer.setOpaque(false);

        mComponent = createPanel(mPatientDemographicPanel, mExtensionContainer);
    }

    private static JComponent createPanel(PatientDemographicPanel patientDemographicPanel,
            JComponent extensionContainer) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setOpaque(false);

        // Horizontal fill with weightx 1.0 and weighty 0.0 stretches the header and extension rows
        // to full width but gives them no extra height.
        GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        panel.add(patientDemographicPanel.getComponent(), builder.setLocation(0, 0).setInsets(0, 0, 5, 0)
                .getConstraints());
        panel.add(extensionContainer, builder.setLocation(0, 1).getConstraints());
        // The glue fills both ways with weighty 1.0, so it absorbs all remaining vertical space
        // below the two rows.
        panel.add(Box.createVerticalGlue(), builder.setLocation(0, 2).setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                .getConstraints());

        return panel;
    }

    public JComponent getComponent() {
        return mComponent;
    }

    public void displayPatient(String patientLastName, String patientFirstName, String patientId) {
        mPatientDemographicPanel.displayPatient(patientLastName, patientFirstName, patientId);
        // No order exists on this path, so the extender gets Optional.absent() and only the
        // patient id.
        extendPatientDescriptionDisplay(patientId, Optional.<WorklistOrder> absent());
    }

    public void displayPatient(WorklistOrder order) {
        mPatientDemographicPanel.displayPatient(order);
        // The patient id is read from the order's patient, and the order itself is passed on so
        // the extender can use it.
        extendPatientDescriptionDisplay(order.getPatient().getPatientId(), Optional.of(order));
    }

    private void extendPatientDescriptionDisplay(String patientId, Optional<WorklistOrder> order) {
        // Clearing first keeps components added for the previous patient from piling up under the
        // new ones.
        mExtensionContainer.removeAll();
        PatientDescriptionDisplayContainer displayContainer = createDisplayContainer(mExtensionContainer);
        mPatientRecordPanelExtender.extendPatientDescriptionDisplay(patientId, order, displayContainer);
        // The container's children changed, so revalidate recomputes the layout and repaint
        // redraws the area.
        mExtensionContainer.repaint();
        mExtensionContainer.revalidate();
    }

    private static PatientDescriptionDisplayContainer createDisplayContainer(final JComponent extensionContainer) {
        PatientDescriptionDisplayContainer displayContainer = new PatientDescriptionDisplayContainer() {
            @Override
            public void addComponent(JComponent component) {
                GridBagBuilder childBuilder = new GridBagBuilder();
                // RELATIVE as gridy puts each added component in the row below the previous one,
                // in call order, and BOTH fill with weights 1.0 shares spare space among them.
                extensionContainer.add(component, childBuilder.setLocation(0, GridBagConstraints.RELATIVE)
                        .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
            }
        };
        return displayContainer;
    }
}
