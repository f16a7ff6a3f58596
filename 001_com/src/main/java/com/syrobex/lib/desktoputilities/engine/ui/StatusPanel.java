/*
 * Builds a single-row strip that holds, in order, a stretching glue, the worklist size label, a
 * status label and a refresh button, each anchored east, and implements the status display
 * contract over them. Label text and icon changes are posted to the Swing event queue with
 * invokeLater. Enabling or disabling the refresh action happens directly on the calling thread.
 * After a successful search, a StatusRefresherTimer takes over the status label and keeps
 * rewriting it with the time since the last refresh, until stopSearch or searchFailed halts it.
 */
package com.syrobex.lib.desktoputilities.engine.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusPanel extends JPanel implements WorklistStatusDisplay {

    private static final Icon SEARCH_ERROR_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png", 14, 14);
    private static final Icon SEARCHING_ICON = DesktopUtilitiesGuiCache.loadImage("search.png", 14, 14);

    private Action mRefreshWorklistAction;
    /**
     * Package-private labels, both created in guiInit.
     */
    JLabel mStatusLabel;
    JLabel mWorklistSizeLabel;
    private final StatusRefresherTimer mSearchStatisticsTimer;

    public StatusPanel(Action refreshWorklistAction) {
        mRefreshWorklistAction = refreshWorklistAction;
        guiInit();
        // Must come after guiInit, because the timer needs the label that guiInit creates.
        // Swapping these two lines would hand the timer null.
        mSearchStatisticsTimer = new StatusRefresherTimer(mStatusLabel);
    }

    private void guiInit() {
        JButton refreshButton = new JButton(mRefreshWorklistAction);
        mStatusLabel = new JLabel("--");
        mWorklistSizeLabel = new JLabel("");

        setLayout(new GridBagLayout());
        GridBagBuilder gridBagBuilder = new GridBagBuilder().setSize(1, 1);
        // The glue gets fill BOTH and weight 1.0, so it absorbs the spare width and pushes the
        // labels and button toward the right edge.
        add(Box.createHorizontalGlue(),
                gridBagBuilder.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.EAST).setFill(
                        GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        add(mWorklistSizeLabel, gridBagBuilder.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(
                GridBagConstraints.EAST).setInsets(5, 0, 0, 5).getConstraints());
        add(mStatusLabel, gridBagBuilder.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(
                GridBagConstraints.EAST).setInsets(5, 0, 0, 5).getConstraints());
        add(refreshButton, gridBagBuilder.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.EAST).setInsets(
                5, 0, 0, 0).getConstraints());
    }

    public void setStatusMessage(final String statusMsg) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                mStatusLabel.setText(statusMsg);
            }
        });
    }

    private void setStatusIcon(final Icon icon) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                mStatusLabel.setIcon(icon);
            }
        });
    }

    public void setWorklistSize(final int worklistSize) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // Example: 12 shows "12 items in worklist. ". The trailing space separates it from
                // the status label.
                mWorklistSizeLabel.setText(worklistSize + " items in worklist. ");
            }
        });
    }

    public void searchStarted() {
        mRefreshWorklistAction.setEnabled(false);
        setStatusIcon(SEARCHING_ICON);
        setStatusMessage("Refreshing worklist...");
    }

    public void searchDone() {
        mRefreshWorklistAction.setEnabled(true);
        setStatusIcon(null);
        // Stopping and then restarting resets the last-refresh time to now, and the label at once
        // reads "Last refreshed a few secs ago."
        stopSearch();
        mSearchStatisticsTimer.startTimer();
    }

    public void searchFailed(String statusMsg) {
        mRefreshWorklistAction.setEnabled(true);
        setStatusMessage(statusMsg);
        // The failure message stays visible because the timer, which would otherwise overwrite it
        // every minute, is halted here.
        stopSearch();
        setStatusIcon(SEARCH_ERROR_ICON);
    }

    public void stopSearch() {
        mRefreshWorklistAction.setEnabled(true);
        mSearchStatisticsTimer.stopTimer();
    }

}
