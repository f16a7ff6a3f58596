/*
 * Task whose work is to call stop on the proxy.
 */
package MelvaVo;

import com.syrobex.integration.voxar.VoxarProxy;

final class StopVoxarTask
    extends VoxarTask
{
    @Override
    void performWork( VoxarProxy voxarProxy )
        throws Throwable
    {
        voxarProxy.stop();
    }
}
