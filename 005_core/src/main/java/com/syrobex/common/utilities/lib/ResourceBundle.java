package com.syrobex.common.utilities.lib;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Resources;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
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
		String parent = name.contains("/") ? name.substring(0, name.lastIndexOf('/') + 1) : "";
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
			for (String entry : classPathEntries(parent)) {
				ResourceVersion version = version(base, entry);
				if (version != null && !versions.containsKey(version)) {
					versions.put(version, Resources.toString(Resources.getResource(parent + entry), StandardCharsets.UTF_8));
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("Unable to read resource '" + name + "'", e);
		}
		return versions;
	}

	/** The names of the class path resources directly in a folder, from directories and jars. */
	private List<String> classPathEntries(String folder) throws IOException, URISyntaxException {
		List<String> names = Lists.newArrayList();
		Enumeration<URL> urls = getClass().getClassLoader().getResources(folder);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if (url.getProtocol().equals("file")) {
				String[] files = new File(url.toURI()).list();
				names.addAll(Arrays.asList(files == null ? new String[0] : files));
			} else if (url.getProtocol().equals("jar")) {
				JarURLConnection connection = (JarURLConnection) url.openConnection();
				for (Enumeration<JarEntry> entries = connection.getJarFile().entries(); entries.hasMoreElements();) {
					String entry = entries.nextElement().getName();
					if (entry.startsWith(folder) && entry.indexOf('/', folder.length()) < 0) {
						names.add(entry.substring(folder.length()));
					}
				}
			}
		}
		return names;
	}

	private static ResourceVersion version(String base, String fileName) {
		Matcher matcher = VERSIONED.matcher(fileName);
		if (!matcher.find() || !fileName.substring(0, matcher.start()).equals(base)) {
			return null;
		}
		return new ResourceVersion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
	}
}
