/*
 * Asks the search server, through an AppletSearchClient built on the given data source, whether
 * its protocol version is supported. It returns the answer as a Boolean so the check can run as a
 * Callable on an executor.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.AppletSearchClient;

import java.util.concurrent.Callable;

final class BirthDateSupportQuery
    implements Callable<Boolean>
{
    private final SearchDataSourceWeb client;

    BirthDateSupportQuery( SearchDataSourceWeb client )
    {
        this.client = client;
    }

    public Boolean checkSupport() throws Exception
    {
        AppletSearchClient appletClient = new AppletSearchClient( client );
        return appletClient.checkProtocolVersion();
    }

    @Override
    public Boolean call() throws Exception
    {
        return checkSupport();
    }
}
