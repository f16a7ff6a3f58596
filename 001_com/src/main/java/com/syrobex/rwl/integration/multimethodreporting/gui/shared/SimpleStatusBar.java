/*
 * Shows plain, animated or error status text on one JLabel. setText, setError and clear each hand
 * their work to the event dispatch thread through invokeNowOrLater, and each starts from a clear.
 * Clearing stops the shared timer and resets the label's icon, colour and text. dotifyMessage
 * swaps in a repeating one-second timer that cycles trailing dots, and that timer runs until the
 * next clear. setToolTipText does not switch threads and must be called on the dispatch thread.
 */
package com.syrobex.rwl.integration.multimethodreporting.gui.shared;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.rwl.integration.multimethodreporting.external.StatusBar;
import StringUtilities.StringCheck;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

/** Simple implementation of {@link StatusBar} */
public class SimpleStatusBar implements StatusBar {

    private static final int TIMER_DELAY_REPEAT_MS = 1000;
    private static final int ICON_SIZE_PX = 14;
    static final Icon ERROR_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png", ICON_SIZE_PX, ICON_SIZE_PX);

    final JLabel mStatusBarLabel;
    /**
     * Starts as a zero-delay timer with no listener, so clear can call stop before any animation
     * exists. After that it is replaced on each dotify.
     */
    Timer mTimer;

    /**
     * Constructs a SimpleStatusBar for the provided statusBar JLabel.
     */
    public SimpleStatusBar(final JLabel statusBarLabel) {
        mStatusBarLabel = statusBarLabel;
        mTimer = new Timer(0, null);
        // The label starts blank, with no icon and the default colour.
        clear();
    }

    @Override
    public void setText(final String text, final boolean dotify) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {

            @Override
            public void run() {
                clear();
                if (dotify) {
                    // Runs inside the runnable, so the timer is created and started on the
                    // dispatch thread after clear has stopped the old one.
                    dotifyMessage(text);
                } else {
                    mStatusBarLabel.setText(text);
                }
            }
        });
    }

    @Override
    public void setError(final String message) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {

            @Override
            public void run() {
                clear();
                mStatusBarLabel.setIcon(ERROR_ICON);
                mStatusBarLabel.setForeground(Color.RED);
                // A null or blank message is shown as a single space, the same text clear leaves.
                mStatusBarLabel.setText(StringCheck.isStringBlank(message) ? " " : message);
            }
        });
    }

    @Override
    public void clear() {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {

            @Override
            public void run() {
                mTimer.stop();
                mStatusBarLabel.setIcon(null);
                mStatusBarLabel.setForeground(null);
                mStatusBarLabel.setText(" ");
            }
        });
    }

    final void dotifyMessage(final String originalText) {
        // The old timer is stopped first so that only one timer ever writes to the label.
        mTimer.stop();
        mTimer = new Timer(TIMER_DELAY_REPEAT_MS, new ActionListener() {

            private int mCount = 1;

            @Override
            public void actionPerformed(final ActionEvent event) {
                String dots = " ";
                // mCount % 4 gives the number of dots. Ticks with counts 1, 2, 3, 4, 5 show " .",
                // " ..", " ...", " " and " ." again. Only the timer sets the text, so the label
                // stays blank until the first tick, one second after start.
                for (int i = 0; i < mCount % 4; i++) {
                    dots += ".";
                }
                mStatusBarLabel.setText(originalText + dots);
                mCount++;
            }
        });
        mTimer.setRepeats(true);
        mTimer.start();
    }

    @Override
    public void setToolTipText(final String toolTipText) {
        // Unlike the other setters this one does not hop threads. It only checks that the caller
        // is on the dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        mStatusBarLabel.setToolTipText(toolTipText);
    }
}
