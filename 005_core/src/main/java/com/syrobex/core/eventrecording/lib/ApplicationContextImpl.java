/*
 * Immutable record of application and host identity: the caller supplies the name, application id,
 * host id and hostname through the assisted factory, while Guice injects an IdGenerator that the
 * constructor uses once.
 */
package com.syrobex.core.eventrecording.lib;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.syrobex.common.utilities.lib.IdGenerator;

import java.util.UUID;

public class ApplicationContextImpl implements ApplicationContext {

	private final String mApplicationName;
	private final UUID mHostUuid;
	private final UUID mApplicationId;
	/**
	 * Drawn fresh in the constructor and never passed in, so two contexts built with identical
	 * arguments still differ in this id.
	 */
	private final UUID mApplicationRunningId;
	private final String mHostname;

	@Inject
	ApplicationContextImpl(
					@Assisted("applicationName") String applicationName,
					@Assisted("applicationId") UUID applicationId,
					IdGenerator idGenerator,
					@Assisted("hostId") UUID hostUuid,
					@Assisted("hostname") String hostname) {
		mApplicationId = applicationId;
		mApplicationName = applicationName;
		mHostUuid = hostUuid;
		mHostname = hostname;

		mApplicationRunningId = idGenerator.defaultRandomUuid();
	}

	@Override
	public String getApplicationName() {
		return mApplicationName;
	}

	@Override
	public UUID getHostUuid() {
		return mHostUuid;
	}

	@Override
	public UUID getApplicationId() {
		return mApplicationId;
	}

	@Override
	public UUID getApplicationRunningId() {
		return mApplicationRunningId;
	}

	@Override
	public String getHostname() {
		return mHostname;
	}
}
