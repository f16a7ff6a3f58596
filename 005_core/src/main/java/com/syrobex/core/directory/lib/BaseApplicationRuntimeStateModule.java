/*
 * Guice bindings for the runtime-state side of an application. A private module exposes only the
 * checked ApplicationLockProvider. The RuntimeStateFactory class passed to the constructor is
 * bound, RuntimeStateProviderImpl is bound as a singleton, and an unscoped provider supplies
 * BaseRuntimeState builders carrying the process and version details.
 */
package com.syrobex.core.directory.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.AbstractModule;
import com.google.inject.PrivateModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.throwingproviders.ThrowingProviderBinder;
import com.syrobex.common.utilities.lib.CommonStructures.AtlasVersion;
import com.syrobex.common.utilities.lib.ProcessId;
import com.syrobex.common.utilities.lib.ProcessStartTime;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.BaseApplicationConfiguration;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.BaseRuntimeState;

import java.nio.channels.FileLock;

public class BaseApplicationRuntimeStateModule extends AbstractModule {

	private final Class<? extends RuntimeStateFactory<?>> mStateFactory;

	public BaseApplicationRuntimeStateModule(Class<? extends RuntimeStateFactory<?>> stateFactory) {
		mStateFactory = checkNotNull(stateFactory);
	}

	@Override
	protected void configure() {
		binder().requireExplicitBindings();
		binder().disableCircularProxies();
		install(newApplicationLockModule());
		// A TypeLiteral is needed because the generic Class<? extends RuntimeStateFactory<?>> type
		// cannot be written as a plain class literal.
		bind(new TypeLiteral<Class<? extends RuntimeStateFactory<?>>>() {
		}).toInstance(mStateFactory);
		bind(RuntimeStateProvider.class).to(RuntimeStateProviderImpl.class).in(Singleton.class);
	}

	private PrivateModule newApplicationLockModule() {
		// The PrivateModule keeps the ApplicationLockProviderImpl binding out of the enclosing
		// injector, so other code can reach the lock only through the exposed interface.
		return new PrivateModule() {

			@Override
			protected void configure() {
				// This installs ThrowingProviderBinder support into the private module so that
				// checked-provider bindings work inside it.
				install(ThrowingProviderBinder.forModule(this));
				ThrowingProviderBinder.create(binder()).bind(ApplicationLockProvider.class,
						FileLock.class).to(ApplicationLockProviderImpl.class);
				// All injections of the checked provider share one instance, but each get() call
				// still tries to take the lock again.
				bind(ApplicationLockProviderImpl.class).in(Singleton.class);
				expose(ApplicationLockProvider.class);
			}
		};
	}

	@Provides
	@ThisApplication
	BaseRuntimeState.Builder getBaseRuntimeState(@ThisApplication
	BaseApplicationConfiguration baseConfiguration, @ProcessId int pid,
			@ProcessStartTime String startTimeJiffies, @ThisApplication AtlasVersion atlasRelease,
			Protobufs protobufs) {
		// Each call creates a new builder with protobufs.now() as its timestamp, and the version
		// is fixed at 1.0.
		return BaseRuntimeState.newBuilder().setMajorVersion(1).setMinorVersion(0).setApplication(
				baseConfiguration.getApplication()).setPid(pid).setStartTimeJiffies(startTimeJiffies).setTimestamp(
				protobufs.now()).setAtlasVersion(atlasRelease);
	}
}
