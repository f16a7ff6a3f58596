package com.syrobex.common.utilities.lib;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.io.Resources;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resources found in a list of folders, then on the class path: folders, properties files and
 * versioned text resources. A versioned text resource "a/b" is held in files named
 * "a/b-&lt;major&gt;.&lt;minor&gt;.sql".
 */
public class ResourceBundle {

	private static final Pattern VERSIONED = Pattern.compile("-(\\d+)\\.(\\d+)\\.sql$");

	private final List<String> mFolders;
	private final Map<String, Properties> mProperties;

	ResourceBundle(List<String> folders, Map<String, Properties> properties) {
		mFolders = ImmutableList.copyOf(folders);
		mProperties = ImmutableMap.copyOf(properties);
	}

	/** The folder locations, as absolute paths, first one first. */
	public List<String> getFolders() {
		return mFolders;
	}

	/** A folder under the first folder location, created when missing; an absolute name is kept. */
	public File getFolder(String name) {
		File folder = new File(name);
		if (!folder.isAbsolute()) {
			folder = new File(mFolders.get(0), name);
		}
		folder.mkdirs();
		return folder;
	}

	/** The names of the properties that were found. */
	public Set<String> getPropertiesSet() {
		return mProperties.keySet();
	}

	/** The properties of that name, or null when they were not found. */
	public Properties getProperties(String name) {
		return mProperties.get(name);
	}

	/** The versions of a text resource, with their text, from the folders first. */
	public Map<ResourceVersion, String> getVersionedTextResource(String name) {
		Map<ResourceVersion, String> versions = Maps.newHashMap();
		String base = new File(name).getName();
		try {
			for (String folder : mFolders) {
				File[] files = new File(folder, name).getParentFile().listFiles();
				for (File file : files == null ? new File[0] : files) {
					ResourceVersion version = version(base, file.getName());
					if (version != null && !versions.containsKey(version)) {
						versions.put(version, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
					}
				}
			}
			for (int major = 1; major < 100; major++) {
				for (int minor = 0; minor < 100; minor++) {
					ResourceVersion version = new ResourceVersion(major, minor);
					URL url = getClass().getClassLoader().getResource(name + "-" + version + ".sql");
					if (url != null && !versions.containsKey(version)) {
						versions.put(version, Resources.toString(url, StandardCharsets.UTF_8));
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Unable to read resource '" + name + "'", e);
		}
		return versions;
	}

	private static ResourceVersion version(String base, String fileName) {
		Matcher matcher = VERSIONED.matcher(fileName);
		if (!matcher.find() || !fileName.substring(0, matcher.start()).equals(base)) {
			return null;
		}
		return new ResourceVersion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
	}
}
