package com.syrobex.common.utilities.lib;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lines of a configuration file of "name = value" settings, such as postgresql.conf, where
 * settings can be read and changed and every other line, comments included, is kept as it is.
 */
public class ConfigurationProperties {

	private static final Pattern SETTING = Pattern.compile("^\\s*([\\w.]+)\\s*=\\s*(.*?)\\s*(#.*)?$");

	private final List<String> mLines;

	ConfigurationProperties(List<String> lines) {
		mLines = Lists.newArrayList(lines);
	}

	/** The value of the last setting of that name, as written, or null. */
	public String getProperty(String name) {
		String value = null;
		for (String line : mLines) {
			Matcher matcher = SETTING.matcher(line);
			if (matcher.matches() && matcher.group(1).equals(name)) {
				value = matcher.group(2);
			}
		}
		return value;
	}

	/** Replaces every setting of that name, or adds one at the end. */
	public void setProperty(String name, String value) {
		boolean found = false;
		for (int i = 0; i < mLines.size(); i++) {
			Matcher matcher = SETTING.matcher(mLines.get(i));
			if (matcher.matches() && matcher.group(1).equals(name)) {
				mLines.set(i, name + " = " + value);
				found = true;
			}
		}
		if (!found) {
			mLines.add(name + " = " + value);
		}
	}

	public List<String> getLines() {
		return ImmutableList.copyOf(mLines);
	}

	public static class ConfigurationPropertiesFactory {

		public ConfigurationProperties newProperties(List<String> lines) {
			return new ConfigurationProperties(lines);
		}
	}
}
