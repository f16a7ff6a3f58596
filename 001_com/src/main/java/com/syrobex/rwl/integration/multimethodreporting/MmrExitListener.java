package com.syrobex.rwl.integration.multimethodreporting;

/**
 * Listener of the shutdown of the MMR Worklist application. It is intended to
 * cleanup items before the VM is shut-down.
 */
public interface MmrExitListener {

	/**
	 * Notification that the worklist is exiting.
	 */
	void onExit();
}
