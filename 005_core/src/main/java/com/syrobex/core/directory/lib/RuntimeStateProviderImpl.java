/*
 * Each getRuntimeState call asks the injector for an instance of the bound factory class and hands
 * it a base state built at that moment. The result therefore reflects the state at call time, not
 * at injection.
 */
package com.syrobex.core.directory.lib;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.BaseRuntimeState;

/**
 * Builds the runtime state with the factory class that BaseApplicationRuntimeStateModule was given,
 * from a base state taken now.
 */
public class RuntimeStateProviderImpl implements RuntimeStateProvider {

	private final Class<? extends RuntimeStateFactory<?>> mFactoryClass;
	private final Injector mInjector;
	private final Provider<BaseRuntimeState.Builder> mBaseState;

	@Inject
	RuntimeStateProviderImpl(Class<? extends RuntimeStateFactory<?>> factoryClass, Injector injector,
			@ThisApplication Provider<BaseRuntimeState.Builder> baseState) {
		mFactoryClass = factoryClass;
		mInjector = injector;
		mBaseState = baseState;
	}

	@Override
	public Message getRuntimeState() {
		// Takes a builder from the @ThisApplication provider and builds it before the factory
		// wraps it in the application's own state message.
		return mInjector.getInstance(mFactoryClass).newRuntimeState(mBaseState.get().build());
	}
}
