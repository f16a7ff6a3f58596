/*
 * Search client that does nothing: connecting and executing are no-ops, a set request is
 * discarded, getters return null, and the protected search path throws.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.AppletSearchRequest;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SearchRequest;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Client used when nothing supports searching.
 */
class NullSearchClient extends SearchClient
{
    public void connect() throws IOException
    {
        // Nothing to do.
    }

    public List getResults()
    {
        // Always returns nothing.
        return null;
    }

    public SearchRequest getRequest()
    {
        // setRequest keeps nothing, so this stays null even after a request is set.
        return null;
    }

    public void execute()
    {
    }

    public void setRequest(SearchRequest request)
    {
    }

    protected AppletSearchRequest search(Set serialNumbers, boolean reshuffle)
    {
        // Any caller reaching this gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
