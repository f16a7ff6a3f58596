/*
 * Checks that PrModalityPredicate accepts a DicomObject only when the string under key 81 is PR,
 * and rejects both CT and an object where that key was never set.
 */
package com.syrobex.viewer.presentation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.archimed.dicom.DicomObject;

import org.junit.Test;

public class PrModalityPredicateTest
{
	private static DicomObject withModality(String modality) throws Exception
	{
		DicomObject object = new DicomObject();
		if (modality != null)
		{
			object.set(81, modality);
		}
		return object;
	}

	@Test
	public void onlyPresentationStateObjectsAreSelected() throws Exception
	{
		PrModalityPredicate predicate = new PrModalityPredicate();
		assertTrue(predicate.evaluate(withModality("PR")));
		assertFalse(predicate.evaluate(withModality("CT")));
		assertFalse(predicate.evaluate(withModality(null)));
	}
}
