package com.syrobex.lib.guiutilities.table.highlighters;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * A colour highlighter whose colours come from the theme or the preferences; the table calls
 * updateColors when they may have changed, such as after a theme change.
 */
public abstract class DynamicColorHighlighter extends ColorHighlighter {

    protected DynamicColorHighlighter(HighlightPredicate predicate) {
        super(predicate);
    }

    /**
     * Reads the colours again and sets them on this highlighter.
     */
    public abstract void updateColors();
}
