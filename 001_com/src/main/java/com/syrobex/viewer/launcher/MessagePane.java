/*
 * Holds one optional HTML message in a read-only, transparent, unfocusable text pane and notifies
 * listeners when it changes. A null message means cleared. setMessage skips all work when the text
 * is unchanged, while clearMessage always resets the pane and notifies. Listeners run over a copy
 * of the list, so a listener may register another during notification without disturbing the loop.
 */
package com.syrobex.viewer.launcher;

import MelvaVo.HyperlinkActivator;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextPane;

public class MessagePane {

    private final JTextPane pane = new JTextPane();
    private final List listeners = new ArrayList();
    private String message;

    public MessagePane() {
        pane.addHyperlinkListener(new HyperlinkActivator(Color.WHITE, Color.WHITE));
        pane.setContentType("text/html");
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setFocusable(false);

        // Starts cleared; no listener can be registered yet, so none is called.
        clearMessage();
    }

    public JComponent getComponent() {
        return pane;
    }

    public void setMessage(String message) {
        // Null is rejected; clearing goes through clearMessage.
        Preconditions.checkNotNull(message, "You probably meant to use clearMessage()");
        // Repeating the same text returns before any listener runs, so showing the same error
        // twice fires one notification.
        if (message.equals(this.message)) {
            return;
        }

        this.message = message;
        updatePane(message);
    }

    public void clearMessage() {
        message = null;
        updatePane(null);
    }

    public void addListener(MessageChangeListener listener) {
        listeners.add(listener);
    }

    public boolean isCleared() {
        return message == null;
    }

    private void updatePane(String text) {
        pane.setText(text);
        pane.setVisible(text != null);
        for (Iterator iterator = (new ArrayList(listeners)).iterator(); iterator.hasNext();) {
            MessageChangeListener listener = (MessageChangeListener) iterator.next();
            listener.onMessageChanged();
        }

        // The pane is left visible in every case, even after the message was cleared.
        pane.setVisible(true);
    }

}
