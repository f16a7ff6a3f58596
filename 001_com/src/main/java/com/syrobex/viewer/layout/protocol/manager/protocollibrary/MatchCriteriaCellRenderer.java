/*
 * Draws a StudyMatchCriteria cell as a panel of labels, choosing one of four layouts by the
 * column's GenericTableColumn identifier. The table must be a ProtocolExplorerTable, whose
 * matching rule type decides which clause lists appear: secondary clauses give procedure codes,
 * tertiary give USD body parts and details, and primary give study descriptions. In ALL mode every
 * column lays out the three lists in that order and fills the lists it does not own with blank
 * labels, so line n of one column lines up with line n of the others. Each render builds fresh
 * panels and may raise the row's height to fit them.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import DataModels.SearchFramework.Clause;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Layouts.ParagraphLayout;

import MelvaVo.SearchOperatorLabel;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingClauses;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleType;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class MatchCriteriaCellRenderer implements TableCellRenderer {

    /**
     * Any other column identifier throws IllegalStateException, and an identifier that is not a
     * GenericTableColumn fails the cast.
     */
    public Component getTableCellRendererComponent(JTable table, Object renderingValue, boolean isSelected, boolean hasFocus,
            int row, int column) {
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        GenericTableColumn columnType = (GenericTableColumn) tableColumn.getIdentifier();
        if (columnType == ProtocolLibraryColumns.studyDescriptionColumn) {
            return renderTermList(table, renderingValue, isSelected, row);
        } else if (columnType == ProtocolLibraryColumns.matchingRuleColumn) {
            return renderSummary(table, renderingValue, isSelected, row);
        } else if (columnType == ProtocolLibraryColumns.procedureCodeColumn) {
            return renderClauseList(table, renderingValue, isSelected, row);
        } else if (columnType == ProtocolLibraryColumns.uniformStudyDescriptorColumn) {
            return renderBodyPartList(table, renderingValue, isSelected, row);
        } else {
            throw new IllegalStateException("Renderer not applicable for the column " + columnType);
        }
    }

    /**
     * Writes one heading label per clause, so the heading column has as many lines as the data
     * columns. Example in ALL mode with 2 procedure codes, 1 USD clause and 3 descriptions: two
     * 'Procedure Code' lines, one 'USD' and three 'Study Description', six lines in all.
     */
    private Component renderSummary(JTable table, Object renderingValue, boolean isSelected, int row) {
        MatchingRuleType type = ((ProtocolExplorerTable) table).getMatchingRule();

        JPanel wrapper = createPanel(new ParagraphLayout(5, 2, 5, 5, 2, 2), isSelected, table);
        JPanel topPanel = createPanel(new GridBagLayout(), isSelected, table);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int columnCount = 0;

        StudyMatchCriteria criteria = (StudyMatchCriteria) renderingValue;
        int topInset = 0;
        // After the first group, topInset becomes 10 so the next group's first line is set apart.
        // It is set even when the group had no clauses.
        if (type == MatchingRuleType.ALL || type == MatchingRuleType.PROCEDURE_CODE) {
            int procedureCodeCellRows = criteria.getSecondaryMatch().getClauseList().size();
            columnCount = addRepeatedLabels(table, isSelected, topPanel, builder, columnCount, "Procedure Code",
                    procedureCodeCellRows, 0);
            topInset = 10;
        }

        if (type == MatchingRuleType.ALL || type == MatchingRuleType.USD) {
            int usdCellRows = criteria.getTertiaryMatch().getClauseList().size();
            columnCount = addRepeatedLabels(table, isSelected, topPanel, builder, columnCount, "USD", usdCellRows,
                    topInset);
            topInset = 10;
        }

        if (type == MatchingRuleType.ALL || type == MatchingRuleType.STUDY_DESCRIPTION) {
            int descriptionCellRows = criteria.getPrimaryMatch().getClauseList().size();
            addRepeatedLabels(table, isSelected, topPanel, builder, columnCount, "Study Description",
                    descriptionCellRows, topInset);
        }

        wrapper.add(topPanel, ParagraphLayout.NEW_LINE);
        // getRowHeight() is the table's default height, so the row never drops below it; each
        // column sets the height from its own panel only.
        table.setRowHeight(row, Math.max(table.getRowHeight(), wrapper.getPreferredSize().height));

        return wrapper;
    }

    private Component renderClauseList(JTable table, Object renderingValue, boolean isSelected, int row) {
        JPanel wrapper = createPanel(new ParagraphLayout(5, 2, 5, 5, 2, 2), isSelected, table);
        MatchingRuleType type = ((ProtocolExplorerTable) table).getMatchingRule();
        JPanel topPanel = createPanel(new GridBagLayout(), isSelected, table);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int columnCount = 0;

        StudyMatchCriteria criteria = (StudyMatchCriteria) renderingValue;
        // Procedure codes come first and are drawn in every mode, one per line in slot 0 with no
        // inset.
        Iterator iter2 = criteria.getSecondaryMatch().getClauseList().iterator();
        while (iter2.hasNext()) {
            Clause clause = (Clause) iter2.next();
            columnCount = addCellLabel(table, isSelected, topPanel, builder, 0, columnCount,
                    MatchingClauses.getProcedureCode(clause), new Insets(0, 0, 0, 0));
        }

        // Blank padding for the USD and description lines that the other columns draw, each group
        // starting with a top inset of 10.
        if (type == MatchingRuleType.ALL) {
            int usdCellRows = criteria.getTertiaryMatch().getClauseList().size();
            int descriptionCellRows = criteria.getPrimaryMatch().getClauseList().size();

            columnCount = addRepeatedLabels(table, isSelected, topPanel, builder, columnCount, " ", usdCellRows, 10);
            addRepeatedLabels(table, isSelected, topPanel, builder, columnCount, " ", descriptionCellRows, 10);
        }

        wrapper.add(topPanel, ParagraphLayout.NEW_LINE);
        table.setRowHeight(row, Math.max(table.getRowHeight(), wrapper.getPreferredSize().height));

        return wrapper;
    }

    private Component renderTermList(JTable table, Object renderingValue, boolean isSelected, int row) {
        JPanel wrapper = createPanel(new ParagraphLayout(5, 2, 5, 5, 2, 2), isSelected, table);
        MatchingRuleType type = ((ProtocolExplorerTable) table).getMatchingRule();
        JPanel topPanel = createPanel(new GridBagLayout(), isSelected, table);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int columnCount = 0;

        StudyMatchCriteria criteria = (StudyMatchCriteria) renderingValue;
        int topInset = 0;

        // Blank lines stand in for the procedure-code and USD groups, so the descriptions start on
        // the same line as in the summary column.
        if (type == MatchingRuleType.ALL) {
            int procedureCodeCellRows = criteria.getSecondaryMatch().getClauseList().size();
            int usdCellRows = criteria.getTertiaryMatch().getClauseList().size();

            columnCount = addRepeatedLabels(table, isSelected, topPanel, builder, columnCount, " ",
                    procedureCodeCellRows, 0);
            columnCount = addRepeatedLabels(table, isSelected, topPanel, builder, columnCount, " ", usdCellRows, 10);
            topInset = 10;
        }

        // Only the first term of each clause is shown: its operator label in slot 0 and its value
        // in quotes in slot 1, e.g. 'abc'. Both labels share one counter value, and only the
        // second call's return advances it. The inset applies to the first clause only.
        Iterator iter = criteria.getPrimaryMatch().getClauseList().iterator();
        while (iter.hasNext()) {
            Clause clause = (Clause) iter.next();
            addCellLabel(table, isSelected, topPanel, builder, 0, columnCount,
                    SearchOperatorLabel.labelFor(clause.getTerm(0).getOperator()), new Insets(topInset, 0, 0, 0));

            columnCount = addCellLabel(table, isSelected, topPanel, builder, 1, columnCount,
                    "'" + clause.getTerm(0).getValue() + "'", new Insets(topInset, 10, 0, 0));
            topInset = 0;
        }

        wrapper.add(topPanel, ParagraphLayout.NEW_LINE);
        table.setRowHeight(row, Math.max(table.getRowHeight(), wrapper.getPreferredSize().height));

        return wrapper;
    }

    private Component renderBodyPartList(JTable table, Object renderingValue, boolean isSelected, int row) {
        JPanel wrapper = createPanel(new ParagraphLayout(5, 2, 5, 5, 2, 2), isSelected, table);
        MatchingRuleType type = ((ProtocolExplorerTable) table).getMatchingRule();
        JPanel topPanel = createPanel(new GridBagLayout(), isSelected, table);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int columnCount = 0;

        StudyMatchCriteria criteria = (StudyMatchCriteria) renderingValue;

        int topInset = 0;

        // The procedure-code padding comes before the USD clauses, and the description padding
        // follows them.
        if (type == MatchingRuleType.ALL) {
            int procedureCodeCellRows = criteria.getSecondaryMatch().getClauseList().size();
            columnCount = addRepeatedLabels(table, isSelected, topPanel, builder, columnCount, " ",
                    procedureCodeCellRows, 0);
            topInset = 10;
        }

        Iterator iter = criteria.getTertiaryMatch().getClauseList().iterator();
        while (iter.hasNext()) {
            Clause clause = (Clause) iter.next();

            // A blank body-part or details string is shown as catch-all text instead of an empty
            // label.
            String bodyPartsString = MatchingClauses.getBodyParts(clause);
            if (StringCheck.isStringBlank(bodyPartsString)) {
                bodyPartsString = "All (Body Part(s))";
            }
            addCellLabel(table, isSelected, topPanel, builder, 0, columnCount, bodyPartsString,
                    new Insets(topInset, 0, 0, 0));

            // Each USD line holds three labels: body parts, a bar separator and details, in slots
            // 0, 1 and 2.
            addCellLabel(table, isSelected, topPanel, builder, 1, columnCount, "|", new Insets(topInset, 5, 0, 0));

            String detailsString = MatchingClauses.getDetails(clause);
            if (StringCheck.isStringBlank(detailsString)) {
                detailsString = "All (Details)";
            }
            columnCount = addCellLabel(table, isSelected, topPanel, builder, 2, columnCount, detailsString,
                    new Insets(topInset, 5, 0, 0));

            topInset = 0;
        }

        if (type == MatchingRuleType.ALL) {
            int descriptionCellRows = criteria.getPrimaryMatch().getClauseList().size();
            addRepeatedLabels(table, isSelected, topPanel, builder, columnCount, " ", descriptionCellRows, 10);
        }

        wrapper.add(topPanel, ParagraphLayout.NEW_LINE);
        table.setRowHeight(row, Math.max(table.getRowHeight(), wrapper.getPreferredSize().height));

        return wrapper;
    }

    /**
     * Adds rows labels with the same text in slot 0 on consecutive lines, giving the top inset to
     * the first one only, and returns the advanced counter. With rows 0 it adds nothing and
     * returns columnCount unchanged; e.g. counter 2 with rows 3 returns 5.
     */
    private int addRepeatedLabels(JTable table, boolean isSelected, JPanel topPanel, GridBagBuilder builder, int columnCount,
            String text, int rows, int topInset) {
        int result = columnCount;
        int inset = topInset;
        for (int i = 0; i < rows; i++) {
            result = addCellLabel(table, isSelected, topPanel, builder, 0, result, text, new Insets(inset, 0, 0, 0));
            inset = 0;
        }
        return result;
    }

    /**
     * Places one label with the first coordinate as the slot within a line and the second as the
     * line counter, using horizontal fill with weights 1.0 and 0.0. Returns the counter plus one,
     * which callers that add several labels to one line discard for all but the last.
     */
    private int addCellLabel(JTable table, boolean isSelected, JPanel topPanel, GridBagBuilder builder, int row,
            int columnCount, String text, Insets insets) {
        topPanel.add(
                createLabel(text, isSelected, table),
                builder.setLocation(row, columnCount++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                        .setInsets(insets.top, insets.left, insets.bottom, insets.right).getConstraints());
        return columnCount;
    }

    /**
     * Panels are opaque so the selection or normal background fills the whole cell behind the
     * labels.
     */
    private JPanel createPanel(LayoutManager layout, boolean isSelected, JTable table) {
        JPanel panel = new JPanel(layout);
        panel.setOpaque(true);
        if (isSelected) {
            panel.setBackground(table.getSelectionBackground());
        } else {
            panel.setBackground(table.getBackground());
        }
        return panel;
    }

    /**
     * Labels take the table's selection or normal colors to match the panel behind them.
     */
    private JLabel createLabel(String value, boolean isSelected, JTable table) {
        JLabel label = new JLabel(value);
        if (isSelected) {
            label.setForeground(table.getSelectionForeground());
            label.setBackground(table.getSelectionBackground());
        } else {
            label.setForeground(table.getForeground());
            label.setBackground(table.getBackground());
        }
        return label;
    }
}
