package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Timer;

/**
 * Gathers study UIDs and sends them in one batched search; after each search it waits DELAY_MILLIS
 * before the next one, so calls are spaced apart.
 */
class SearchBatcher
{
	/**
	 * The states are plain marker objects compared by identity, and only their identity carries
	 * meaning.
	 */
	private static final SearchState SEARCHING_STATE = new SearchState();
	
	static final SearchState WAITING_STATE = new SearchState();
	
	static final SearchState IDLE_STATE = new SearchState();
	
	/** The delay in ms between finishing a search and beginning a new search. */
	private static final int DELAY_MILLIS = 5000;

	private Set pendingStudyUids = new HashSet();

    SearchResultsListener resultListener;
	
	private SearchState state;
	
	private Cancellable activeCall;
	
	private com.syrobex.viewer.datasource.DataSource dataSource;
	
	private boolean cancelled;
	
	private boolean paused;

	
	public SearchBatcher(com.syrobex.viewer.datasource.DataSource dataSource, SearchResultsListener resultListener){
		this.dataSource = dataSource;
		this.resultListener = resultListener;
		this.state = IDLE_STATE;
	}

	/**
	 * Adds studyUid to the list of studies that have not yet been searched for series. This method
	 * has no effect if the given study Uid has already been added and not searched for, as it is a
	 * set and not a list. Note that no search is started while the updater is paused.
	 * 
	 * @param studyInstanceUid the uid of the study to load series for.
	 */
	public void addStudyUid(String studyInstanceUid)
	{
		if(cancelled){
			throw new IllegalStateException("This StatusUpdater has been cancelled.");
		}
		if(pendingStudyUids.contains(studyInstanceUid)){
			return; //no effect
		}
		
		pendingStudyUids.add(studyInstanceUid);

		maybeStartSearch();
	}
	
	/** Resumes updating statuses */
	public void resume()
	{
		paused = false;
		maybeStartSearch();
	}

	/** Pauses updating statuses */
    public void pause()
    {
        paused = true;
    }
    
	
	private void maybeStartSearch()
    {
	    // A search starts only from idle; UIDs added while searching or waiting are sent after the
	    // wait ends and the state returns to idle.
	    if(state == IDLE_STATE && pendingStudyUids.size() != 0 && !paused){
			transitionTo(SEARCHING_STATE);
		}
    }


	/** Stops all future searches. */
	public void cancel()
	{
		if(activeCall != null)
		   activeCall.cancel();
		// Only addStudyUid checks cancelled, so a timer or call still running afterwards can move
		// the state forward.
		cancelled = true;
	}
	
	/**
	 * Performs the actual transition to a different state. transitionTo sometimes triggers events
	 * as it's expected at least some special states will trigger other function invocations, such 
	 * as a search call or timer.
	 */
	public void transitionTo(SearchState newState)
	{
		state = newState;
		if(newState.equals(SEARCHING_STATE))
		{
			if(dataSource != null){
				// The -1 limit is passed unchanged to the search source.
				activeCall = dataSource.getSearchSource().createMatchTask(buildSearchMatch(), -1, false, SearchScope.SEARCH_INTERNAL, new BatchSearchCallListener(this));
			} else {
				// With no data source the pending UIDs are dropped, but the wait is still entered
				// so retries stay spaced.
				pendingStudyUids.clear();
				transitionTo(WAITING_STATE);
			}
		}
		else if(newState.equals(WAITING_STATE))
		{
			//Start a delay timer.
			Timer timer = new Timer(DELAY_MILLIS, new TimerListener(this));
			// One shot only: the timer fires once and moves the state back to idle.
			timer.setRepeats(false);
			activeCall = new TimerCancellable(this, timer);
			timer.start();
		}
		else if(newState.equals(IDLE_STATE))
		{
			// Returning to idle starts the next batch at once if UIDs arrived during the search or
			// wait.
			maybeStartSearch();
		}
	}

	/** @return true if the statusUpdater has a list of study uids awaiting a call to the database. */
    public boolean hasPendingStudies()
    {
        return pendingStudyUids.size() != 0;
    }

	private Match buildSearchMatch()
	{
		// The pending set is read into the operand and then cleared, so UIDs added after this go
		// into the next batch.
		String studyOperand = Operator.joinOperand(new ArrayList(pendingStudyUids));
		Term uidTerm = new Term(DicomAttribute.StudyInstanceUID.getName(), Operator.EXACTLYIN, studyOperand);
		pendingStudyUids.clear();
		
		return com.syrobex.viewer.datasource.SearchMatchValidator.buildMatch(new Term[]{uidTerm});
	}
	
	/** Sets the data source to search. */
	void setDataSource(com.syrobex.viewer.datasource.DataSource source)
	{
		this.dataSource = source;
	}
}
