/*
 * Serializable read-only holder of string-keyed configuration values; a lookup of a missing key
 * returns an absent Optional instead of null.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.io.Serializable;

public class PostInitializationConfigurationData implements Serializable {

	private final ImmutableMap mConfigurationData;

	public PostInitializationConfigurationData(ImmutableMap configurationData) {
		mConfigurationData = configurationData;
	}

	public Optional getConfigurationValue(String key) {
		return Optional.fromNullable(mConfigurationData.get(key));
	}

}
