/*
 * Wraps one accession-number search as a Callable so CernerVdiInvoker can run it on its single
 * worker thread; call delegates to sendAccessionSearch, which logs the number and passes it to the
 * shared comServer.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.concurrent.Callable;

final class AccessionSearchTask implements Callable
{
    final String accessionNumber;

    AccessionSearchTask( String accessionNumber)
    {
        this.accessionNumber = accessionNumber;
    }

    public Void sendAccessionSearch() throws Exception
    {
        DebugUtilities.printTrace( "CernerVDI: Sending accession search for acc. num.: " + accessionNumber);
        CernerVdiInvoker.comServer.searchAccession( accessionNumber);
        return null;
    }

    @Override
    public Object call() throws Exception
    {
        return sendAccessionSearch();
    }
}
