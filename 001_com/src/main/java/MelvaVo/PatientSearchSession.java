/*
 * Holds a viewer session's patient search state: whether the configured server supports birth-date
 * search, and a refresher for the search tab. The support query starts on a background executor
 * when this feature is constructed, and supportsBirthDateSearch later waits for its answer. Once
 * the frame extender has set the refresher, onLoad asks it to refresh the tab.
 */
package MelvaVo;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.text.MessageFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class PatientSearchSession extends ViewerFeature
{
    public PatientSearchSession( ViewerSession session )
    {
        super( session );
    }

    private Optional queryBirthDateSupport()
    {
        SearchFormConfig searchFormConfig = session.getSearchConfig();
        // Only a SearchDataSourceWeb configuration can be queried; any other yields an absent
        // result, which later reads as no support.
        if( !( searchFormConfig instanceof SearchDataSourceWeb) ) {
            return Optional.absent();
        }

        SearchDataSourceWeb client = (SearchDataSourceWeb) searchFormConfig;
        return Optional.of( CallableUtilities.execute( createSupportQuery( client ), new BoundedExecutor( 1 ) ) );
    }

    private static Callable createSupportQuery( SearchDataSourceWeb client )
    {
        return new BirthDateSupportQuery( client );
    }

    public boolean supportsBirthDateSearch()
    {
        try {
            if( !birthDateSupport.isPresent() ) {
                return false;
            }

            long start = System.currentTimeMillis();
            // Waits at most 30000 ms; a timeout, interruption or query failure lands in the catch
            // below and yields false.
            boolean supportsBirthDate = (Boolean) ( (Future) birthDateSupport.get() ).get( 30000L, TimeUnit.MILLISECONDS );

            DebugUtilities.printTrace( MessageFormat.format( "Waited {0} ms on query result to determine whether searching by birthdate is supported by the PACS. Result = {1}",
                                                             System.currentTimeMillis() - start, supportsBirthDate ) );

            return supportsBirthDate;
        }
        catch( Exception e ) {
            DebugUtilities.printException( "Error while determining whether searching by date of birth is supported by the PACS.", e );
            return false;
        }
    }

    @Override
    public void onLoad()
    {
        if( refresher != null ) {
            refresher.refresh();
        }
    }

    void setRefresher(SearchTabRefresher refresher)
    {
        this.refresher = refresher;
    }

    /**
     * Initialised after the superclass constructor returns, so the inherited session is already
     * available to the query.
     */
    private final Optional birthDateSupport = queryBirthDateSupport();
    private SearchTabRefresher refresher;
}
