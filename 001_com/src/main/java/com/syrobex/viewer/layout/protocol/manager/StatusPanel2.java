/*
 * A status strip used as a ProtocolLibraryView: a message label, then an indeterminate progress
 * bar, then glue that takes the spare width. Each state method first calls
 * EventQueueUtilities.ensureEventDispatcherThread and then sets the bar, the text and the icon.
 * showMessage shows the bar with its text, showError shows the text with the error icon, and
 * showWarning shows plain text. clearStatus and beginOperation clear everything, while
 * endOperation hides only the bar. The height is fixed at construction so that switching icons
 * never resizes the panel.
 */
package com.syrobex.viewer.layout.protocol.manager;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.ViewerIconLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class StatusPanel2 extends JPanel implements ProtocolLibraryView {

    /**
     * Loaded once and shared by all instances; it is also used to measure the reserved height.
     */
    private static final ImageIcon ERROR_ICON = ViewerIconLoader.loadIcon("error.png");
    private static final int GAP = 5;

    private JProgressBar progressBar;
    private JLabel messageLabel;

    /************************************* Constructor **************************************/

    public StatusPanel2() {
        buildLayout();
    }

    /********************** Initialization Methods ******************************/

    private void buildLayout() {
        setLayout(new GridBagLayout());
        GridBagBuilder gridBagBuilder = new GridBagBuilder();

        messageLabel = new JLabel();
        // Column 0 has a left inset of 20 (4 × GAP) and fills vertically, keeping the text centred
        // in the reserved height.
        add(messageLabel, gridBagBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).setInsets(5, 4 * GAP, GAP, GAP).getConstraints());

        // Column 1 holds the bar at its natural size, directly to the right of the message.
        add(createProgressBar(), gridBagBuilder.setLocation(1, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0.0, 0.0).setInsets(5, GAP, GAP, GAP).getConstraints());

        // Weight 1.0 gives the glue all the extra width, so the label and bar stay packed at the
        // left.
        add(Box.createHorizontalGlue(),
                gridBagBuilder.setLocation(2, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        //Reserve enough panel height for a message shown with the error icon
        messageLabel.setIcon(ERROR_ICON);
        // Measured with the icon set, giving the label height plus 10 (2 × GAP). The icon is
        // removed right after, so the panel starts without it.
        setPreferredSize(new Dimension(getPreferredSize().width, messageLabel.getPreferredSize().height + 2 * GAP));
        messageLabel.setIcon(null);
    }

    private JComponent createProgressBar() {
        progressBar = new JProgressBar();
        // The bar stays indeterminate and hidden until showMessage is called.
        progressBar.setIndeterminate(true);
        progressBar.setBorderPainted(true);
        progressBar.setStringPainted(false);
        progressBar.setVisible(false);
        return progressBar;
    }

    /********************** ProtocolLibraryView Methods ******************************/

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getView() {
        // The panel itself is the component embedded by callers.
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endOperation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Only the bar is hidden; the last text and icon stay visible.
        progressBar.setVisible(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beginOperation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Resets the label and bar exactly as clearStatus does.
        progressBar.setVisible(false);
        messageLabel.setText("");
        messageLabel.setIcon(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearStatus() {
        EventQueueUtilities.ensureEventDispatcherThread();
        progressBar.setVisible(false);
        messageLabel.setText("");
        messageLabel.setIcon(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showError(String message) {
        EventQueueUtilities.ensureEventDispatcherThread();
        progressBar.setVisible(false);
        // Errors are the only state that shows the error icon.
        messageLabel.setText(message);
        messageLabel.setIcon(ERROR_ICON);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showWarning(String message) {
        EventQueueUtilities.ensureEventDispatcherThread();
        progressBar.setVisible(false);
        messageLabel.setText(message);
        // Warnings differ from messages only in keeping the bar hidden.
        messageLabel.setIcon(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showMessage(String message) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The only method that shows the progress bar.
        progressBar.setVisible(true);
        messageLabel.setText(message);
        messageLabel.setIcon(null);
    }
}
