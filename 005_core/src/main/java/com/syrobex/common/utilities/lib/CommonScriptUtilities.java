package com.syrobex.common.utilities.lib;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.CharStreams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the product's scripts, found in the libexec folder of the installation (the folder the
 * system property atlas.home names), as the owner of the files they work on, and reads the space
 * left on file systems.
 */
public class CommonScriptUtilities {

	static final String LIBEXEC = "libexec";

	/** How a script ended: its exit code and the lines it wrote to its output and error streams. */
	public static final class DefaultScriptOutcome {

		private final int mExitCode;
		private final List<String> mProcessOutput;
		private final List<String> mProcessErrors;

		DefaultScriptOutcome(int exitCode, List<String> processOutput, List<String> processErrors) {
			mExitCode = exitCode;
			mProcessOutput = ImmutableList.copyOf(processOutput);
			mProcessErrors = ImmutableList.copyOf(processErrors);
		}

		public int getExitCode() {
			return mExitCode;
		}

		public List<String> getProcessOutput() {
			return mProcessOutput;
		}

		public List<String> getProcessErrors() {
			return mProcessErrors;
		}
	}

	/** The path of a script of the installation. */
	public String libExec(String script) {
		return new File(new File(System.getProperty(ResourceBundleBuilder.ATLAS_HOME, System.getProperty("user.dir")),
				LIBEXEC), script).getAbsolutePath();
	}

	public String getOwner(File file) throws IOException {
		return Files.getOwner(file.toPath()).getName();
	}

	/**
	 * Runs the command as the OS user, through sudo when that is not the user of this process
	 * (runuser when this process runs as root), and waits for it to end.
	 */
	public DefaultScriptOutcome impersonateAndConsume(String osUser, String command, String... arguments)
			throws IOException, InterruptedException {
		List<String> commandLine = Lists.newArrayList();
		if (!osUser.equals(System.getProperty("user.name"))) {
			commandLine.addAll("root".equals(System.getProperty("user.name"))
					? Arrays.asList("runuser", "-u", osUser, "--") : Arrays.asList("sudo", "-n", "-u", osUser));
		}
		commandLine.add(command);
		commandLine.addAll(Arrays.asList(arguments));
		return consume(commandLine);
	}

	/** Deletes the folder and everything in it, as the OS user when one is given. */
	public void deleteRecursively(Optional<String> osUser, File path) throws IOException, InterruptedException {
		DefaultScriptOutcome outcome = osUser.isPresent()
				? impersonateAndConsume(osUser.get(), "rm", "-rf", path.getAbsolutePath())
				: consume(Arrays.asList("rm", "-rf", path.getAbsolutePath()));
		if (outcome.getExitCode() != 0) {
			throw new IOException("Unable to delete '" + path + "': " + outcome.getProcessErrors());
		}
	}

	/** The space of the file system that holds the path, from "df -Pk". */
	public MountedDevice getMountedDeviceReport(String path) throws IOException, InterruptedException {
		DefaultScriptOutcome outcome = consume(Arrays.asList("df", "-Pk", path));
		if (outcome.getExitCode() != 0 || outcome.getProcessOutput().size() < 2) {
			throw new IOException("Unable to read the space left for '" + path + "': " + outcome.getProcessErrors());
		}
		// Filesystem 1024-blocks Used Available Capacity Mounted-on; the file system name may
		// hold spaces, so the fields are counted from the end.
		String[] fields = outcome.getProcessOutput().get(1).trim().split("\\s+");
		int n = fields.length;
		return new MountedDevice(Long.parseLong(fields[n - 4]), Long.parseLong(fields[n - 3]),
				Integer.parseInt(fields[n - 2].replace("%", "")), new File(fields[n - 1]));
	}

	private static DefaultScriptOutcome consume(List<String> commandLine) throws IOException, InterruptedException {
		final Process process = new ProcessBuilder(commandLine).start();
		process.getOutputStream().close();
		ExecutorService readers = Executors.newFixedThreadPool(2);
		try {
			Future<List<String>> output = readers.submit(lines(process.getInputStream()));
			Future<List<String>> errors = readers.submit(lines(process.getErrorStream()));
			int exitCode = process.waitFor();
			return new DefaultScriptOutcome(exitCode, output.get(), errors.get());
		} catch (ExecutionException e) {
			throw new IOException("Unable to read the output of " + commandLine, e.getCause());
		} finally {
			readers.shutdownNow();
		}
	}

	private static Callable<List<String>> lines(final InputStream stream) {
		return new Callable<List<String>>() {
			@Override
			public List<String> call() throws IOException {
				try (InputStreamReader reader = new InputStreamReader(stream, Charset.defaultCharset())) {
					return CharStreams.readLines(reader);
				}
			}
		};
	}
}
