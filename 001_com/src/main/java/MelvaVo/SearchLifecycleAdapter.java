/*
 * Locks the search form while a search runs. search() calls showError on each listener before
 * handing off, which disables the fields and action here; clearResults or showResults enables them
 * again.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

class SearchLifecycleAdapter implements PatientResultsView
{
	final BreakGlassSearchHandler owner;

	SearchLifecycleAdapter(BreakGlassSearchHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void showError()
	{
		owner.setSearchEnabled(false);
	}

	@Override
	public void clearResults()
	{
		owner.setSearchEnabled(true);
	}

	@Override
	public void showResults(ImmutableList patientResults)
	{
		owner.setSearchEnabled(true);
	}

	@Override
	public void showLoading()
	{
	}
}
