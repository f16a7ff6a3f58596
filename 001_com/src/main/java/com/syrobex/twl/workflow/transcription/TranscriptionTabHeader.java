/*
 * A closable tab header for a transcription panel whose visible text comes from a title model.
 * Title changes go to the model, whose listener re-renders the label. collapseToMinimumSize and
 * expandToPreferredSize flip a flag that chooses between the full title and its first
 * comma-separated part. The highlighter passed to the base class clears the header icon.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.lib.guiutilities.tab.CloseableTabHeader;
import com.syrobex.lib.guiutilities.tab.CloseableTabHeader.CloseableTabHeaderComponent;
import com.syrobex.lib.guiutilities.tab.CloseableTabHeader.CloseableTabHeaderHighlighter;
import com.syrobex.lib.guiutilities.tab.DefaultTabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel.TabHeaderModelListener;

import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A tab header for a transcription item.
 */
@SuppressWarnings("serial")
class TranscriptionTabHeader extends CloseableTabHeader implements TabHeader {
    
    private final DefaultTabHeaderModel mModel;
    /**
     * False by default, so the full title is shown until collapseToMinimumSize is called.
     */
    private boolean mIsCollapsedToMinimumSize;
    
    public TranscriptionTabHeader(TranscriptionPanel parentComponent, String label, Icon icon) {
        // The highlighter comes from a static method because it is an argument to the super
        // constructor, where instance members cannot yet be used.
        super(parentComponent, true, label, icon, createTabHighlighter());
        mModel = new DefaultTabHeaderModel(label);
        mModel.addModelListener(createModelListener());       
    }
    
    private TabHeaderModelListener createModelListener() {
        TabHeaderModelListener listener = new TabHeaderModelListener() {
            @Override
            public void modelChanged() {
                updateLabel();
            }
        };
        return listener;
    }
    
    final void updateLabel() {
        // Lays out the label again after setting the text, so its size follows the new title.
        String title = mIsCollapsedToMinimumSize ? buildMinimumLabel() : mModel.getTitle();
        getTabLabel().setText(title);
        getTabLabel().doLayout();
    }
    
    /**
     * The title goes only to the model; the label updates through the model listener registered in
     * the constructor.
     */
    public void setTitle(String title) {
        mModel.setTitle(title);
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
    
    private String buildMinimumLabel() {
        String title = mModel.getTitle();
        // Example: "MR Knee, MR Hip" gives "MR Knee", and spaces around the comma are not trimmed.
        // An empty title, or one made only of commas, has no tokens and is returned unchanged.
        StringTokenizer st = new StringTokenizer(title, ",", false);
        if (st.countTokens() == 0) {
            return title;
        }
        String newTitle = st.nextToken();
        return newTitle;
    }
    
    private static CloseableTabHeaderHighlighter createTabHighlighter() {
        return new CloseableTabHeaderHighlighter() {
            
            @Override
            public void applyTabHeaderParameters(CloseableTabHeaderComponent headerComponent, boolean isHighlighted) {
                // Clears the icon whatever isHighlighted is, so the icon passed to the constructor
                // is not kept once this is applied.
                headerComponent.setIcon(null); // don't use icon.
            }
            
            @Override
            public void update() {
            }
        };
    }
}
