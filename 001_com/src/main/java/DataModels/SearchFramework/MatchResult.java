package DataModels.SearchFramework;

/**
 * The result of running one match: the match, what it found, whether that result may hold more
 * than the match selects (a superset), and whether it was cut short (truncated).
 */
public final class MatchResult
{
	private final Match mMatch;
	private final Object mResult;
	private final boolean mSuperset;
	private final boolean mTruncated;

	private MatchResult(Match match, Object result, boolean superset, boolean truncated)
	{
		mMatch = match;
		mResult = result;
		mSuperset = superset;
		mTruncated = truncated;
	}

	public static MatchResult create(Match match, Object result, boolean superset, boolean truncated)
	{
		return new MatchResult(match, result, superset, truncated);
	}

	/**
	 * An exact, complete result.
	 */
	public static MatchResult create(Match match, Object result)
	{
		return new MatchResult(match, result, false, false);
	}

	public Match getMatch()
	{
		return mMatch;
	}

	public Object getResult()
	{
		return mResult;
	}

	public boolean isSuperset()
	{
		return mSuperset;
	}

	public boolean isTruncated()
	{
		return mTruncated;
	}
}
