/*
 * Assisted-inject factory for application contexts; each @Assisted name must match the same-named
 * constructor parameter in ApplicationContextImpl.
 */
package com.syrobex.core.eventrecording.lib;

import com.google.inject.assistedinject.Assisted;

import java.util.UUID;

public interface ApplicationContextFactory {

	ApplicationContext newApplicationContext(
				@Assisted("applicationName") String applicationName,
				@Assisted("applicationId") UUID applicationId,
				@Assisted("hostId") UUID hostUuid,
				@Assisted("hostname") String hostname
			);
}
