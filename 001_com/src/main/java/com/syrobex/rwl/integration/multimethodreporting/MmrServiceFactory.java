package com.syrobex.rwl.integration.multimethodreporting;

/**
 * A factory for retrieving services provided by a multi-modal reporting
 * component.
 */
public interface MmrServiceFactory {

	/**
	 * Returns a service provided by a multi-modal reporting component.
	 *
	 * @return any services provided by a multi modal reporting component
	 */
	Object getService();
}
