/*
 * Describes the main MMR component to the upgrader. Its root is MmrUtils.MMODAL_HOME itself, which
 * also contains the per-language recognizer directories, and its manifest is mmrInstalled.mf
 * there. The name and version 11.0 are fixed, and install from scratch is reported as unsupported.
 */
package com.syrobex.rwl.integration.multimethodreporting.upgrader;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.rwl.integration.multimethodreporting.MmrUtils;
import com.syrobex.upgrader.client.Upgradable;
import com.syrobex.upgrader.lib.UpgraderComponentVersion;

import java.io.File;

public class MultiModalUpgradable implements Upgradable {
	/**
	 * Package-private rather than private so that tests can compare against the version reported.
	 */
	@VisibleForTesting
	static final UpgraderComponentVersion MMR_COMPONENT_VERSION = new UpgraderComponentVersion(11, 0);

	@Override
	public File getInstalledManifestFile() {
		return new File(MmrUtils.MMODAL_HOME, "mmrInstalled.mf");
	}

	@Override
	public File getRoot() {
		return MmrUtils.MMODAL_HOME;
	}

	@Override
	public String toString() {
		return "MMR Component";
	}

	@Override
	public String getComponentName() {
		return "MMR";
	}

	@Override
	public UpgraderComponentVersion getComponentVersion() {
		return MMR_COMPONENT_VERSION;
	}

	/**
	 * Unlike the per-language recognizer package, which returns true.
	 */
	@Override
	public boolean isInstallFromScratchSupported() {
		return false;
	}
}
