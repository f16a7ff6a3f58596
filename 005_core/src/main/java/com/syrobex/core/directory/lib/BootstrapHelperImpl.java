package com.syrobex.core.directory.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.ResourceBundle;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder;
import com.syrobex.common.utilities.lib.SystemPropertiesHelper;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.AtlasBootstrap;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.DirectoryLocationInformation;

import java.io.File;
import java.util.Properties;
import java.util.UUID;

public class BootstrapHelperImpl implements BootstrapHelper {

	private static final String LOCAL_HOST = "localhost";

	private final SystemPropertiesHelper mSystemPropertiesHelper;
	private final Protobufs mProtobufs;

	@Inject
	BootstrapHelperImpl(SystemPropertiesHelper systemPropertiesHelper, Protobufs protobufs) {
		mSystemPropertiesHelper = checkNotNull(systemPropertiesHelper);
		mProtobufs = checkNotNull(protobufs);
	}

	@Override
	public AtlasBootstrap loadAtlasBootstrap(ResourceBundleBuilder builder, String bootstrapDirectory) {
		// The bootstrap file name comes from system properties and is resolved against the given
		// directory.
		final String bootstrapName = computeAtlasBootstrapName(bootstrapDirectory);

		final ResourceBundle bundle = builder.addFolderLocation(bootstrapDirectory).addUnversionedProperties(
				bootstrapName).build();
		// Fails fast with a message if the bootstrap properties were not found in the bundle.
		final Properties props = checkNotNull(bundle.getProperties(bootstrapName)
				, "Atlas bootstrap could not be loaded, verify that it exists before loading it!");

		return mProtobufs.fromProperties(props, "", AtlasBootstrap.getDefaultInstance());
	}

	/**
	 * Computes the host ID of this local host. It will first try to get the configured directory service hostId from
	 * the system properties. If it's not there, then it will read the atlas bootstrap and try to find the hostId whose
	 * hostname matches the given local hostname or "localhost". In the event where there are multiple matching hosts,
	 * the first match will be used. Returns null if no host matches.
	 */
	@Override
	public UUID getLocalHostId(AtlasBootstrap atlasBootstrap, String localhost) {
		// A host set in system properties overrides the bootstrap file, and is returned even if
		// the bootstrap does not list it.
		final UUID atlasHost = mSystemPropertiesHelper.getAtlasHost();
		if (atlasHost != null) {
			return atlasHost;
		}

		for (DirectoryLocationInformation peer : atlasBootstrap.getDirectoryPeers().getPeerList()) {
			final String peerName = peer.getHostname();
			// Also matches a peer listed literally as "localhost"; the first matching peer in list
			// order wins.
			if (localhost.equals(peerName) || LOCAL_HOST.equals(peerName)) {
				return peer.getHostId().toUuid();
			}
		}
		return null;
	}

	@Override
	public boolean bootstrapDirectoryExists(String bootstrapDirectory) {
		final File directory = new File(bootstrapDirectory);
		return directory.isDirectory() && directory.exists();
	}

	@Override
	public boolean atlasBootstrapExists(String bootstrapDirectory) {
		final File bootstrap = new File(computeAtlasBootstrapName(bootstrapDirectory));
		return bootstrap.isFile() && bootstrap.exists();
	}

	@Override
	public boolean isAtlasLocallyConfigured(AtlasBootstrap bootstrap, String localhost) {
		return getLocalHostId(bootstrap, localhost) != null;
	}

	private String computeAtlasBootstrapName(String bootstrapDirectory) {
		return new File(bootstrapDirectory, mSystemPropertiesHelper.getAtlasBootstrap()).getPath();
	}

}
