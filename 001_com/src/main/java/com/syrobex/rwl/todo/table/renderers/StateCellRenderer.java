/*
 * Renders a WorklistOrderState cell as a centred icon with no text and the state's description as
 * the tooltip. A predicate chosen at construction decides, state by state, whether the icon is
 * drawn. The default predicate accepts every state, and noRenderOrderStatePredicate builds one
 * that hides the icon for a single state.
 */
package com.syrobex.rwl.todo.table.renderers;

import com.google.common.base.Predicate;
import com.syrobex.rwl.util.WorklistOrderState;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class StateCellRenderer extends DefaultTableCellRenderer {
    /**
     * Returns true for any input, so the no-argument constructor draws every state's icon.
     */
    private static final Predicate ALWAYS_RENDER_ICON = new Predicate() {
        @Override
        public boolean apply(final Object o) {
            return true;
        }
    };

    private final Predicate mRenderOrderStateIconPredicate;

    public StateCellRenderer() {
        this(ALWAYS_RENDER_ICON);
    }

    public StateCellRenderer(final Predicate renderOrderStateFilterProvider) {
        mRenderOrderStateIconPredicate = renderOrderStateFilterProvider;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setText("");
        setHorizontalAlignment(SwingConstants.CENTER);

        WorklistOrderState orderState = (WorklistOrderState) value;
        setToolTipText(orderState.getDescription());
        // When the predicate rejects a state, the icon is set to null. This also clears an icon
        // left from the previous cell that this shared renderer painted. The tooltip is still set.
        setIcon(mRenderOrderStateIconPredicate.apply(orderState) ? orderState.getIcon() : null);

        return this;
    }

    public static Predicate noRenderOrderStatePredicate(final WorklistOrderState noRenderOrderState) {
        return new Predicate<WorklistOrderState>() {

            @Override
            public boolean apply(final WorklistOrderState input) {
                // The comparison is by reference, so only that exact instance loses its icon.
                // Every other state, and this state's tooltip, still render.
                return input != noRenderOrderState;
            }
        };
    }
}
