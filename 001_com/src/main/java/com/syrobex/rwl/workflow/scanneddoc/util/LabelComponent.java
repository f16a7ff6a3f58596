/*
 * Wraps a read-only, transparent text area that shows the given text in the given color and font.
 * Long lines wrap at word boundaries, so it behaves like a multi-line label.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class LabelComponent {

    private final JTextArea mTextArea;

    public LabelComponent(String text, Color color, Font font) {
        mTextArea = new JTextArea();
        mTextArea.setFont(font);
        mTextArea.setEditable(false);
        mTextArea.setOpaque(false);
        mTextArea.setForeground(color);
        mTextArea.setText(text);
        mTextArea.setLineWrap(true);
        mTextArea.setWrapStyleWord(true);
    }

    public JComponent getComponent() {
        return mTextArea;
    }
}
