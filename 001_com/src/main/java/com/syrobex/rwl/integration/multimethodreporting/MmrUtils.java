/*
 * Locates the directories used by the multi-modal reporting component and reads its installed
 * upgrader manifest. The install directory is the parent of the running JRE's home, the component
 * home depends on the platform, and the manifest is parsed to collect the paths of its JAR
 * entries.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.upgrader.MultiModalUpgradable;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.manifest.exception.ManifestParsingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MmrUtils {

	public static final String MMODAL_HOME_DIRECTORY = "mmodal";
	public static final String EXTRA_LANGUAGE_RECOGNIZER_DIRECTORY = "extraLanguageRecognizer";
	/**
	 * For example, a java.home of X/jre gives X.
	 */
	public static final File MELVAVO_DIR = new File(System.getProperty("java.home")).getParentFile();
	/**
	 * On Linux the home is a directory relative to the working directory, created if missing;
	 * elsewhere it sits under MELVAVO_DIR.
	 */
	public static final File MMODAL_HOME = PlatformUtilities.isLinux() ? configureLinuxHome()
			: new File(MELVAVO_DIR, MMODAL_HOME_DIRECTORY);

	private static File configureLinuxHome() {
		// A relative path, so it resolves against the process working directory.
		File lnxMmodalHome = new File("mmodal_home");
		if (!lnxMmodalHome.exists()) {
			lnxMmodalHome.mkdirs();
		}
		return lnxMmodalHome;
	}

	/**
	 * Throws when the installed manifest file is missing or cannot be parsed; the returned paths
	 * keep manifest order.
	 */
	public static List<String> getMModalJarsAllowedInClasspath() throws ManifestParsingException, FileNotFoundException,
			IOException {
		MultiModalUpgradable upgradable = new MultiModalUpgradable();
		UpgraderManifest manifest = UpgraderManifest.read(new FileInputStream(upgradable.getInstalledManifestFile()));
		List<String> mMModalJarsList = new ArrayList<String>();
		DebugUtilities.printTrace("Building list of JARs from MMR manifest with version " + manifest.getHeader().getComponentVersion().getVersionString());
		for (UpgraderManifestEntry entry : manifest.getEntries()) {
			// The match is case-sensitive: "lib/a.jar" is kept, "lib/a.JAR" is not.
			if (entry.getOutputPath().endsWith(".jar")) {
				mMModalJarsList.add(entry.getOutputPath());
			}
		}
		return mMModalJarsList;
	}
}
