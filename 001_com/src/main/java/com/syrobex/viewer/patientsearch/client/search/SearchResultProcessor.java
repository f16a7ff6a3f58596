/*
 * A deprecated template that takes one search from a subclass-built SearchClient and turns its
 * error code into a user-facing message. createSearchClient must return a client whose search has
 * already run, because execute reads its results and error code straight away. The code is mapped
 * to one of the subclass message hooks. loadResults is then always called, receiving null when the
 * search produced no results. The remaining query methods use the stored client and study list, so
 * they require execute to have run first.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SearchFormConfig;
import MelvaVo.StudyRecord;

import com.syrobex.lib.logging.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@Deprecated
public abstract class SearchResultProcessor
{
	private final Debug debug;
	private final SearchFormConfig session;
	private SearchClient searchClient;
	private List relatedStudies;
	private List loadedData;
	private String errorMessage;

	protected abstract SearchClient createSearchClient();

	protected abstract List loadResults(List relatedStudies);

	protected abstract String getUnknownErrorMessage();

	protected abstract String getConnectionErrorMessage();

	protected abstract String getNoMatchesMessage();

	protected abstract String getCancelledMessage();

	protected abstract String getTooManyResultsMessage();

	protected abstract String getUnsupportedActionMessage();

	protected SearchResultProcessor(SearchFormConfig session, Debug debug)
	{
		this.session = session;
		this.debug = debug;
	}

	public final void execute()
	{
		searchClient = createSearchClient();
		List results = searchClient.getResults();
		if (results != null)
		{
			// Wraps the client's list as read-only so subclasses and callers cannot change the
			// search results.
			relatedStudies = Collections.unmodifiableList(results);
		}
		else
		{
			relatedStudies = null;
		}

		switch (searchClient.getErrorCode())
		{
		case 0:
			logSearchSuccess();
			break;

		case -1:
			errorMessage = getUnknownErrorMessage();
			break;

		case 1:
			errorMessage = getConnectionErrorMessage();
			break;

		case 2:
			errorMessage = getNoMatchesMessage();
			break;

		case 4:
			errorMessage = getCancelledMessage();
			break;

		case 3:
			errorMessage = getTooManyResultsMessage();
			break;
		
		case 5:
			errorMessage = getUnsupportedActionMessage();
			break;

		// An unrecognised code throws before loadResults runs, leaving loadedData unset.
		default:
			throw new IllegalStateException("Unknown result code " + searchClient.getErrorCode());
		}

		// Runs whatever the outcome, so loadResults must accept a null study list.
		loadedData = loadResults(relatedStudies);
	}

	/**
	 * Each failing call appends its message again. For example, calling this twice after an empty
	 * search leaves "Did not find any related series" in the error message twice.
	 */
	public boolean isDataLoaded()
	{
		if (!isSearchSuccessful())
		{
			return false;
		}
		if (relatedStudies == null || relatedStudies.isEmpty())
		{
			appendError("Did not find any related series");
			return false;
		}
		if (loadedData == null || loadedData.isEmpty())
		{
			appendError("Did not find any data to load");
			return false;
		}
		return true;
	}

	public final String getErrorMessage()
	{
		return this.errorMessage;
	}

	protected final void logSearchSuccess()
	{
		getDebug().printDebug("Search succeeded: related study list = " + relatedStudies);
	}

	protected void checkStudiesLoaded()
	{
		if (relatedStudies == null)
		{
			throw new IllegalStateException("attempt to load studies after failed search");
		}
	}

	/**
	 * Flattens the series maps of every related study into one new list, or returns null when the
	 * search produced no results.
	 */
	public final List getRelatedSeries()
	{
		if (relatedStudies == null)
		{
			return null;
		}
		List relatedSeries = new ArrayList();
		for (Iterator i = relatedStudies.iterator(); i.hasNext();)
		{
			StudyRecord study = (StudyRecord) i.next();
			relatedSeries.addAll(study.getSeriesMap().values());
		}
		return relatedSeries;
	}

	public final List getLoadedData()
	{
		return Collections.unmodifiableList(loadedData);
	}

	protected final Debug getDebug()
	{
		return this.debug;
	}

	protected final SearchFormConfig getSession()
	{
		return session;
	}

	protected final String getSearchDescription()
	{
		return searchClient.getErrorMessage();
	}

	protected final boolean isSearchSuccessful()
	{
		return (searchClient.getErrorCode() == 0);
	}

	/**
	 * Joins successive messages with newlines, so errors accumulate on top of the one set in
	 * execute.
	 */
	protected final void appendError(String newErrorMessage)
	{
		if (this.errorMessage == null)
		{
			errorMessage = newErrorMessage;
		}
		else
		{
			errorMessage = errorMessage + "\n" + newErrorMessage;
		}
	}
}
