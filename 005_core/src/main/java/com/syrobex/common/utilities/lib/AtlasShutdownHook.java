package com.syrobex.common.utilities.lib;

/**
 * Work to run when the process shuts down, on a thread of its own name.
 */
public interface AtlasShutdownHook extends Runnable {

	String getThreadName();
}
