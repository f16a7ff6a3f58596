/*
 * A plain text document whose filter caps its length and screens each insert; without an acceptor,
 * only letters, digits and spaces get in.
 */
package com.syrobex.lib.guiutilities.text;

import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class FixedLengthPlainDocument extends PlainDocument {

    public FixedLengthPlainDocument(int maxLength, Acceptor acceptor) {
        setDocumentFilter(new GenericDocumentFilter(maxLength, acceptor));
    }

    public FixedLengthPlainDocument(int maxLength) {
        this(maxLength, Acceptor.ALPHA_NUMERIC_SPACE);
    }
}
