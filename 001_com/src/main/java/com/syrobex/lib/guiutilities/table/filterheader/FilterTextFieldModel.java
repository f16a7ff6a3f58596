/*
 * Tracks whether a text document holds a non-empty filter value, and derives from it whether to
 * show an active background and whether to show a hint. A document listener recomputes the status
 * on every edit and then notifies the single listener. The owning view reacts only once that
 * listener is set.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import StringUtilities.StringCheck;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class FilterTextFieldModel {

    private final boolean mShowHintWhenInactive;
    private final boolean mChangeBackgroundWhenActive;
    private final String mHintTip;
    private final Document mDocument;
    private boolean mHasFilterValue;
    private boolean mUseActiveBackgroundStatus;
    private FilterTextFieldListener mListener;
    
    public FilterTextFieldModel(Document document, boolean changeBackgroundWhenActive, boolean showHintWhenInactive, String hintTip) {
        mDocument = document;
        mChangeBackgroundWhenActive = changeBackgroundWhenActive;
        mShowHintWhenInactive = showHintWhenInactive;
        mHintTip = hintTip;
        // With both flags false, neither derived value can become true, so no listener is
        // attached.
        if (mShowHintWhenInactive || mChangeBackgroundWhenActive) {
            mDocument.addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent event) {
                    updateStatus();
                }
                public void insertUpdate(DocumentEvent event) {
                    updateStatus();
                }
                public void removeUpdate(DocumentEvent event) {
                    updateStatus();
                }
            });
        }
    }

    public void setListener(FilterTextFieldListener listener) {
        mListener = listener;
    }

    /**
     * Recomputes from the full document text rather than the event change, so inserts, removals
     * and attribute changes are handled alike.
     */
    final void updateStatus() {
        try {
            mHasFilterValue =  ! StringCheck.isStringEmpty(mDocument.getText(0, mDocument.getLength()));
        }
        catch (BadLocationException e) {
            e.printStackTrace();
            mHasFilterValue = false;
        }
        
        boolean shouldBeActive = mHasFilterValue && mChangeBackgroundWhenActive;
        setUseActiveBackgroundStatus(shouldBeActive);
    }

    private void setUseActiveBackgroundStatus(boolean active) {
        mUseActiveBackgroundStatus = active;
        // The listener is notified even when nothing changed, so every edit reaches the view.
        if (mListener != null) {
            mListener.statusChanged(this);
        }
    }

    public boolean useActiveBackground() {
        return mUseActiveBackgroundStatus;
    }
    
    /**
     * The hint shows only when the field is empty, hints are enabled and the hint text is not
     * blank.
     */
    public boolean shouldShowHint() {
        return ! mHasFilterValue && mShowHintWhenInactive && ! StringCheck.isStringBlank(mHintTip);
    }

    public String getHintTip() {
        return mHintTip;
    }

    
}
