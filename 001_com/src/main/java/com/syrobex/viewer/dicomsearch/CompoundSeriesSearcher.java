package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * This object contains many SeriesSearchers.
 */
public class CompoundSeriesSearcher
{
	/**
	 * Turns a DataSource into a SourceKey and passes any other object through unchanged.
	 */
	public static final Transformer wrapDataSourceTransformer = new DataSourceWrapTransformer();
	public static final Transformer unwrapSearcherTransformer = new SearcherUnwrapTransformer();
	
	private final List searchers;
	
	public CompoundSeriesSearcher()
	{
		// An empty searcher has no sources, so search runs no calls.
		this(Collections.EMPTY_LIST);
	}
	
	/** CompoundSeriesSearcher that takes a list of DataSources or keys and maintains the order in the list */
	public CompoundSeriesSearcher(List searcherList)
	{
		searchers = new ArrayList(searcherList.size());
		for (Iterator it = searcherList.iterator(); it.hasNext();)
		{
            Object obj = it.next();
			// Plain DataSources are wrapped as SourceKeys; any other element must be a SourceKey,
			// or a ClassCastException is thrown.
			if(obj instanceof com.syrobex.viewer.datasource.DataSource){
				addSearcher(new com.syrobex.viewer.datasource.SourceKey((com.syrobex.viewer.datasource.DataSource)obj));
			}else{
				addSearcher((com.syrobex.viewer.datasource.SourceKey) obj);
			}
		}
	}
	
	/**
	 * The source keys searched, in search order.
	 */
	public List getItems()
	{
		return Collections.unmodifiableList(searchers);
	}

	/**
	 * Adds the searcher unless an equal one is already in the searchers list.
	 * @param sourceKey the SeriesSearcher to check and insert
	 */
	private void addSearcher(com.syrobex.viewer.datasource.SourceKey sourceKey){
		// A duplicate is logged and skipped, so the first entry keeps its position in the order.
		if(searchers.contains(sourceKey)){
			DebugManager.getDefault().printTrace("The same searcher was added to a CompoundSeriesSearcher twice: " + 
					sourceKey.getDataSource().getDescription());
		}else{
			searchers.add(sourceKey);
		}
	}
	
	/**
	 * Searches the list of internal searchers by contacting them through a composite call listener.
	 * 
	 * NOTE: The listener will be invoked on the event thread.
	 * 
	 * @param match the DataModels match query.
	 * @param maxResults the maximum number of service results to return.
	 * @param includeEmptyStrings true includes results with unpopulated, non null string-type fields 
	 *        (strings that are != null but unequal to "") in the range of the match.
	 * @param scope decides what data source will be used to search.
	 * @param compositeCallListener
	 * @return a task controller to cancel the search call(s).
	 */
	public TaskController search(Match match, int maxResults, boolean includeEmptyStrings, SearchScope scope, CompositeCallListener compositeCallListener)
	{
		// Iterates over a copy, so the search works on a fixed snapshot of the searchers.
		List sourceKeys = getSearchers();
		//one search call per source
		List callList = new ArrayList(sourceKeys.size());
		for (Iterator it = sourceKeys.iterator(); it.hasNext();)
		{
            com.syrobex.viewer.datasource.SourceKey sourceKey = (com.syrobex.viewer.datasource.SourceKey) it.next();
            com.syrobex.viewer.datasource.DataSource dataSource = sourceKey.getDataSource();
			// Each source may narrow the query with its own filter; without one the shared match
			// is used as it is.
			Match sourceMatch = applyFilter(match, sourceKey.getFilter());
			AsynchronousCallable searcherCallable = 
				new SearcherCallable(this, dataSource, sourceMatch, maxResults, includeEmptyStrings, scope);
			callList.add(new AsynchronousCallableBundle(searcherCallable, sourceKey));
		}
		// The -1 is passed as the final executor argument; all per-source calls report to one
		// composite listener on the event thread.
		return AsynchronousCallableExecutor.doAllFunctions(callList, compositeCallListener, Invoker.EVENT_THREAD_INVOKER, -1);
	}
	
	private Match applyFilter(Match match, com.syrobex.viewer.datasource.DataSourceMatcher filter)
	{
		// A null filter means the match is used unchanged.
		if(filter == null) return match;
		return filter.refine(match);
	}
	
	/** @return a list of underlying searchers */
	synchronized List getSearchers()
	{
		return new ArrayList(searchers);
	}


	/** @return the local searcher if present in this compound searcher, or null. */
	public com.syrobex.viewer.datasource.DataSource findLocalDataSource()
	{
		List keys = getSearchers();
		for (Iterator it = keys.iterator(); it.hasNext();)
		{
            com.syrobex.viewer.datasource.SourceKey key = (com.syrobex.viewer.datasource.SourceKey) it.next();
            com.syrobex.viewer.datasource.DataSource source = key.getDataSource();
			// Returns the first local database source in list order.
			if(source.getType().equals(com.syrobex.viewer.datasource.DataSourceManager.LOCAL_DATABASE))
				return source;
		}
		return null;
	}
}
