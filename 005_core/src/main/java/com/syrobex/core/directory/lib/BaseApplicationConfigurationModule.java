/*
 * Guice bindings that derive this application's identity from the @ThisApplication
 * BaseApplicationConfiguration: its main class, name, application UUID, location UUID, mailbox
 * UUID and main service port. The module also binds LocationsMap as a singleton and builds an
 * assisted-inject factory for location filters.
 */
package com.syrobex.core.directory.lib;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.syrobex.common.utilities.lib.CommonStructures.PortConfiguration;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.common.utilities.lib.ThisApplicationLocation;
import com.syrobex.common.utilities.lib.ThisApplicationName;
import com.syrobex.common.utilities.lib.ThisMailbox;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.BaseApplicationConfiguration;
import com.syrobex.core.directory.lib.ServiceFilters.FilterByLocalLocation;
import com.syrobex.core.directory.lib.ServiceFilters.FilterByLocation;
import com.syrobex.core.directory.lib.ServiceFilters.LocationFilterFactory;

import java.util.UUID;

public class BaseApplicationConfigurationModule extends AbstractModule {

	@Override
	protected void configure() {
		// No just-in-time bindings are allowed, so every injected type needs an explicit binding,
		// and dependency cycles fail instead of being proxied.
		binder().requireExplicitBindings();
		binder().disableCircularProxies();
		bind(LocationsMap.class).to(LocationsMapImpl.class).in(Singleton.class);
		// FactoryModuleBuilder generates the LocationFilterFactory implementation; each implement
		// call maps a return type onto the same concrete class.
		install(new FactoryModuleBuilder().implement(FilterByLocalLocation.class,
				FilterByLocalLocation.class).implement(FilterByLocation.class,
				FilterByLocation.class).build(LocationFilterFactory.class));
	}

	@Provides
	@ThisApplication
	Class<?> getApplicationClass(@ThisApplication BaseApplicationConfiguration baseConfiguration) {
		final String className = baseConfiguration.getClassName();
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Turns the checked exception into an unchecked one, so a wrong class name fails
			// during provisioning.
			throw new IllegalStateException("Unable to load this application main class '" + className + "'");
		}
	}

	@Provides
	@ThisApplicationName
	String getApplicationName(@ThisApplication Class<?> application) {
		// A main class com.example.Foo yields "Foo". ApplicationLockProviderImpl rejects an empty
		// name, which an anonymous class would produce.
		return application.getSimpleName();
	}

	@Provides
	@ThisApplication
	UUID getApplicationUuid(@ThisApplication BaseApplicationConfiguration baseConfiguration) {
		return baseConfiguration.getApplicationUuid();
	}

	@Provides
	@ThisApplicationLocation
	UUID getNodeUuid(@ThisApplication BaseApplicationConfiguration baseConfiguration) {
		return baseConfiguration.getLocationUuid();
	}

	@Provides
	@ThisMailbox
	UUID getMailboxUuid(@ThisApplication BaseApplicationConfiguration baseConfiguration) {
		// The has-check is needed because an unset proto field returns a default value. A null
		// result here is accepted by Guice only at injection points marked @Nullable.
		if (!baseConfiguration.hasMailbox()) {
			return null;
		}
		return baseConfiguration.getMailboxUuid();
	}

	@Provides
	@ThisApplication
	PortConfiguration getConfiguredPort(@ThisApplication BaseApplicationConfiguration base) {
		// Like the mailbox binding, this returns null when no port is configured, so injection
		// points must be @Nullable.
		return base.hasMainServicePort() ? base.getMainServicePort() : null;
	}
}
