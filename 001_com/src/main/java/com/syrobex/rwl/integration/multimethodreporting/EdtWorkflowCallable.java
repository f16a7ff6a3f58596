/*
 * A Callable subtype; redeclaring call keeps the same signature and contract.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import java.util.concurrent.Callable;

public interface EdtWorkflowCallable<V> extends Callable<V> {
	@Override
	V call() throws Exception;
}
