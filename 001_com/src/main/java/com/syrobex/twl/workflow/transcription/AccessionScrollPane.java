package com.syrobex.twl.workflow.transcription;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * A JScrollpane with a fixed size to display a multi-line {@link Component}. The border is shown only while the
 * vertical scroll bar is visible.
 */
@SuppressWarnings("serial")
class AccessionScrollPane extends JScrollPane {

    final Border mDefaultBorder;

    /**
     * @param view
     *            the view component to be displayed
     */
    public AccessionScrollPane(Component view) {
        super(view);

        // show the border only while the vertical scroll bar is visible
        getVerticalScrollBar().addComponentListener(createComponentListener());

        // Scrolling one unit moves by one line of text at the current font height.
        final int minimumIncrementWhenScrolling = getFontMetrics(getFont()).getHeight();
        getVerticalScrollBar().setUnitIncrement(minimumIncrementWhenScrolling);

        // The default border is saved before it is removed. The listener restores it whenever the
        // vertical scroll bar becomes visible.
        mDefaultBorder = getBorder();
        setBorder(null);

        // magic numbers to make it look good
        Dimension d = new Dimension(120, 36);
        // The same size is used for preferred, minimum and maximum, so layouts cannot grow the
        // pane. Lists longer than about two lines scroll instead.
        setPreferredSize(d);
        setMinimumSize(d);
        setMaximumSize(d);

        // Only vertical scrolling is allowed. Long accession lists wrap or clip horizontally.
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    private ComponentListener createComponentListener() {
        return new ComponentAdapter() { // restore border when showing scrollbars
            @Override
            public void componentShown(ComponentEvent evt) {
                setBorder(mDefaultBorder);
            }

            @Override
            public void componentHidden(ComponentEvent evt) { // hide border
                setBorder(null);
            }
        };
    }
}
