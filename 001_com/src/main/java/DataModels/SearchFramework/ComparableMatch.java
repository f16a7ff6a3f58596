package DataModels.SearchFramework;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A Match that is equal to another when both select the same thing: the same clauses, each with
 * the same terms, whatever their order.
 */
public class ComparableMatch extends Match
{
	public ComparableMatch(Match match)
	{
		super(match);
	}

	/**
	 * Returns the match's clauses, each as the set of its terms.
	 */
	private static Set<Set<Term>> getClauseSets(Match match)
	{
		Set<Set<Term>> clauses = new HashSet<Set<Term>>();
		for (Iterator<Clause> i = match.clauseIterator(); i.hasNext();)
		{
			clauses.add(new HashSet<Term>(i.next().getTermList()));
		}
		return clauses;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof ComparableMatch && getClauseSets(this).equals(getClauseSets((Match) obj));
	}

	@Override
	public int hashCode()
	{
		return getClauseSets(this).hashCode();
	}

	/**
	 * Returns true when both matches are null, or select the same thing.
	 */
	public static boolean compareMatches(Match first, Match second)
	{
		if (first == null || second == null)
		{
			return first == second;
		}
		return new ComparableMatch(first).equals(new ComparableMatch(second));
	}

	/**
	 * Returns the match as readable text: its clauses joined by " OR ", the terms of each joined
	 * by " AND ".
	 */
	public static String getStringEquivalent(Match match)
	{
		StringBuilder result = new StringBuilder();
		for (Iterator<Clause> i = match.clauseIterator(); i.hasNext();)
		{
			result.append("(");
			for (Iterator<Term> t = i.next().termIterator(); t.hasNext();)
			{
				result.append(t.next());
				if (t.hasNext())
				{
					result.append(" AND ");
				}
			}
			result.append(")");
			if (i.hasNext())
			{
				result.append(" OR ");
			}
		}
		return result.toString();
	}
}
