package com.syrobex.mpiservice.lib;

import static org.junit.Assert.assertEquals;

import com.syrobex.lib.serialization.exception.ServiceException;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MpiClientTest {

    private LoopbackHessianServer mServer;

    @After
    public void stopServer() {
        // The null check covers a test that fails before the server is created.
        if (mServer != null) {
            mServer.stop();
        }
    }

    /**
     * Stands in for the master patient index: two candidates, filtered by the score asked for.
     */
    private static class IndexStandIn implements MpiServices1 {
        /**
         * Returns the candidates ID-A at 0.9 and ID-B at 0.4, keeping only those whose confidence
         * is at or above minScore.
         */
        @Override
        public CandidatePatientResults getCandidatePatients(String patientId, double minScore) throws ServiceException {
            List infos = new ArrayList();
            for (CandidatePatientInfo info : Arrays.asList(new CandidatePatientInfo(patientId + "-A", 0.9),
                    new CandidatePatientInfo(patientId + "-B", 0.4))) {
                if (info.getConfidence() >= minScore) {
                    infos.add(info);
                }
            }
            return new CandidatePatientResults(infos);
        }
    }

    @Test
    public void candidatesCrossTheWire() throws Exception {
        mServer = new LoopbackHessianServer("WorklistService/WorklistService", MpiProtocol1.getInstance(), new IndexStandIn());

        MpiServices1 client = MpiClient.createMpiClient(mServer.getBaseUrl(), "drwho", "session1");
        // A minimum score of 0.5 keeps only P1-A at 0.9, so exactly one candidate comes back.
        List infos = client.getCandidatePatients("P1", 0.5).getCandidatePatientInfos();

        assertEquals(1, infos.size());
        assertEquals("P1-A", ((CandidatePatientInfo) infos.get(0)).getPatientId());
        assertEquals(0.9, ((CandidatePatientInfo) infos.get(0)).getConfidence(), 0.0);
        // The user name and the session value given to createMpiClient reach the server as the
        // user and password query parameters.
        assertEquals("user=drwho&password=session1", mServer.getLastQuery());
    }
}
