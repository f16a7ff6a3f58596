/*
 * An Interruptor that never reports an interruption and gives a null reason.
 */
package MelvaVo;

import com.syrobex.tools.lib.Interruptor;

final class NoInterruptor implements Interruptor
{
    @Override
	public boolean isInterrupted() {
        return false;
    }
    
    @Override
	public String getInterruptReason() {
        return null;
    }
}
