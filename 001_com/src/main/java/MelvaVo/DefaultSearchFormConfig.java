/*
 * Search form configuration whose client and results handler are the do-nothing implementations,
 * so a form built from it has no real search back end.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

/**
 * Default simplest implementation of a search form.
 */
public class DefaultSearchFormConfig extends SearchFormConfig
{

    public DefaultSearchFormConfig(String title)
    {
        super(title);
    }

    /**
     * A new instance is made on every call.
     */
    public SearchClient createClient()
    {
        return new NullSearchClient();
    }

    public SeriesLocationLoader createResultsHandler()
    {
        return new NullSearchSession();
    }
}
