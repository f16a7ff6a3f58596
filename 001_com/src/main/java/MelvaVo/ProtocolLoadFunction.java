/*
 * Adapts the owner's loadProtocol to the asynchronous-function form the step editor toolbar
 * expects; apply casts its argument to StepDefinition.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

class ProtocolLoadFunction implements com.syrobex.tools.lib.concurrent.easyasync.EasyAsync.AsyncFunction {

	final ProtocolEditorPanel owner;

	    ProtocolLoadFunction(ProtocolEditorPanel protocoleditorpanel) {
	        owner = protocoleditorpanel;
	    }

	    /**
	     * Calls the owner directly, then returns Cancellable.NULL_INSTANCE rather than a handle
	     * tied to the load.
	     */
	    public Cancellable loadProtocol(StepDefinition selectedProtocol, AsyncReturn action) {
	        owner.loadProtocol(selectedProtocol, action);
	        return Cancellable.NULL_INSTANCE;
	    }

	    @Override
	    public Cancellable apply(Object obj, AsyncReturn asyncreturn) {
	        return loadProtocol((StepDefinition)obj, asyncreturn);
	    }
}
