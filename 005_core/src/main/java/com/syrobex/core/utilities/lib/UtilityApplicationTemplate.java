package com.syrobex.core.utilities.lib;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.syrobex.common.utilities.lib.CommonUtilitiesModule;
import com.syrobex.core.eventrecording.lib.BaseEventRecorderModule;
import com.syrobex.core.eventrecording.lib.EventRecordingToolsModule;

/**
 * Use this main method as a template for a utility application; it sets up the injector and the default uncaught
 * exception handler.
 */
public class UtilityApplicationTemplate {

	/**
	 * Modules are combined in one injector so the handler's dependencies resolve together.
	 */
	public static void main(String[] args) {
		Injector noDepsInjector = Guice.createInjector(new Module[] { EventRecordingToolsModule.asPrivateModule(),
				new BaseEventRecorderModule(), new CommonUtilitiesModule(), CoreUtilitiesModule.asPrivateModule() });
		// The handler is taken from the injector so it gets its bindings; it is installed before
		// any utility code runs so failures from any thread reach it.
		Thread.setDefaultUncaughtExceptionHandler(noDepsInjector.getInstance(DefaultUncaughtExceptionHandler.class));
		// YOUR UTILITY CODE HERE
	}

}
