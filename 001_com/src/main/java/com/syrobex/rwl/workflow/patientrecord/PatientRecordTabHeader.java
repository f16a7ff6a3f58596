/*
 * Shows a closeable tab header whose label text comes from a DefaultTabHeaderModel title, so
 * calling setTitle re-renders the label through the model listener. A collapse flag picks between
 * the full title and only the text before the first comma. Highlighting is handled by a
 * highlighter that sets the cached icon on the tab component when highlighted and clears it
 * otherwise.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.lib.guiutilities.tab.CloseableTabHeader;
import com.syrobex.lib.guiutilities.tab.DefaultTabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel;
import com.syrobex.rwl.util.ui.GuiCache;

import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

class PatientRecordTabHeader extends CloseableTabHeader implements TabHeader {

    static final ImageIcon HIGHLIGHTED_TAB_ICON = GuiCache.loadImage("microphone2.png");
    private final DefaultTabHeaderModel mModel;

    private boolean mIsCollapsedToMinimumSize;

    public PatientRecordTabHeader(final JComponent aTargetComponent, final String aTabName, final Icon aTabIcon) {
        super(aTargetComponent, true, aTabName, aTabIcon, createTabHighlighter());
        // Registers the header on itself as a client property under TAB_HEADER_PROPERTY_KEY, so
        // anything holding the component can look the header object up.
        putClientProperty(TabHeader.TAB_HEADER_PROPERTY_KEY, this);
        mModel = new DefaultTabHeaderModel(aTabName);
        // Until the model first changes, the label shows the name given to the super constructor;
        // later title changes reach the label only through this listener.
        mModel.addModelListener(createModelListener());
    }

    private TabHeaderModel.TabHeaderModelListener createModelListener() {
        return new TabHeaderModel.TabHeaderModelListener() {

            @Override
            public void modelChanged() {
                updateLabel();

            }
        };
    }

    final void updateLabel() {
        // The collapse flag is read on every update, so a title change while collapsed still shows
        // only the short form.
        final String labelText = mIsCollapsedToMinimumSize ? buildMinimumLabel() : mModel.getTitle();
        getTabLabel().setText(labelText);
        getTabLabel().doLayout();
    }

    public void setTitle(final String aText) {
        mModel.setTitle(aText);
    }

    @Override
    public void collapseToMinimumSize() {
        mIsCollapsedToMinimumSize = true;
        updateLabel();
    }

    @Override
    public void expandToPreferredSize() {
        mIsCollapsedToMinimumSize = false;
        updateLabel();
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public TabHeaderModel getModel() {
        return mModel;
    }

    /**
     * Keeps the text before the first comma, for example "Doe, John, 1234" gives "Doe"; a title
     * without commas is one token and comes back whole.
     */
    private String buildMinimumLabel() {
        final String originalTabText = mModel.getTitle();
        final StringTokenizer tokenizer = new StringTokenizer(originalTabText, ",", false); //$NON-NLS-1$
        // No tokens means the title is empty or only commas, such as ",,", and the title is then
        // returned unchanged.
        if (tokenizer.countTokens() == 0) {
            return originalTabText;
        }
        final String patientName = tokenizer.nextToken();
        return patientName;
    }

    private static CloseableTabHeaderHighlighter createTabHighlighter() {
        return new CloseableTabHeaderHighlighter() {
            @Override
            public void applyTabHeaderParameters(final CloseableTabHeaderComponent aTabComponent, final boolean aIsHighlighted) {
                if (aIsHighlighted) {
                    aTabComponent.setIcon(HIGHLIGHTED_TAB_ICON);
                } else {
                    aTabComponent.setIcon(null);
                }
            }

            // Nothing to refresh here, because the icon is set directly in
            // applyTabHeaderParameters.
            @Override
            public void update() {
            }
        };
    }
}
