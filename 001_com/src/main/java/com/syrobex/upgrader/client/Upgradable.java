/*
 * Component being upgraded; the handlers resolve every output path against getRoot, and it also
 * gives the manifest file, name, version and fresh-install support.
 */
package com.syrobex.upgrader.client;

import com.syrobex.upgrader.lib.UpgraderComponentVersion;

import java.io.File;

public interface Upgradable {
	public File getInstalledManifestFile();
	public File getRoot();
	public String getComponentName();
	public UpgraderComponentVersion getComponentVersion();
	public boolean isInstallFromScratchSupported();
	public String toString();
}
