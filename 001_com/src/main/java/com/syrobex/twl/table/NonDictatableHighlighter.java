/*
 * Highlights worklist table rows whose item could not be transcribed by the given user, judged
 * against the local transcription state tracker. Matching rows get an italic font and the theme's
 * non-dictatable foreground color.
 */
package com.syrobex.twl.table;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

import java.awt.Component;
import java.awt.Font;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class NonDictatableHighlighter extends DynamicColorHighlighter {
    public NonDictatableHighlighter(String username, LocalTranscriptionStateTracker tracker) {
        super(createPredicate(username, tracker));
        // Sets the initial foreground here; later calls to updateColors re-read the theme color.
        updateColors();
    }


    @Override
    protected Component doHighlight(Component component, ComponentAdapter adapter) {
        // Italic is applied before the superclass runs, so both the font and the color change
        // reach the returned component.
        component.setFont(component.getFont().deriveFont(Font.ITALIC));
        return super.doHighlight(component, adapter);
    }

    @Override
    public void updateColors() {
        setForeground(SyrobexTheme.getNonDictatableHighlighterColor());
    }

    private static HighlightPredicate createPredicate(final String username,
                                                      final LocalTranscriptionStateTracker tracker) {
        return new HighlightPredicate() {
            @Override
            public boolean isHighlighted(Component component, ComponentAdapter adapter) {
                // The predicate assumes it is installed on a ToTranscribeTable; on any other
                // component the cast throws.
                ToTranscribeTable table = (ToTranscribeTable) adapter.getComponent();
                // adapter.row is a view index, so it is converted to a model index before the
                // lookup. Without this, sorting or filtering would check the wrong item.
                TranscriptionistWorklistItem worklistItem = table.getModel().getWorklistItem(table.convertRowIndexToModel(adapter.row));
                return !TranscriptionistWorklistItemUtils.couldBeTranscribable(worklistItem, tracker, username);
            }
        };
    }
}
