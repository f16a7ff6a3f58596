/*
 * Colours a table cell when it lies in the priority column and holds the given priority key,
 * taking foreground and background from two colour providers. The predicate is built by a static
 * method, because it must exist before the superclass constructor runs. Colours are read once at
 * construction and again on each updateColors call.
 */
package com.syrobex.lib.desktoputilities.table;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.guiutilities.color.ColorProvider;
import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;

import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class PriorityHighlighter extends DynamicColorHighlighter {

    private final ColorProvider mBackgroundColorProvider;
    private final ColorProvider mForegroundColorProvider;

    public PriorityHighlighter(final int priorityColumnIndex, final WorklistPropertyKey priorityKey, ColorProvider foregroundProvider, ColorProvider backgroundProvider) {
        super(priorityPredicate(priorityColumnIndex, priorityKey));

        // Runs after super() has already taken the predicate; updateColors below and every later
        // call dereference both providers.
        if (backgroundProvider == null || foregroundProvider == null) {
            throw new NullPointerException("Color providers must not be null!");
        }

        mBackgroundColorProvider = backgroundProvider;
        mForegroundColorProvider = foregroundProvider;

        updateColors();
    }

    @Override
    public void updateColors() {
        setBackground(mBackgroundColorProvider.getColor());
        setForeground(mForegroundColorProvider.getColor());
    }

    /**
     * Highlights the priority column cell when its value equals the given priority key.
     */
    private static HighlightPredicate priorityPredicate(final int priorityColumnIndex, final WorklistPropertyKey priorityKey) {
        return new HighlightPredicate() {

            public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
                // adapter.column is a view index, so it is converted to a model index before
                // comparing, which keeps the match correct when columns are reordered. For
                // example, priority at model index 3 shown at view index 0 gives viewToModel(0) =
                // 3, a match.
                if (adapter.viewToModel(adapter.column) == priorityColumnIndex) {
                    return priorityKey.equals(adapter.getValue(priorityColumnIndex));
                }
                return false;
            }
        };
    }
}
