package com.syrobex.rwl.integration.multimethodreporting;

import java.util.concurrent.Callable;

/**
 * Narrows call to return Object rather than a raw Callable type.
 */
public interface EdtWorkflowCallable extends Callable {
	@Override
	Object call() throws Exception;
}
