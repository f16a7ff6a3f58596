/*
 * Keeps a label showing how long ago the last refresh happened, rewriting it every 60 seconds
 * through a Swing Timer. startTimer records the refresh time and writes the label immediately.
 * stopTimer only halts the ticks and leaves the last text in place.
 */
package com.syrobex.lib.desktoputilities.engine.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

import org.apache.commons.lang.time.DurationFormatUtils;

public class StatusRefresherTimer {

    /**
     * One minute, in milliseconds.
     */
    private static final int UPDATE_STATUS_INTERVAL = 60*1000;
    private final Timer mUpdateStatusLabelTimer;
    private final JLabel mStatusLabel;
    private long mLastRefresh;

    public StatusRefresherTimer(JLabel statusLabel) {
        mStatusLabel = statusLabel;
        mLastRefresh = System.currentTimeMillis();

        mUpdateStatusLabelTimer = new Timer(UPDATE_STATUS_INTERVAL, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateStatusLabel();
            }
        });
    }

    public void startTimer() {
        mLastRefresh = System.currentTimeMillis();
        mUpdateStatusLabelTimer.start();
        updateStatusLabel();
    }

    public void stopTimer() {
        mUpdateStatusLabelTimer.stop();
    }

    final void updateStatusLabel() {
        if (mLastRefresh > 0) {
            mStatusLabel.setText(getLastUpdateString());
        }
    }

    private String getLastUpdateString() {
        long elapsed = System.currentTimeMillis() - mLastRefresh;
        // Example: 30,000 ms elapsed returns the "few secs" text.
        if (elapsed < 50000) {
            return "Last refreshed a few secs ago.";
        }
        // once at least 55 seconds have elapsed, add 5 seconds before counting whole minutes
        String postTime = DurationFormatUtils.formatDuration(elapsed, "s");
        // With only "s" in the pattern, the count is total seconds, so any elapsed time of 55 s or
        // more gets 5 s added. Example: 115,000 ms reads as 115, becomes 120,000 ms, and formats
        // as 2 minutes. 52,000 ms is left alone and formats as 0.
        if (Integer.parseInt(postTime) >= 55) {
            elapsed += 5000;
        }
        String result = DurationFormatUtils.formatDuration(elapsed, "m");
        int time = Integer.parseInt(result);
        // Covers 0 and 1 minute, for example 52 s elapsed, so the text never says "0 mins".
        if (time <= 1) {
            return "Last refreshed 1 min ago.";
        }
        // Example: 300,000 ms plus 5,000 formats as 5, giving "Last refreshed 5 mins ago."
        return "Last refreshed " + time + " mins ago.";
    }
}
