package com.syrobex.teachingfile;

import static org.junit.Assert.assertEquals;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchBuilder;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.KeywordMatches;
import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.datamodels.teachingfile.TeachingServerCapabilities;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.mpiservice.lib.LoopbackHessianServer;

import org.junit.Test;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class TeachingFileProtocolTest {

    /**
     * Stands in for the teaching file server: one case, found by any search that names its
     * anatomy.
     */
    private static class TeachingFileStandIn implements TeachingFileServices2 {
        /**
         * Holds the exact set received by the last searchCasesWithAccessLevels call, and stays
         * null until the first one.
         */
        Set mLastAccessLevels;

        /**
         * A new case is built on each call. It uses the first declared access level rather than a
         * named constant, so the test can compare against AccessLevel.values()[0].
         */
        private static TeachingCase knownCase() {
            TeachingCase teachingCase = new TeachingCase();
            teachingCase.setCaseId("C1");
            teachingCase.setAnatomy("Chest");
            teachingCase.setAccessLevel(AccessLevel.values()[0]);
            teachingCase.setKeywords(Arrays.asList("pneumothorax"));
            teachingCase.setSeriesUids(Arrays.asList("1.2.3"));
            return teachingCase;
        }

        /**
         * The match argument is not inspected. Every call returns the same single case, with an
         * empty list and an empty map for the other two parts of the result.
         */
        @Override
        public SearchResult searchCasesWithAccessLevels(Match match, Set accessLevelNames) {
            mLastAccessLevels = accessLevelNames;
            return new SearchResult(Arrays.asList(knownCase()), Collections.EMPTY_LIST, Collections.EMPTY_MAP);
        }

        /**
         * The prefix is ignored. "pneumothorax" goes first and "pneumonia" second, and the test
         * reads the second through getOtherKeywords.
         */
        @Override
        public KeywordMatches findKeywordMatches(String prefix) {
            return new KeywordMatches(Arrays.asList("pneumothorax"), Arrays.asList("pneumonia"));
        }

        /**
         * This and the other search and capability queries below return null, as the test does not
         * call them.
         */
        @Override
        public TeachingServerCapabilities getServerCapabilities() {
            return null;
        }

        @Override
        public SearchResult searchCollectionsWithAccessLevels(Match match, Set accessLevelNames, boolean trainingMode) {
            return null;
        }

        @Override
        public SearchResult searchCases(Match match) {
            return null;
        }

        @Override
        public SearchResult searchCollections(Match match) {
            return null;
        }

        @Override
        public SearchResult searchCollectionsForCase(TeachingCase teachingCase) {
            return null;
        }

        /**
         * Submissions hand back the object they received, and the two delete operations do
         * nothing.
         */
        @Override
        public TeachingCase submitCase(TeachingCase teachingCase, Collection collections, Collection associatedCollections) {
            return teachingCase;
        }

        @Override
        public TeachingCollection submitCollection(TeachingCollection collection) {
            return collection;
        }

        @Override
        public void deleteCases(Collection cases) {
        }

        @Override
        public void deleteCollections(Collection collections) {
        }

        @Override
        public TeachingSearchCapabilities getSearchCapabilities() {
            return null;
        }
    }

    @Test
    public void caseSearchCrossesTheWire() throws Exception {
        // Kept in a local so mLastAccessLevels can be read after the remote call.
        TeachingFileStandIn service = new TeachingFileStandIn();
        // The client URL below joins this same path onto the server's base URL.
        LoopbackHessianServer server = new LoopbackHessianServer("TeachingFile/Services", TeachingFileProtocol2.getInstance(),
                service);
        try {
            TeachingFileServices2 client = (TeachingFileServices2) HessianSerializationProtocol1.getInstance().getClient()
                    .createProxy(TeachingFileProtocol2.getInstance(), new URL(server.getBaseUrl(), "TeachingFile/Services"), true);

            // The match names Chest as the anatomy, and the access levels form a one-element set
            // holding PUBLIC.
            SearchResult result = client.searchCasesWithAccessLevels(MatchBuilder.match().containsAny("Anatomy", "Chest").create(),
                    Collections.singleton("PUBLIC"));
            TeachingCase found = (TeachingCase) result.getCases().get(0);

            assertEquals("C1", found.getCaseId());
            // This shows the enum access level survives the round trip.
            assertEquals(AccessLevel.values()[0], found.getAccessLevel());
            assertEquals(Arrays.asList("pneumothorax"), found.getKeywords());
            assertEquals(Arrays.asList("1.2.3"), found.getSeriesUids());
            // Compared with equals, so only the content of the set received on the server side
            // matters.
            assertEquals(Collections.singleton("PUBLIC"), service.mLastAccessLevels);
            assertEquals(Arrays.asList("pneumonia"), client.findKeywordMatches(null).getOtherKeywords());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
