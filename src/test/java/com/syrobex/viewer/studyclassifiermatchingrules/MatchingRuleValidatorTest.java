/*
 * Checks the validators' convention that null means valid. BodyPartValidator accepts a blank
 * value, the All entry, or a listed part in any case. ProcedureCodeValidator accepts a blank value
 * or a full listed code-and-description entry, ignoring case.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class MatchingRuleValidatorTest
{
	@Test
	public void bodyPartsAreAcceptedBlankAsAllOrWhenListedInAnyCase()
	{
		BodyPartValidator validator = new BodyPartValidator(Arrays.asList("CHEST", "HEAD"));
		assertNull(validator.validateValue(""));
		assertNull(validator.validateValue("All (Body Part(s))"));
		assertNull(validator.validateValue("chest"));
		assertNotNull(validator.validateValue("knee"));
	}

	@Test
	public void procedureCodesMustMatchOneOfTheKnownCodesIgnoringCase()
	{
		ProcedureCodeValidator validator = new ProcedureCodeValidator(
				Collections.singletonMap("CT", Arrays.asList("CTHEAD - CT Head", "CTCHEST - CT Chest")));
		assertNull(validator.validateValue(" "));
		assertNull(validator.validateValue("cthead - ct head"));
		// A bare code without its description is rejected, so the whole listed entry has to match.
		assertNotNull(validator.validateValue("CTHEAD"));
	}
}
