package DataModels.SearchFramework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of a Match with corresponding clauses.
 * 
 *
 */
public class Match
{
	private final List<Clause> mClauseList = new ArrayList<Clause>();

	public Match()
	{
	}

	public Match(Match match)
	{
		this(match.getClauseList());
	}

	public Match(List<Clause> clauses)
	{
		setClauseList(clauses);
	}

	public Match(Clause clause)
	{
		setClause(clause);
	}

	public void addClause(Clause clause)
	{
		mClauseList.add(new Clause(clause));
	}

	public Iterator<Clause> clauseIterator()
	{
		return mClauseList.iterator();
	}

	public int getNumberOfClauses()
	{
		return mClauseList.size();
	}

	public Clause getClause(int index)
	{
		return mClauseList.get(index);
	}

	public List<Clause> getClauseList()
	{
		return Collections.unmodifiableList(mClauseList);
	}

	public void setClauseList(List<Clause> clauses)
	{
		mClauseList.clear();
		for (Clause clause : clauses)
		{
			addClause(clause);
		}
	}

	public void setClause(Clause clause)
	{
		mClauseList.clear();
		addClause(clause);
	}

	public boolean isSupported(OperandLookup lookup)
	{
		for (Clause clause : mClauseList)
		{
			if (!clause.isSupported(lookup))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * This will return true if the object is satisfied AND if the match is supported.
	 * @param object
	 * @return If the object contained in the term matches the operator of the term.
	 */
	public boolean isFullySatisfied(Object object, OperandLookup lookup)
	{
		return isSupported(lookup) && isSatisfied(object, lookup);
	}

	public boolean isSatisfied(Object object, OperandLookup lookup)
	{
		for (Clause clause : mClauseList)
		{
			if (clause.isSatisfied(object, lookup))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(" clauses:");
		for (Clause clause : getClauseList())
		{
			buf.append("\n");
			buf.append(clause.toString());
		}
		return buf.toString();
	}
}
