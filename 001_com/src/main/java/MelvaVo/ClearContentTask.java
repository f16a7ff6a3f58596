/*
 * Task that logs a trace message and asks the proxy to clear the contents of its window.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.integration.voxar.VoxarProxy;

final class ClearContentTask
    extends VoxarTask
{
    @Override
    void performWork( VoxarProxy voxarProxy )
        throws Throwable
    {
        Log.trace( "Clearing contents of Voxar3D window" );
        voxarProxy.clearContent( false );
    }
}
