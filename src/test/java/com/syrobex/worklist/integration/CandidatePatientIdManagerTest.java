/*
 * Checks CandidatePatientIdManager for patient P1. Candidate ids stay null until setPatients,
 * which passes them as a set to the PatientIdListener and keeps a confidence level for each id.
 * Relevancy listeners added with addListener hear only real changes, and a candidate can be marked
 * relevant without first appearing in setPatients.
 */
package com.syrobex.worklist.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrobex.worklist.integration.CandidatePatientIdManager.PatientConfidenceLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class CandidatePatientIdManagerTest
{
	@Test
	public void candidatesAreUnknownUntilSetAndTheWaitingListenerIsTold()
	{
		CandidatePatientIdManager manager = new CandidatePatientIdManager("P1");
		final List found = new ArrayList();
		manager.setListener(new CandidatePatientIdManager.PatientIdListener() {
			public void candidatePatientIdsFound(CandidatePatientIdManager source) {
				found.add(source.getCandidatePatientIds());
			}
		});
		// Before setPatients there is no candidate set at all, not an empty one.
		assertNull(manager.getCandidatePatientIds());

		// With two candidates, the listener runs once and receives their ids as a set, so order
		// does not matter.
		manager.setPatients(Arrays.asList(new PatientConfidenceLevel("P2", 87.5), new PatientConfidenceLevel("P3", 40)));

		assertEquals(Arrays.asList(new HashSet(Arrays.asList("P2", "P3"))), found);
		assertEquals(Double.valueOf(87.5), manager.getPatientConfidenceLevel("P2"));
		// An id that is not a candidate gives null, not zero.
		assertNull(manager.getPatientConfidenceLevel("P9"));
		// The caller may add to the set it is given without changing the candidates.
		manager.getCandidatePatientIds().add("P1");
		assertEquals(2, manager.getCandidatePatientIds().size());
	}

	@Test
	public void relevancyListenersHearOnlyOfChanges()
	{
		CandidatePatientIdManager manager = new CandidatePatientIdManager("P1");
		final List changes = new ArrayList();
		manager.addListener(new CandidatePatientIdManager.CandidatePatientRelevancyListener() {
			public void candidatePatientRelevancyChanged(String candidatePatientId, boolean isRelevant) {
				changes.add(candidatePatientId + "=" + isRelevant);
			}
		});

		manager.setCandidatePatientRelevant("P2", true);
		// Repeating true for P2 is no change, so only two events arrive: true, then false.
		manager.setCandidatePatientRelevant("P2", true);
		manager.setCandidatePatientRelevant("P2", false);

		assertEquals(Arrays.asList("P2=true", "P2=false"), changes);
		assertFalse(manager.isCandidatePatientRelevant("P2"));
		// P3 never came through setPatients, yet it can still be marked relevant.
		manager.setCandidatePatientRelevant("P3", true);
		assertTrue(manager.isCandidatePatientRelevant("P3"));
	}
}
