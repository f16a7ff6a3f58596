package com.syrobex.twl.dataservice.live;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistClient;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistSearchUtilities;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices1;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistUnsupportedQueryServiceException;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.dataservice.TranscriptionistDataServiceRegistry;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class PacsTranscriptionistWorklistService implements TranscriptionistWorklistServices1 {

    // Providers of data required in order to contact the server.
    private final SessionInfoProvider mProvider;

    private final Future mServicePropertiesFuture;
    
    // Allows access to data created in the query() method
    // to other services without requiring that any other services
    // depend upon specific methods of the query() method (or rather 
    // its concrete analogue in the PacsTranscriptionistWorklistService
    // class.)
    private TranscriptionistDataService mDataService;
    
    public PacsTranscriptionistWorklistService(final SessionInfoProvider inProvider,
                                               final Future inServicePropertiesFuture) {
        mProvider = inProvider;
        mServicePropertiesFuture = inServicePropertiesFuture;
    }


    @Override
    /**
     * Queries the server, filters the result locally if the server returned a superset,
     * and then registers the found items with the TranscriptionistDataService
     * set on this object.
     */
    public MatchResult query(final Match inMatch) throws ServiceException {

        final TranscriptionistWorklistServices1 client = createClient();
        final MatchResult returnedResult = client.query(inMatch);
        TranscriptionistQueryResult queryResult = (TranscriptionistQueryResult) returnedResult.getResult();

        // A superset result is filtered here only when the query can be evaluated locally;
        // otherwise the call fails rather than returning items that may not match.
        if (returnedResult.isSuperset()) {
            //The service has returned more data than we asked for.
            if (!TranscriptionistWorklistSearchUtilities.isSupported(inMatch)) {
                //We cannot filter the data so we throw an exception.
                throw new TranscriptionistUnsupportedQueryServiceException("Neither server nor client support query: " +
                    ComparableMatch.getStringEquivalent(inMatch));
            }//The query is supported by the client and so can be filtered locally.
            List itemList = queryResult.getItems();
            itemList = TranscriptionistWorklistSearchUtilities.filterItems(itemList, inMatch);
            // The degraded flag is kept from the server result, while the item list is swapped for
            // the filtered one.
            queryResult = new TranscriptionistQueryResult(itemList, queryResult.isDegraded());
        } //Is Superset
        
        final List items = queryResult.getItems();

        if (items == null) {
            throw new BadlyFormedSearchResultException("List of search results missing");
        }
        // Null lists or null entries are rejected before registration, so the data service never
        // sees a partial or broken result.
        if (items.contains(null)) {
            throw new BadlyFormedSearchResultException("List of search results contains a null");
        }

        //Get the created TranscriptionistItems and pass them to the data service.
        TranscriptionistDataServiceRegistry.register(mDataService, items);
        
        // The superset flag is passed as false because any superset was either filtered above or
        // already rejected; truncation is passed on as the server reported it.
        return MatchResult.create(inMatch, queryResult, false, returnedResult.isTruncated());
    }


    @Override
    public List getItemCount(final List inItemsCountRequests) throws ServiceException {
        final TranscriptionistWorklistServices1 client = createClient();
        return client.getItemCount(inItemsCountRequests);
    }

    
    @Override
    public Map getServiceProperties() {
    	// Waits for the background fetch; that task returns an empty map, never null, when the
    	// server call fails.
    	return (Map) CallableUtilities.getNoThrows(mServicePropertiesFuture);
    }


    @Override
    public Report getReport(final TranscriptionistItemId inItemId) throws ServiceException {
        return createClient().getReport(inItemId);
    }


    public void setDataService(final TranscriptionistDataService inDataService) {
        mDataService = inDataService;
    }
    
    private TranscriptionistWorklistServices1 createClient() throws ServiceException {
        return createClient(mProvider);
    }


    /**
     * Will return null if there is an error.
     * 
     * @param inProvider
     */
    public static PacsTranscriptionistWorklistService createTranscriptionistWorklistService(
            final SessionInfoProvider inProvider) {

        //Stop if the TranscriptionistWorklistService is not available; the serviceProperties
        //are then retrieved asynchronously.
        try {
            // This probe client is thrown away; it only proves the service is reachable before the
            // background fetch is started.
            createClient(inProvider);
        } catch (ServiceException e) {
            //Distinguish between there being no 'TranscriptionistWorklistServices' available and there being some other
            //problem.
            DebugUtilities.printError("Server does not support TranscriptionistWorklistServices1");
            PacsTranscriptionistDataServiceUtils.checkAndWarnIfServiceIsRunning(e);
            // Creation failure yields null instead of an exception, so callers must check for null
            // before use.
            return null;
        }
        final Callable task = createFetchServicePropertiesCallable(inProvider);
        final Future future = CallableUtilities.getUnderlyingThreadCache().submit(task);
        
        return new PacsTranscriptionistWorklistService(inProvider, future);
    }


    /**
     * Creates a Callable object that, when executed, will return a potentially empty but non-null Map object
     * containing the serviceProperties.
     *
     * @param inProvider An object providing session information.
     */
	private static Callable createFetchServicePropertiesCallable(final SessionInfoProvider inProvider) {
	   
	   return new Callable() {
	        
	        @Override
	        public Map call() {
	        	try {
					return createClient(inProvider).getServiceProperties();
				} catch (ServiceException e) {
					DebugUtilities.printError("Unexpected error while getting the serviceProperties for the TranscriptionistWorklistService. " +
	                         "No serviceProperties will be available.", e);
				}
				// Reached only after a ServiceException, so the future always resolves to a map,
				// possibly empty.
				return Maps.newHashMap();
	        }
	   };
	}


	static TranscriptionistWorklistServices1 createClient(final SessionInfoProvider inProvider)
			throws ServiceException {
		final URL baseUrl = inProvider.getBaseUrl();
		final String username = inProvider.getUsername();
		final String sessionId = inProvider.getSessionId();
		    
		return TranscriptionistWorklistClient.createWorklistClient(baseUrl, username, sessionId);
	}
	
	public static class BadlyFormedSearchResultException extends ServiceException {
	    public BadlyFormedSearchResultException(String inMessage) {
	        super(inMessage);
	    }
	}
}
