package DataModels.SearchFramework;

/**
 * Builds a one-clause Match term by term: MatchBuilder.match().containsAny(...).create().
 */
public final class MatchBuilder
{
	private final Clause mClause = new Clause();

	private MatchBuilder()
	{
	}

	public static MatchBuilder match()
	{
		return new MatchBuilder();
	}

	/**
	 * Adds a term selecting what holds any of the value's words in the attribute.
	 */
	public MatchBuilder containsAny(String attribute, String value)
	{
		mClause.addTerm(new Term(attribute, Operator.CONTAINSANY, value));
		return this;
	}

	public Match create()
	{
		return new Match(mClause);
	}
}
