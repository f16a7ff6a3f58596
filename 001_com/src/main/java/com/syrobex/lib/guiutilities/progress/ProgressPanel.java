/*
 * Builds a Swing panel that shows the progress of a task: an overall task label with an icon, a
 * progress bar, a status line for the current subtask, and a Cancel button when a cancel listener
 * is supplied. Callers place it using getPanel. The setters hand their work to the event thread
 * through EventQueueUtilities, while advanceMeter always queues it with invokeLater. The status
 * line is hidden whenever the bar is indeterminate. The constructor must build the layout before
 * it syncs that visibility, because the bar only exists once createMainPanel has run.
 */
package com.syrobex.lib.guiutilities.progress;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.text.View;

/**
 * A panel for showing the progress of a task.
 */
public class ProgressPanel implements ProgressMeter {
    /**
     * Fixed bar height in pixels, applied to both the preferred and the minimum size, so the bar
     * keeps the same height however the panel is resized.
     */
    private static final int PROGRESS_BAR_HEIGHT = 20;
    private final JPanel mContainer;

    /** Icon displayed next to the label identifying the operation. */
    private final ImageIcon mLabelIcon;

    /*pkg*/final JLabel mOverallTaskLabel;

    /** Label identifying the subtask currently being performed. */
    /*pkg*/final JLabel mCurrentTaskStatusLabel;

    /*pkg*/JProgressBar mProgressBar;

    private final boolean mIsCancellable;
    private final ActionListener mCancelActionListener;

    /*pkg*/JButton mCancelButton;

    public ProgressPanel(ImageIcon progressIcon, String initialTaskName, ActionListener cancelActionListener) {
        super();
        mCancelActionListener = cancelActionListener;
        // A null listener means no Cancel button is created and mCancelButton stays null, which is
        // why disableCancelButton checks for null.
        mIsCancellable = mCancelActionListener != null;
        mContainer = new JPanel();
        mLabelIcon = progressIcon;
        mCurrentTaskStatusLabel = new JLabel("Current task status");
        mOverallTaskLabel = new HtmlLabel(initialTaskName, mLabelIcon, SwingConstants.CENTER);
        // This must run first: updateTaskStatusVisibility reads mProgressBar, which is only
        // assigned inside createMainPanel, so swapping the two calls would throw a
        // NullPointerException.
        guiInit();
        updateTaskStatusVisibility();
    }

    /**
     * Increment the progressbar a percentage of the way complete.
     * This method is thread safe
     * @param percentComplete - a number ranging from 0-1
     */
    @Override
    public void advanceMeter(final double percentComplete) {
        // This is always queued rather than run in place, so a value set here reaches the bar only
        // after work already on the event queue.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Maps the 0 to 1 fraction onto the bar's 0 to 100 range, for example 0.456 gives
                // 45.6, rounded to 46, shown as "46%"; the text shows the computed number even if
                // the input falls outside 0 to 1.
                int percentValue = (int) Math.round(percentComplete * 100);
                mProgressBar.setValue(percentValue);
                mProgressBar.setString(percentValue + "%");
            }
        });
    }

    /**
     * Sets the label identifying what task is currently being performed.
     * This method is thread safe.
     * @param taskName the display name of the task currently being performed.
     */
    public void setTaskText(final String taskName) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                mCurrentTaskStatusLabel.setText(taskName);
                updateTaskStatusVisibility();
            }
        });
    }

    public JPanel getPanel() {
        return mContainer;
    }

    public void setIndeterminate(final boolean indeterminate) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setIndeterminate(indeterminate);
                mProgressBar.setStringPainted(!indeterminate); //when indeterminate, we can't fill in the %
                updateTaskStatusVisibility();
            }
        });
    }

    public void setGlobalTaskName(final String taskName) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                mOverallTaskLabel.setText(taskName);
            }
        });
    }

    public void disableCancelButton() {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                if (null != mCancelButton) {
                    mCancelButton.setEnabled(false);
                }
            }
        });
    }

    private void guiInit() {
        mContainer.setLayout(new BorderLayout());
        mContainer.add(createMainPanel(), BorderLayout.CENTER);
    }

    /**
     * Conditionally show or hide the task label string.
     */
    /*pkg*/final void updateTaskStatusVisibility() {
        // The status line is shown only while the bar is determinate, so the constructor,
        // setTaskText and setIndeterminate each call this after changing state.
        mCurrentTaskStatusLabel.setVisible(!mProgressBar.isIndeterminate());
    }

    private JPanel createMainPanel() {
        JPanel pnlDetails = new JPanel(new GridBagLayout());
        mProgressBar = new JProgressBar(0, 100);
        mProgressBar.setStringPainted(true);
        // Keeps the bar's natural preferred width and overrides only the height.
        mProgressBar.setPreferredSize(new Dimension((int) mProgressBar.getPreferredSize().getWidth(), PROGRESS_BAR_HEIGHT));
        mProgressBar.setMinimumSize(new Dimension(0, PROGRESS_BAR_HEIGHT));

        int y = 0;

        GridBagBuilder gridBagBuilder = new GridBagBuilder();
        // Each add takes the next row in a single column: title, bar, status line, cancel slot,
        // glue. The title and the glue both have vertical weight 1.0, so they share any extra
        // height.
        pnlDetails.add(mOverallTaskLabel, gridBagBuilder.setLocation(0, y++).setInsets(8, 8, 8, 8).setAnchor(
                GridBagConstraints.NORTH).setFill(GridBagConstraints.BOTH, 1.0d, 1.0d).getConstraints());
        pnlDetails.add(mProgressBar, gridBagBuilder.setLocation(0, y++).setInsets(5, 12, 0, 12).setAnchor(
                GridBagConstraints.NORTH).setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d).getConstraints());
        pnlDetails.add(mCurrentTaskStatusLabel, gridBagBuilder.setLocation(0, y++).setInsets(6, 12, 0, 5).setAnchor(
                GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d).getConstraints());
        pnlDetails.add(createCancelComponent(), gridBagBuilder.setLocation(0, y++).setInsets(10, 2, 6, 2).setAnchor(
                GridBagConstraints.SOUTH).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        Component glue = Box.createVerticalGlue();
        pnlDetails.add(glue, gridBagBuilder.setLocation(0, y++).setAnchor(GridBagConstraints.SOUTH).setFill(
                GridBagConstraints.VERTICAL, 0d, 1d).getConstraints());
        return pnlDetails;
    }

    private JComponent createCancelComponent() {
        if (!mIsCancellable) {
            // An empty panel fills the cancel row, so the grid keeps the same five rows whether or
            // not a Cancel button exists.
            return new JPanel();
        }

        mCancelButton = new JButton("Cancel");
        mCancelButton.addActionListener(mCancelActionListener);
        return mCancelButton;
    }

    /**
     * A label whose preferred height follows its HTML content at the current width.
     */
    static class HtmlLabel extends JLabel {
        public HtmlLabel(String initialText, Icon labelIcon, int labelAlignment) {
            super(initialText, labelIcon, labelAlignment);
            // Gives the label an initial height taken from its content, using the HTML-aware
            // getPreferredSize below.
            setSize(getSize().width, getPreferredSize().height);
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            // Swing stores a rendering View under the "html" client property only when the text is
            // HTML, so plain text falls back to the normal preferred size.
            View v = (View) getClientProperty("html");
            if (null == v) {
                return dim;
            }
            // Fixing the width to the label's current width lets the view wrap its lines, then the
            // height is rounded up, for example a span of 37.2 becomes 38.
            v.setSize(getWidth(), 0);
            float h = v.getPreferredSpan(View.Y_AXIS);
            dim = new Dimension(dim.width, (int) Math.ceil(h));
            return dim;
        }
    }
}
