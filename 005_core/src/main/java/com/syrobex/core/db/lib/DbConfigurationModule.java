package com.syrobex.core.db.lib;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.PrivateModule;
import com.syrobex.core.directory.lib.CoreDirectoryHelper;
import com.syrobex.core.directory.lib.CoreDirectoryHelperImpl;

public class DbConfigurationModule extends AbstractModule {

	protected void configure() {
		// Only DatabaseScriptUtilities leaves the private module; CoreDbmsHelper and
		// CoreDirectoryHelper stay bound inside it for the implementation's own use.
		install(this.newPrivateModule());
	}

	/**
	 * PrivateModule
	 * <p/>
	 * A new module that only exposes the DatabaseScriptUtilities interface. Other
	 * modules must install this private module to get access to the underlying
	 * utilities.
	 *
	 * @return Module A new module with the DatabaseScriptUtilities interface.
	 */
	private Module newPrivateModule() {
		return new PrivateModule() {
			protected void configure() {
				// Consumers outside this module cannot inject CoreDbmsHelper from this binding.
				bind(CoreDbmsHelper.class)
						.to(CoreDbmsHelperImpl.class);
				bind(CoreDirectoryHelper.class)
						.to(CoreDirectoryHelperImpl.class);
				bind(DatabaseScriptUtilities.class)
						.to(DatabaseScriptUtilitiesImpl.class);
				expose(DatabaseScriptUtilities.class);
			}
		};
	}
}
