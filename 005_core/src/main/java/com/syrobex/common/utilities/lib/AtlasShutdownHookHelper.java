package com.syrobex.common.utilities.lib;

import com.google.inject.Singleton;

/**
 * Registers shutdown hooks with the runtime, each on a thread named by the hook.
 */
@Singleton
public class AtlasShutdownHookHelper {

	public void register(AtlasShutdownHook hook) {
		Runtime.getRuntime().addShutdownHook(new Thread(hook, hook.getThreadName()));
	}
}
