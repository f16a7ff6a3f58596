/*
 * Holds an ordered list of terms combined with AND: the clause is supported only if every term is
 * supported by the lookup, and satisfied only if every term is satisfied by the object. Terms
 * enter only through addTerm.
 */
package DataModels.SearchFramework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of a Clause with corresponding terms.
 * 
 *
 */
public class Clause
{
	private final List<Term> mTermList = new ArrayList<Term>();

	public Clause()
	{
	}

	public Clause(Clause clause)
	{
		this(clause.getTermList());
	}

	public Clause(List<Term> terms)
	{
		for (Term term : terms)
		{
			addTerm(term);
		}
	}

	public Clause(Term term)
	{
		addTerm(term);
	}

	public void addTerm(Term term)
	{
		// Every constructor goes through here, so the list holds new Term objects built from the
		// caller's terms, not the caller's own references.
		mTermList.add(new Term(term));
	}

	public void removeTerm(Term term)
	{
		mTermList.remove(term);
	}

	public Iterator<Term> termIterator()
	{
		return mTermList.iterator();
	}

	public int getNumberOfTerms()
	{
		return mTermList.size();
	}

	public Term getTerm(int index)
	{
		return mTermList.get(index);
	}

	public List<Term> getTermList()
	{
		// Callers get a read-only view, so the list can change only through addTerm and
		// removeTerm.
		return Collections.unmodifiableList(mTermList);
	}

	public boolean isSupported(OperandLookup lookup)
	{
		for (Term term : mTermList)
		{
			if (!term.isSupported(lookup))
			{
				return false;
			}
		}
		// An empty clause is both supported and satisfied, because the loop has nothing to reject.
		return true;
	}

	public boolean isSatisfied(Object object, OperandLookup lookup)
	{
		for (Term term : mTermList)
		{
			if (!term.isSatisfied(object, lookup))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(" terms:");
		for (Term term : getTermList())
		{
			buf.append("\n");
			buf.append(term.toString());
		}
		return buf.toString();
	}
}
