/*
 * Describes one language's recognizer package to the upgrader. The constructor takes the language
 * code and derives a root directory under MmrUtils.MMODAL_HOME/extraLanguageRecognizer and a
 * component name with the "MModalRecognizer-" prefix. The getters return these values plus a
 * manifest file inside that root. The version comes from a one-entry map and falls back to 1.0
 * with a logged warning for any other code.
 */
package com.syrobex.rwl.integration.multimethodreporting.upgrader;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictatingLanguage;
import com.syrobex.rwl.integration.multimethodreporting.MmrUtils;
import com.syrobex.upgrader.client.Upgradable;
import com.syrobex.upgrader.lib.UpgraderComponentVersion;

import java.io.File;

public class MultiModalRecognizerUpgradable implements Upgradable {
	private static final UpgraderComponentVersion DEFAULT_UPGRADER_COMPONENT_VERSION =
			new UpgraderComponentVersion(1, 0);
	private static final String LANGUAGE_RECOGNIZER_PREFIX = "MModalRecognizer-";
	private static final File EXTRA_LANGUAGE_RECOGNIZER =
			new File(MmrUtils.MMODAL_HOME, "extraLanguageRecognizer");
	/**
	 * Raw type, so get returns Object and needs the cast in getComponentVersion. The lookup is an
	 * exact, case-sensitive string match, so only "en-gb" is found.
	 */
	private static final ImmutableMap LANGUAGE_CODE_VERSION_MAP =
			ImmutableMap.<String, UpgraderComponentVersion>of("en-gb", DEFAULT_UPGRADER_COMPONENT_VERSION);

	private final File mLanguageRecognizerHome;
	private final String mLanguageCode;
	private final String mComponentName;

	public MultiModalRecognizerUpgradable(final DictatingLanguage language) {
		// A null language fails here with NullPointerException, before any field is set.
		Preconditions.checkNotNull(language);
		mLanguageCode = language.getLanguageCode();
		// For code "en-gb", the root is MMODAL_HOME/extraLanguageRecognizer/en-gb and the
		// component name is "MModalRecognizer-en-gb".
		mLanguageRecognizerHome = new File(EXTRA_LANGUAGE_RECOGNIZER, mLanguageCode);
		mComponentName = LANGUAGE_RECOGNIZER_PREFIX + mLanguageCode;
	}

	@Override
	public File getInstalledManifestFile() {
		return new File(mLanguageRecognizerHome, "mmrInstalledRecognizer.mf");
	}

	@Override
	public File getRoot() {
		return mLanguageRecognizerHome;
	}

	@Override
	public String getComponentName() {
		return mComponentName;
	}

	@Override
	public String toString() {
		return "M*Modal Recognizer Package for " + mLanguageCode;
	}

	@Override
	public UpgraderComponentVersion getComponentVersion() {
		// An unlisted code such as "fr-fr" skips this branch, logs the warning below and still
		// gets version 1.0.
		if (LANGUAGE_CODE_VERSION_MAP.containsKey(mLanguageCode)) {
			return (UpgraderComponentVersion) LANGUAGE_CODE_VERSION_MAP.get(mLanguageCode);
		}

		DebugUtilities.printWarning("Unsupported language " + mLanguageCode + " we will attempt to look for version "
				+ DEFAULT_UPGRADER_COMPONENT_VERSION.getVersionString() + " of this language on the server.");

		return DEFAULT_UPGRADER_COMPONENT_VERSION;
	}

	@Override
	public boolean isInstallFromScratchSupported() {
		return true;
	}
}
