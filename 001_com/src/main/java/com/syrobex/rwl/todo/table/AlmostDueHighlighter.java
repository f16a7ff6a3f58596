/*
 * Paints the due-in cell's background in the theme's warning colour when that row's due-in value
 * reports it is almost overdue. The predicate reads the value from the model column given to the
 * constructor and highlights only the cell in that same column.
 */
package com.syrobex.rwl.todo.table;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;
import com.syrobex.rwl.util.DueInObject;

import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class AlmostDueHighlighter extends DynamicColorHighlighter {

    public AlmostDueHighlighter(final int dueInColumnIndex) {
        super(dueInPredicate(dueInColumnIndex));
        // The colour is set once at construction; updateColors re-reads the theme colour and can
        // be called again later.
        updateColors();
    }

    @Override
    public void updateColors() {
        setBackground(SyrobexTheme.getDueInWarningColumnColor());
    }

    private static HighlightPredicate dueInPredicate(final int dueInColumnIndex) {

        return new HighlightPredicate() {

            public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
                // Converts the view column to a model index so the comparison with the model-based
                // dueInColumnIndex still holds when columns are moved or hidden.
                int columnIndex = adapter.viewToModel(adapter.column);
                DueInObject dueInObject = (DueInObject) adapter.getValue(dueInColumnIndex);
                // Rows with no due-in value are never highlighted.
                if (dueInObject == null) {
                    return false;
                }
                // Other cells of an almost-due row stay unhighlighted; only the due-in cell
                // changes colour.
                if (columnIndex == dueInColumnIndex) {
                    if (dueInObject.isAlmostOverdue()) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

}
