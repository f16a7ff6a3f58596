package com.syrobex.common.utilities.lib;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.inject.BindingAnnotation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Collects the folders and properties of a {@link ResourceBundle}. Its first folder is the
 * installation folder, which the system property atlas.home names (the working folder by
 * default); folders added later come after it. Each properties name is looked up as a file, as
 * is or in each folder, then on the class path; names not found are left out of the bundle.
 */
public class ResourceBundleBuilder {

	static final String ATLAS_HOME = "atlas.home";

	private final List<String> mFolders = Lists.newArrayList();
	private final List<String> mProperties = Lists.newArrayList();

	public ResourceBundleBuilder() {
		mFolders.add(new File(System.getProperty(ATLAS_HOME, System.getProperty("user.dir"))).getAbsolutePath());
	}

	public ResourceBundleBuilder addFolderLocation(String folder) {
		String path = new File(folder).getAbsolutePath();
		if (!mFolders.contains(path)) {
			mFolders.add(path);
		}
		return this;
	}

	public ResourceBundleBuilder addUnversionedProperties(String name) {
		mProperties.add(name);
		return this;
	}

	public ResourceBundle build() {
		Map<String, Properties> found = Maps.newLinkedHashMap();
		for (String name : mProperties) {
			try (InputStream input = open(name)) {
				if (input != null) {
					Properties properties = new Properties();
					properties.load(input);
					found.put(name, properties);
				}
			} catch (IOException e) {
				throw new IllegalStateException("Unable to read properties '" + name + "'", e);
			}
		}
		return new ResourceBundle(mFolders, found);
	}

	private InputStream open(String name) throws IOException {
		File file = new File(name);
		if (file.isFile()) {
			return new FileInputStream(file);
		}
		for (String folder : mFolders) {
			file = new File(folder, name);
			if (file.isFile()) {
				return new FileInputStream(file);
			}
		}
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	/** Selects the bundle of the installation folder. */
	@BindingAnnotation
	@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
	@Retention(RetentionPolicy.RUNTIME)
	public @interface CommonResources {
	}

	/** Selects what is built from the resources shipped with the product. */
	@BindingAnnotation
	@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
	@Retention(RetentionPolicy.RUNTIME)
	public @interface DefaultResources {
	}

	/** Selects the descriptor set of every protobuf file of the product. */
	@BindingAnnotation
	@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
	@Retention(RetentionPolicy.RUNTIME)
	public @interface AtlasFds {
	}
}
