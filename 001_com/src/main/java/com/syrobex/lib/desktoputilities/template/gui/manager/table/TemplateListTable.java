/*
 * A single-selection table of template items that highlights the row under the mouse and runs a
 * supplied action on double-click. Each instance passes the same preference key to GenericTable,
 * along with whatever preference node the caller gives, which may be null.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateListTableStructure.TemplateColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class TemplateListTable extends GenericTable<TemplateItem, TemplateColumn> {

    private static final String TEMPLATE_MANAGER_TABLE_PREFERENCE_KEY = "TemplateManagerTable";
    private static final Color ROLLOVER_BACKGROUND_COLOR = new Color(35, 35, 35);

    public TemplateListTable(TemplateListTableModel tableModel, TemplateListTableStructure tableStructure, PreferenceNodeInterface tablePreferences,
                             Action doubleClickAction) {
        super(tableModel, tableStructure, tablePreferences, TEMPLATE_MANAGER_TABLE_PREFERENCE_KEY, TemplateColumn.class);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        enableRowRollOver();
        addDoubleClickListener(doubleClickAction);
    }

    private void addDoubleClickListener(final Action doubleClickAction) {
        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Reacts on the second press of a double-click; a triple-click reports count 3 and
                // is ignored.
                if (e.getClickCount() != 2) {
                    return;
                }

                // No action runs unless an item is selected, and a disabled action is also
                // skipped.
                if (getSelectedItem() == null) {
                    return;
                }

                if (doubleClickAction.isEnabled()) {
                    // The event carries the mouse event's source and id but a null action command.
                    doubleClickAction.actionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
                }
            }
        });
    }

    private void enableRowRollOver() {
        setRolloverEnabled(true);
        // Paints the rollover row with a dark background; the null foreground leaves the text
        // color unchanged.
        ColorHighlighter rolloverHighlighter = new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW,
                                                                    ROLLOVER_BACKGROUND_COLOR, null);
        setHighlighters(rolloverHighlighter);
    }
}
