/*
 * Swing dialog with one button per SpeechMike message, which feeds the chosen message to a
 * SpeechMikeCommandConverter so commands can be sent without the device. init creates the single
 * instance, stores the converter and installs an application-wide key listener. From then on,
 * pressing Ctrl+F11 shows or hides the dialog, and clicking a button passes its message to
 * handleSpeechMikeMessage.
 */
package com.syrobex.rwl.integration.speechmike;

import com.syrobex.lib.speechmike.SpeechMikeMessage;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingConstants;

/**
 * This class provides a dialog box with clickable buttons that signal SpeechMike commands.
 * It can be used when there is no SpeechMike device attached to the computer and it one still desires to test the interface.
 */
public class SpeechMikeInputDialog extends JDialog {

    private static final int SHOW_SPEECHMIKE_INPUT_DIALOG_KEY = KeyEvent.VK_F11;
    /**
     * Lazily created single instance, shared by getInstance and the key listener.
     */
    static SpeechMikeInputDialog mDialog;
    SpeechMikeCommandConverter mSpeechMikeCommandConverter;
    private boolean mIsEnabled;
    private AWTEventListener mGlobalKeyListener;

    private SpeechMikeInputDialog() {
        // The Frame cast picks the JDialog constructor with a Frame owner; a null owner lets Swing
        // use its shared hidden owner frame.
        super((Frame) null, "SpeechMike input device");
        initGui();
        mGlobalKeyListener = createGlobalKeyListener();
    }

    public static void init(SpeechMikeCommandConverter listener) {
        SpeechMikeInputDialog dialog = getInstance();
        dialog.setSpeechMikeListener(listener);
        dialog.setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Here enabled means the global key listener is installed; returning on an unchanged value
        // keeps additions and removals paired.
        if (enabled == mIsEnabled) {
            return;
        }
        if (enabled) {
            addGlobalKeyBinding();
        } else {
            removeGlobalKeyBinding();
        }
        mIsEnabled = enabled;
    }

    static SpeechMikeInputDialog getInstance() {
        if (mDialog == null) {
            mDialog = new SpeechMikeInputDialog();
        }
        return mDialog;
    }

    private void addGlobalKeyBinding() {
        // Removing first keeps exactly one registration; two would toggle visibility twice per
        // press and leave the dialog as it was.
        removeGlobalKeyBinding();
        Toolkit.getDefaultToolkit().addAWTEventListener(mGlobalKeyListener, AWTEvent.KEY_EVENT_MASK);
    }

    private void removeGlobalKeyBinding() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(mGlobalKeyListener);
    }

    private AWTEventListener createGlobalKeyListener() {
        return new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent e) {
                if (e.getID() != KeyEvent.KEY_PRESSED) {
                    return;
                }

                KeyEvent keyEvent = (KeyEvent) e;

                // getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+F11 or plain F11
                // is ignored.
                if (keyEvent.getKeyCode() == SHOW_SPEECHMIKE_INPUT_DIALOG_KEY && keyEvent.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    //ctrl+F11
                    getInstance().setVisible(!mDialog.isVisible());
                }
            }
        };
    }

    public void setSpeechMikeListener(SpeechMikeCommandConverter listener) {
        mSpeechMikeCommandConverter = listener;
    }

    private void initGui() {
        setBounds(200, 200, 300, 200);
        Collection<SpeechMikeMessage> values = SpeechMikeMessage.getSpeechmikeMessageList();
        Container contentPane = getContentPane();
        // One row per message in a single column; pack then replaces the 300 by 200 size with the
        // buttons' preferred size while keeping the 200,200 position.
        contentPane.setLayout(new GridLayout(values.size(), 1));
        for (SpeechMikeMessage speechMikeMessage : values) {
            contentPane.add(createButton(speechMikeMessage));
        }
        pack();
    }

    private Component createButton(final SpeechMikeMessage message) {
        // The label shows the friendly name, then the raw name in spaced parentheses, e.g. "Play (
        // P )" for friendly name Play and raw name P.
        JButton button = new JButton(message.getFriendlyCommandName() + " ( " + message.getRawName() + " )");
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the converter at click time, so a later setSpeechMikeListener redirects
                // every existing button.
                mSpeechMikeCommandConverter.handleSpeechMikeMessage(message);
            }
        });
        return button;
    }
}
