/*
 * Sends a peer review through the real client to a LoopbackHessianServer backed by
 * PeerReviewStandIn, so the review is serialised in both directions. The service gives each
 * submitted review id 42 and the completed status, then keeps it. This lets the test check the
 * returned copy, the object the service received, a lookup by accession, and the action list.
 */
package com.syrobex.workflowqualityservice.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;
import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;
import com.syrobex.mpiservice.lib.LoopbackHessianServer;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collection;

public class PeerReviewClientTest {

    /**
     * Stands in for the peer review service: stores a submitted review under the next id.
     */
    private static class PeerReviewStandIn implements PeerReviewServices2 {
        /**
         * The last review submitted; hasPeerReview compares against its accession number.
         */
        PeerReview mStored;

        @Override
        public boolean hasPeerReview(String workflowItemId) {
            // Returns false until something has been submitted. The workflowItemId is compared
            // with the stored review's accession number.
            return mStored != null && mStored.getOrderInfo().getAccessionNumber().equals(workflowItemId);
        }

        @Override
        public PeerReview submitPeerReview(PeerReview peerReview) {
            // Sets the id and status on the received object and returns it, so the client sees
            // them only through the reply.
            peerReview.setId(Long.valueOf(42));
            peerReview.setStatus(PeerReview.COMPLETED_STATUS);
            mStored = peerReview;
            return peerReview;
        }

        @Override
        public Collection getAllActions() {
            // A single action. The test reads isNoteRequired back as true from this field after it
            // has crossed the wire.
            return Arrays.asList(new CustomUserField(Long.valueOf(1), "action_1", Integer.valueOf(1), true, true, false, 1,
                    CustomUserFieldType.PEER_REVIEW_ACTION));
        }

        @Override
        public Collection getAllOpinions() {
            return Arrays.asList();
        }
    }

    @Test
    public void submittedReviewCrossesTheWireBothWays() throws Exception {
        PeerReviewStandIn service = new PeerReviewStandIn();
        // The server serves PeerReviewProtocol2 under the path WorklistService/WorklistService.
        // The client below is pointed at the server's base URL.
        LoopbackHessianServer server = new LoopbackHessianServer("WorklistService/WorklistService",
                PeerReviewProtocol2.getInstance(), service);
        try {
            PeerReviewServices2 client = (PeerReviewServices2) PeerReviewClient.createPeerReviewClient(server.getBaseUrl(),
                    "drwho", "s1");
            OrderInfo order = new OrderInfo();
            order.setAccessionNumber("ACC1");
            CustomUserField concurring = new CustomUserField(Long.valueOf(7), "opinion_1", Integer.valueOf(1), true, false,
                    false, 1, CustomUserFieldType.PEER_REVIEW_OPINION);
            // An English label, which the test expects to arrive on the opinion of the returned
            // review.
            concurring.addLabel(new CustomUserFieldLabel("opinion_1", "en", "Concurring interpretation"));
            PeerReviewOpinion opinion = new PeerReviewOpinion();
            opinion.setCustomUserField(concurring);
            PeerReview review = new PeerReview();
            review.setOrderInfo(order);
            review.addOpinions(opinion);

            // The review travels through the client and server, and stored is the object read back
            // from the reply.
            PeerReview stored = client.submitPeerReview(review);

            assertEquals(Long.valueOf(42), stored.getId());
            assertEquals(PeerReview.COMPLETED_STATUS, stored.getStatus());
            assertEquals("Concurring interpretation", stored.getOpinion().getCustomUserField().getLabel());
            // The opinion's type is checked on the object the service received, which shows the
            // type reached the server side.
            assertEquals(CustomUserFieldType.PEER_REVIEW_OPINION, service.mStored.getOpinion().getCustomUserField().getType());
            assertTrue(client.hasPeerReview("ACC1"));
            CustomUserField action = (CustomUserField) client.getAllActions().iterator().next();
            assertEquals("action_1", action.getName());
            assertTrue(action.isNoteRequired());
        } finally {
            // Stops the server whether or not an assertion failed.
            server.stop();
        }
    }
}
