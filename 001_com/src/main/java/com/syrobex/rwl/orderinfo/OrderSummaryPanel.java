/*
 * Builds the order summary card for a group of linked orders on a GridBagLayout. Row 0 holds a
 * procedure header spanning two columns, with the study date on the right and one title per
 * modality and study description. Row 1 holds two nested column panels: Referred By and accession
 * numbers on the left, Number of Images and Organization on the right. Row 2 gets a toolbar of the
 * caller's actions only when there are any. Most values come from the leading order, via
 * extractors paired with labels in FieldDescription objects and rendered by KeyValuePanelFactory;
 * the accession list draws on the linked orders.
 */
package com.syrobex.rwl.orderinfo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistOrder.OrderProperty;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrganizationMapConfiguration;
import com.syrobex.lib.desktoputilities.util.DateFormatter;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.orderlinking.ui.AccessionNumbersScrollPane;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.FieldDescription;
import com.syrobex.rwl.util.extractors.ModalityStudyDescriptionExtractor;
import com.syrobex.rwl.util.extractors.OrganizationNameExtractor;
import com.syrobex.rwl.util.extractors.RemoteImageCountOrderExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class OrderSummaryPanel extends JPanel {
    /**
     * Holds a private copy of the caller's list, so later changes to that list do not alter the
     * toolbar; each element must be an Action, or the cast in addButtonPanel fails.
     */
    private final List mToolbarActions;
    private OrganizationNameExtractor mOrganizationNameExtractor;

    public OrderSummaryPanel(
        LinkedOrders orders,
        List mToolbarActions,
        Hl7OrganizationMapConfiguration hl7OrganizationMapConfiguration,
        UiColorScheme mainColorScheme,
        UiColorScheme alternateColorScheme) {
        // Built once per panel from the HL7 organization map and reused for the Organization
        // field.
        this.mOrganizationNameExtractor = new OrganizationNameExtractor(hl7OrganizationMapConfiguration);
        this.mToolbarActions = new ArrayList(mToolbarActions);
        setLayout(new GridBagLayout());
        displayOrder(orders, mainColorScheme, alternateColorScheme);
    }

    /**
     * removeAll runs first so the grid starts empty. The procedure header is placed before the
     * fill switches to HORIZONTAL with horizontal weight 1 for the columns.
     */
    private void displayOrder(LinkedOrders orders, UiColorScheme mainColorScheme, UiColorScheme alternateColorScheme) {
        removeAll();
        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(
            GridBagConstraints.NONE, 0.0, 0.0);
        addProcedurePanel((WorklistOrder) orders.getLeadingOrder(), builder, mainColorScheme, alternateColorScheme);
        builder = builder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        addFirstColumn(orders, builder, mainColorScheme, alternateColorScheme);
        addSecondColumn((WorklistOrder) orders.getLeadingOrder(), builder, mainColorScheme, alternateColorScheme);
        if (!mToolbarActions.isEmpty()) {
            addButtonsToolbar(builder);
        }
    }

    private void addProcedurePanel(
        WorklistOrder order,
        GridBagBuilder builder,
        UiColorScheme mainColorScheme,
        UiColorScheme alternateColorScheme) {
        add(createProcedurePanel(order, mainColorScheme, alternateColorScheme), builder.setLocation(0, 0).setFill(
            GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(2, 1).getConstraints());
    }

    private void addFirstColumn(
        LinkedOrders orders,
        GridBagBuilder builder,
        UiColorScheme mainColorScheme,
        UiColorScheme alternateColorScheme) {
        int row = 0;
        // The column panel sits at grid cell (0, 1) of this panel, and rows inside it count from 0
        // on their own.
        final JPanel column = createMetaKeyValuePanel(/* colIndex= */0, builder);
        column.add(
            buildKeyValuePanel(new FieldDescription(new ReferringDoctorInfoExtractor(), "Referred By"),
                (WorklistOrder) orders.getLeadingOrder(), mainColorScheme, alternateColorScheme), builder.setLocation(0, row++)
                .getConstraints());

        column.add(createAccessionNumbersPanel(orders),
            builder.setLocation(0, row++).setSize(1, 2).getConstraints()
        );
        // The strut goes on this panel rather than in the column, at row 2 after the two
        // increments, which holds column 0 at least 200 pixels wide.
        add(Box.createHorizontalStrut(200), builder.setLocation(0, row++).setSize(1, 1).getConstraints());
    }

    private void addSecondColumn(
        WorklistOrder order,
        GridBagBuilder builder,
        UiColorScheme mainColorScheme,
        UiColorScheme alternateColorScheme) {
        int row = 0;
        JPanel column = createMetaKeyValuePanel(/* colIndex= */1, builder);
        column.add(
            buildKeyValuePanel(
                new FieldDescription(new RemoteImageCountOrderExtractor(), "Number of Images"),
                order,
                mainColorScheme,
                alternateColorScheme), builder.setLocation(0, row++).getConstraints());
        column.add(buildKeyValuePanel(
            new FieldDescription(mOrganizationNameExtractor, "Organization"),
            order,
            mainColorScheme,
            alternateColorScheme), builder.setLocation(0, row++).getConstraints());
    }

    private void addButtonsToolbar(GridBagBuilder builder) {
        // Places the toolbar at row 2, below the two column panels on row 1.
        addButtonPanel(builder.setLocation(0, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).setSize(0, 0));
    }

    /**
     * Adds an empty transparent GridBag panel to this panel at (colIndex, 1) and returns it for
     * the caller to fill, so both columns share row 1 with equal horizontal weight.
     */
    private JPanel createMetaKeyValuePanel(int colIndex, GridBagBuilder gridBagBuilder) {
        JPanel column = new JPanel();
        column.setOpaque(false);
        column.setLayout(new GridBagLayout());
        add(column, gridBagBuilder.setLocation(colIndex, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D).setSize(
            1, 1).getConstraints());
        return column;
    }

    private void addButtonPanel(GridBagBuilder gridBagBuilder) {
        JToolBar buttonToolbar = new JToolBar(SwingConstants.HORIZONTAL);
        buttonToolbar.setFloatable(false);
        buttonToolbar.setOpaque(false);
        for (Object arrowText : mToolbarActions) {
            buttonToolbar.add((Action)arrowText);
        }
        add(buttonToolbar, gridBagBuilder.getConstraints());
    }

    /**
     * Extracts the field's value from the order as a string and pairs it with the field's label.
     */
    private static JPanel buildKeyValuePanel(
        FieldDescription fieldDescription,
        WorklistOrder order,
        UiColorScheme colorScheme,
        UiColorScheme alternateColorScheme) {
        return KeyValuePanelFactory.buildKeyValuePanel(fieldDescription.getLabel(), fieldDescription
            .extractStringValue(order), colorScheme, alternateColorScheme, false);
    }

    /**
     * Returns an empty transparent panel when the order's requested procedures are null or empty.
     * Otherwise the date sits at column 2 of row 0, anchored north-east with horizontal weight 1
     * so it is pushed right, while the titles stack in column 0 from row 0. For two descriptions,
     * the titles fill rows 0 and 1 and a 15-pixel strut takes row 2.
     */
    private static JPanel createProcedurePanel(
        WorklistOrder order,
        UiColorScheme mainColorScheme,
        UiColorScheme alternateColorScheme) {
        int row = 0;
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(
            GridBagConstraints.NONE, 0.0, 0.0);
        Collection requestedProcedures = order.getRequestedProcedures();
        if (requestedProcedures != null && requestedProcedures.size() != 0) {
            panel.add(
                KeyValuePanelFactory.buildKeyValuePanel("",
                    DateFormatter.formatDateTime(WorklistOrderUtils.getOrderStudyDate(order), false), mainColorScheme, alternateColorScheme,
                    false),
                builder.setLocation(2, row).setInsets(1, 8, 0, 0).setAnchor(GridBagConstraints.NORTHEAST).setFill(
                    GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
            Iterator iterator = ModalityStudyDescriptionExtractor.extractModalityStudyDescriptions(order).iterator();
            while (iterator.hasNext()) {
                String procedureTitle = (String)iterator.next();
                Component title = KeyValuePanelFactory.buildTitlePanel(procedureTitle, mainColorScheme, alternateColorScheme);
                panel.add(title, builder.setLocation(0, row++).getConstraints());
            }
            Component spacer = Box.createVerticalStrut(15);
            panel.add(spacer, builder.setLocation(0, row++).getConstraints());
            return panel;
        }
        return panel;
    }

    /**
     * Adapts one order property into an extractor that calls order.getProperty on every
     * extraction, so nothing is cached.
     */
    static WorklistOrderExtractor buildOrderPropertyExtractor(final OrderProperty property) {
        return new WorklistOrderExtractor() {
            @Override public Object extractValue(WorklistOrder order) {
                return order.getProperty(property);
            }
        };
    }

    private static JPanel createAccessionNumbersPanel(LinkedOrders orders) {
        // The label counts all orders: singular only when there is exactly one, plural otherwise,
        // including zero.
        String label = (orders.getAllOrders().size() == 1) ? "Accession Number" : "Accession Numbers";
        AccessionNumbersScrollPane accessionsScrollPane = new AccessionNumbersScrollPane();
        JPanel accessionPanel = AccessionNumbersScrollPane.createAccessionNumberPanel(accessionsScrollPane, label);
        // Accession numbers come from getLinkedOrders, while the leading order's number is passed
        // on its own; ImmutableSet.copyOf drops duplicates, keeps first-seen order and throws on a
        // null element.
        List accessions = CollectionUtilities.collect(orders.getLinkedOrders(), WorklistOrderUtils.EXTRACT_ACCESSION_NUMBER);
        accessionsScrollPane.setAccessionNumbers(((WorklistOrder) orders.getLeadingOrder()).getAccessionNumber(), ImmutableSet
            .copyOf(accessions));
        return accessionPanel;
    }

    /**
     * Gives the referring doctor as a title-cased name, followed by the phone number in
     * parentheses when one is present.
     */
    public static class ReferringDoctorInfoExtractor implements WorklistOrderExtractor {
        /**
         * Both property extractors are built once per extractor instance and read the order on
         * each call.
         */
        WorklistOrderExtractor mReferringDoctorPhoneNumberExtractor = buildOrderPropertyExtractor(WorklistOrder.ReferringDoctorPhoneNumber);
        WorklistOrderExtractor mReferringDoctorNameExtractor = buildOrderPropertyExtractor(WorklistOrder.ReferringDoctor);

        @Override
        public String extractValue(WorklistOrder order) {
            WorklistPersonName name = (WorklistPersonName) mReferringDoctorNameExtractor.extractValue(order);
            // A missing name means no value at all, even when a phone number exists.
            if (name == null) {
                return null;
            }
            String refDoctorName = ExtractorUtilities.toTitleCase(name);
            String refDoctorInfo = (String) mReferringDoctorPhoneNumberExtractor.extractValue(order);
            // For a title-cased name N and phone P the result is "N (P)"; without a phone it is
            // just N.
            if (refDoctorInfo != null) {
                refDoctorInfo = refDoctorName + " (" + refDoctorInfo + ")";
            } else {
                refDoctorInfo = refDoctorName;
            }
            return refDoctorInfo;
        }
    }
}
