/*
 * Declares the bootstrap operations: checking that a bootstrap directory and its Atlas bootstrap
 * file exist, loading that file, and finding the configured host ID that belongs to the local
 * host.
 */
package com.syrobex.core.directory.lib;

import com.syrobex.common.utilities.lib.ResourceBundleBuilder;

import java.util.UUID;

public interface BootstrapHelper {

	CoreConfigurationStructures.AtlasBootstrap loadAtlasBootstrap(ResourceBundleBuilder builder,
			String bootstrapDirectory);

	UUID getLocalHostId(CoreConfigurationStructures.AtlasBootstrap atlasBootstrap, String localHost);

	boolean bootstrapDirectoryExists(String bootstrapDirectory);

	boolean atlasBootstrapExists(String bootstrapDirectory);

	boolean isAtlasLocallyConfigured(CoreConfigurationStructures.AtlasBootstrap bootstrap, String localHost);
}
