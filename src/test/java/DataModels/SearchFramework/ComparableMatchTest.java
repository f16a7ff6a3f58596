/*
 * Checks that ComparableMatch calls two Match objects equal, with equal hash codes, when they hold
 * the same clauses and terms in any order, and that its string form joins terms with AND and
 * clauses with OR.
 */
package DataModels.SearchFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ComparableMatchTest
{
	private static final Term CT = new Term("Modality", Operator.EQUALS, "CT");
	private static final Term HEAD = new Term("StudyDescription", Operator.CONTAINSANY, "head");
	private static final Term MR = new Term("Modality", Operator.EQUALS, "MR");

	private static Match match(Clause... clauses)
	{
		return new Match(Arrays.asList(clauses));
	}

	@Test
	public void matchesSelectingTheSameThingAreEqualWhateverTheOrder()
	{
		// Same terms and clauses as the first match, each listed in the other order.
		Match first = match(new Clause(Arrays.asList(CT, HEAD)), new Clause(MR));
		Match second = match(new Clause(MR), new Clause(Arrays.asList(HEAD, CT)));
		assertEquals(new ComparableMatch(first), new ComparableMatch(second));
		assertEquals(new ComparableMatch(first).hashCode(), new ComparableMatch(second).hashCode());
		assertTrue(ComparableMatch.compareMatches(first, second));
		// A match without the CT/head clause is not equal, and a null argument gives false rather
		// than throwing.
		assertFalse(ComparableMatch.compareMatches(first, match(new Clause(MR))));
		assertFalse(ComparableMatch.compareMatches(first, null));
	}

	@Test
	public void stringEquivalentJoinsTermsWithAndAndClausesWithOr()
	{
		String text = ComparableMatch.getStringEquivalent(match(new Clause(Arrays.asList(CT, HEAD)), new Clause(MR)));
		assertEquals("(" + CT + " AND " + HEAD + ") OR (" + MR + ")", text);
	}
}
