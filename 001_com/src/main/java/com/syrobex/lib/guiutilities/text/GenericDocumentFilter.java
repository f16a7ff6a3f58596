/*
 * Guards edits to a Swing document. Every insert is routed through replace, which admits the
 * change only if the acceptor approves the new text and the resulting length stays within the cap.
 * Otherwise it leaves the document untouched and calls the alerter. Removals are not overridden,
 * so they are not checked.
 */
package com.syrobex.lib.guiutilities.text;

import GuiUtilities.Util.Alerter;
import GuiUtilities.Util.DefaultAlerter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class GenericDocumentFilter extends DocumentFilter {
    private final int mMaximumLength;
    private final Acceptor mAcceptor;
    private final Alerter mAlerter;

    public GenericDocumentFilter(int maximumLength, Alerter alerter) {
        this(maximumLength, Acceptor.ACCEPT_ALL, alerter);
    }

    public GenericDocumentFilter(int maximumLength, Acceptor acceptor) {
        this(maximumLength, acceptor, new DefaultAlerter());
    }

    public GenericDocumentFilter(int maximumLength) {
        this(maximumLength, new DefaultAlerter());
    }

    public GenericDocumentFilter(Acceptor acceptor) {
        // A maximum of zero switches the length check off, so only the acceptor decides.
        this(0, acceptor);
    }

    public GenericDocumentFilter(int maximumLength, Acceptor acceptor, Alerter alerter) {
        mMaximumLength = maximumLength;
        mAcceptor = acceptor;
        mAlerter = alerter;
    }

    @Override
    public void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr)
            throws BadLocationException {
        // An insert is a replace of zero characters, so both paths share one check.
        replace(fb, offset, 0, string, attr);
    }

    @Override
    public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        int insertLength = text == null ? 0 : text.length();
        // Length after the edit: with 8 characters in the document, replacing 2 with 5 new ones
        // gives 8 - 2 + 5 = 11, which a cap of 10 rejects.
        int newLength = fb.getDocument().getLength() - length + insertLength;
        boolean maxLengthEnabled = mMaximumLength > 0;
        boolean exceedsMaxLength = newLength > mMaximumLength;

        // Only the inserted text is tested, not the whole resulting document; a result exactly
        // equal to the cap is still allowed.
        if (mAcceptor.accept(text) && !(maxLengthEnabled && exceedsMaxLength)) {
            super.replace(fb, offset, length, text, attrs);
        } else {
            mAlerter.alert();
        }
    }
}
