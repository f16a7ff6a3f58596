/*
 * Swing panel that shows the peer review status of one prior. It starts with a loading label and
 * is later redrawn either with an error message or with the Open Peer Review button. While the
 * review is pending, that button view also carries a "required" label and the quota labels. Each
 * update clears the container before adding and then revalidates it, so the updates can be
 * repeated in any order. The button action asks the launch manager to open the review for the
 * prior's accession number and patient id.
 */
package com.syrobex.rwl.externalpeerreview;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExternalPeerReviewPanel {

    final ExternalPeerReview mPeerReview;
    final ExternalPeerReviewLaunchManager mExternalPeerReviewLaunchManager;

    private final JComponent mContainer;

    /**
     * Created once and shared by every button the redraws create, so each rebuilt button launches
     * the same review.
     */
    private final Action mReviewAction;
    private static final String LABEL_LOADING = "Loading ...";
    private static final String LABEL_ERROR = "<html>Communication error with Peer Review System.<br>" +
                                                "Please contact your PACS Administrator.</html>";
    private static final String REVIEW_BUTTON = "Open Peer Review";

    public ExternalPeerReviewPanel(ExternalPeerReview peerReview,
                                   ExternalPeerReviewLaunchManager externalPeerReviewLaunchManager) {
        mPeerReview = peerReview;
        mExternalPeerReviewLaunchManager = externalPeerReviewLaunchManager;

        mReviewAction = createReviewAction();

        mContainer = new JPanel(new GridBagLayout());
        // Each status view sits in grid cell (0,0), anchored west; the quota block, when present,
        // goes in cell (1,0).
        mContainer.add(new JLabel(LABEL_LOADING), new GridBagBuilder()
            .setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0.1, 0.0)
            .getConstraints());
    }

    public JComponent getContainer() {
        return mContainer;
    }

    public void setError() {
        mContainer.removeAll();
        mContainer.add(new JLabel(LABEL_ERROR), new GridBagBuilder()
            .setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0.1, 0.0)
            .getConstraints());
        // Needed because children were replaced after the panel may already be on screen.
        mContainer.revalidate();
    }

    /**
     * The quota is shown only while the review is pending, so a done or not-required review shows
     * just the button even when a quota was fetched.
     */
    public void setPeerReviewQuota(PeerReviewQuota peerReviewQuota) {
        mContainer.removeAll();
        addButtonPanel();
        if (mPeerReview.isPending()) {
            addQuotaPanel(peerReviewQuota);
        }
        mContainer.revalidate();
    }

    private void addButtonPanel() {
        JPanel labelAndButtons = new JPanel(new BorderLayout(0, 5));
        labelAndButtons.setOpaque(false);
        if (mPeerReview.isPending()) {
            labelAndButtons.add(new JLabel("Peer Review required"), BorderLayout.NORTH);
        }
        labelAndButtons.add(new JButton(mReviewAction), BorderLayout.SOUTH);

        mContainer.add(labelAndButtons, new GridBagBuilder()
            .setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0.1, 0.0)
            .getConstraints());
    }

    private void addQuotaPanel(PeerReviewQuota peerReviewQuota) {
        JPanel quotaLabels = new JPanel(new BorderLayout(0, 5));
        quotaLabels.setOpaque(false);
        // With a quota of 10, a period of "month" and 4 done, the labels read "My Quota
        // (10/month)" and "4/10 Completed".
        quotaLabels.add(new JLabel("My Quota (" + peerReviewQuota.getPeerReviewQuota()
                + "/" + peerReviewQuota.getReviewPeriod() + ")"), BorderLayout.NORTH);
        quotaLabels.add(new JLabel(peerReviewQuota.getPeerReviewsDone() + "/"
                + peerReviewQuota.getPeerReviewQuota() + " Completed"), BorderLayout.SOUTH);

        // The 20-pixel left inset separates the quota from the button column, and horizontal fill
        // lets it stretch.
        mContainer.add(quotaLabels, new GridBagBuilder()
            .setLocation(1, 0).setAnchor(GridBagConstraints.EAST).setInsets(0, 20, 0, 0)
            .setFill(GridBagConstraints.HORIZONTAL, 0.1, 0.0)
            .getConstraints());
    }

    /**
     * Rebuilds only the button view; any quota block disappears because no quota is passed in.
     */
    public void refresh() {
        mContainer.removeAll();
        addButtonPanel();
        mContainer.revalidate();
    }

    private Action createReviewAction() {
        return new AbstractAction(REVIEW_BUTTON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // getPatientId throws IllegalStateException for a review built without an order,
                // so the button only works with an order-backed review.
                mExternalPeerReviewLaunchManager.doPeerReview(
                        mPeerReview.getAccessionNumber(),
                        mPeerReview.getPatientId());
            }
        };
    }

}
