package com.syrobex.common.utilities.lib;

import com.google.common.io.Resources;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.protobuf.DescriptorProtos.FileDescriptorSet;
import com.google.protobuf.ExtensionRegistry;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.time.TimeSource;

/**
 * Binds the utilities that need no configuration, and what this process knows of itself.
 */
public class CommonUtilitiesModule extends AbstractModule {

	/** The descriptor set of the product's protobuf files, as generate.py writes it. */
	static final String ATLAS_FDS = "infrastructure/atlas.fds";

	/** Field of /proc/self/stat, counted from 1, that holds the start time of the process. */
	private static final int START_TIME_FIELD = 22;

	@Override
	protected void configure() {
		bind(IdGenerator.class).in(Singleton.class);
		bind(AtlasShutdownHookHelper.class);
		bind(SystemPropertiesHelper.class).in(Singleton.class);
		bind(Protobufs.class).in(Singleton.class);
		bind(ResourceBundleBuilder.class);
		bind(ResourceInterpolator.class);
	}

	@Provides
	@ResourceBundleBuilder.CommonResources
	ResourceBundle getCommonResources(ResourceBundleBuilder builder) {
		return builder.build();
	}

	@Provides
	@Singleton
	@ResourceBundleBuilder.AtlasFds
	FileDescriptorSet getAtlasFds() throws IOException {
		// The wire id options are extensions, so they are parsed with the registry that knows them.
		ExtensionRegistry registry = ExtensionRegistry.newInstance();
		CommonStructures.registerAllExtensions(registry);
		return FileDescriptorSet.parseFrom(Resources.toByteArray(Resources.getResource(ATLAS_FDS)), registry);
	}

	/** The bootstrap folder, relative to the installation folder unless it is absolute. */
	@Provides
	@BootstrapDirectory
	File getBootstrapDirectory(SystemPropertiesHelper helper) {
		File folder = new File(helper.getBootstrapFolder());
		return folder.isAbsolute() ? folder
				: new File(System.getProperty(ResourceBundleBuilder.ATLAS_HOME, System.getProperty("user.dir")), folder.getPath());
	}

	/** The clock of every component that reads the time: the system's. */
	@Provides
	TimeSource getTimeSource() {
		return TimeSource.system();
	}

	@Provides
	@ProcessId
	int getProcessId() {
		return (int) ProcessHandle.current().pid();
	}

	/**
	 * The start time in clock ticks since boot, as /proc/self/stat gives it; empty where the
	 * system has no such file.
	 */
	@Provides
	@ProcessStartTime
	String getProcessStartTime() {
		try {
			String stat = new String(Files.readAllBytes(Paths.get("/proc/self/stat")), StandardCharsets.US_ASCII);
			// The command name in parentheses may hold spaces, so fields are counted after it.
			String[] fields = stat.substring(stat.lastIndexOf(')') + 2).trim().split(" ");
			return fields[START_TIME_FIELD - 3];
		} catch (IOException e) {
			return "";
		}
	}

	@Provides
	@LocalHost
	String getLocalHost() throws IOException {
		return InetAddress.getLocalHost().getHostName();
	}
}
