/*
 * Acquires a lock that lets only one process run this application, by locking a file named after
 * the application UUID in the configured lock folder. get() builds the current runtime state and
 * checks that its UUID matches the injected one. It then opens the lock file for appending and
 * tries a non-blocking lock. On success it replaces the file's contents with the runtime state as
 * properties and registers a shutdown hook that releases the lock, closes the channel and deletes
 * the file. If another process holds the lock, the file is read back to report the holder's PID.
 */
package com.syrobex.core.directory.lib;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.core.eventrecording.lib.InfrastructureDomain.applicationName;
import static com.syrobex.core.eventrecording.lib.InfrastructureDomain.applicationUuid;
import static com.syrobex.core.eventrecording.lib.InfrastructureDomain.file;
import static com.syrobex.core.eventrecording.lib.InfrastructureDomain.runtimeState;

import com.google.common.base.Strings;
import com.google.common.io.Closeables;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.syrobex.common.utilities.lib.AtlasShutdownHook;
import com.syrobex.common.utilities.lib.AtlasShutdownHookHelper;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.ResourceBundle;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder;
import com.syrobex.common.utilities.lib.SystemPropertiesHelper;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.common.utilities.lib.ThisApplicationName;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.BaseRuntimeState;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

import javax.time.TimeSource;

class ApplicationLockProviderImpl implements ApplicationLockProvider {

	/**
	 * Used only for the header comment written into the lock file; a new SimpleDateFormat is built
	 * on each write rather than shared.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS ZZZ";

	private final UUID mApplicationId;
	private final Provider<BaseRuntimeState.Builder> mRuntimeStateProvider;
	private final ResourceBundle mResourceBundle;
	private final SystemPropertiesHelper mPropertiesHelper;
	private final EventRecorder mEventRecorder;
	private final String mApplicationName;
	private final AtlasShutdownHookHelper mShutdownHelper;
	private final Protobufs mProtobufs;
	private final TimeSource mTimeSource;

	@Inject
	ApplicationLockProviderImpl(@ThisApplication UUID applicationId, @ThisApplicationName String appName,
			@ThisApplication Provider<BaseRuntimeState.Builder> runtimeStateProvider,
			@ResourceBundleBuilder.CommonResources ResourceBundle resourceBundle, SystemPropertiesHelper propertiesHelper,
			AtlasShutdownHookHelper shutdownHelper, Protobufs protobufs, TimeSource timeSource,
			EventRecorderFactory eventRecorderFactory) {
		mApplicationId = checkNotNull(applicationId);
		mRuntimeStateProvider = checkNotNull(runtimeStateProvider);
		mResourceBundle = checkNotNull(resourceBundle);
		mPropertiesHelper = checkNotNull(propertiesHelper);
		mEventRecorder = eventRecorderFactory.newEventRecorder(getClass());
		mShutdownHelper = checkNotNull(shutdownHelper);
		mProtobufs = checkNotNull(protobufs);
		mTimeSource = checkNotNull(timeSource);
		// Strings.emptyToNull turns "" into null, so checkNotNull rejects an empty application
		// name as well as a null one.
		mApplicationName = checkNotNull(Strings.emptyToNull(appName));
	}

	@Override
	public FileLock get() throws ApplicationLockingException {
		// The builder provider is unscoped in BaseApplicationRuntimeStateModule, so each get()
		// call snapshots a fresh runtime state with the current timestamp.
		final BaseRuntimeState runtimeState = mRuntimeStateProvider.get().build();

		// A UUID mismatch raises IllegalStateException, not ApplicationLockingException, so
		// callers catching only the checked exception will not see it.
		checkState(runtimeState.getApplicationUuid().equals(mApplicationId),
				"Application ID '%s' does not match runtime state %s", mApplicationId, runtimeState);

		final File lockFile = computeLockFile();

		// Opened in append mode so that merely opening the file does not wipe a lock file that
		// another running instance still holds; the contents are cleared only after this process
		// owns the lock.
		final FileOutputStream lockFileOutputStream = openFileStream(runtimeState, lockFile);

		FileLock fileLock;
		try {
			// tryLock does not block. It returns null when another process holds the lock, and
			// throws OverlappingFileLockException when this JVM already holds an overlapping lock
			// on the file.
			fileLock = lockFileOutputStream.getChannel().tryLock();
		}
		catch (final OverlappingFileLockException e) {
			mEventRecorder.warn("3432560a-584b-4056-a626-2f13ca7449b2",
					e,
					"Application '{1}'-'{2}' tried to acquire a lock on file '{3}' again, but already owns the lock",
					mEventRecorder.newArgument(applicationName, mApplicationName),
					mEventRecorder.newArgument(applicationUuid, mApplicationId),
					mEventRecorder.newArgument(file, lockFile.getAbsolutePath()));
			// A second acquisition inside the same JVM returns null instead of throwing; no hook
			// is registered and the file is left as the first holder wrote it.
			return null;
		}
		catch (final IOException e) {
			throw new ApplicationLockingException("Failed to obtain lock for application with ID '"
					+ runtimeState.getApplicationUuid() + "'", e);
		}
		// A null lock means another process owns the file. Its contents are read to name that
		// process, e.g. "...The application holding the lock had PID '1234'".
		if (fileLock == null) {
			final BaseRuntimeState existingLock = reportExistingLock(lockFile);
			throw new ApplicationLockingException("Failed to obtain application lock for application with PID '"
					+ runtimeState.getPid() + "', possibly because of a duplicate instance of application with ID '"
					+ runtimeState.getApplicationUuid() + "'. " + (
							existingLock == null ? "Unable to determine the PID of the application holding the lock"
									: "The application holding the lock had PID '" + existingLock.getPid() + "'"));
		}

		// Writing only after the lock succeeds keeps the current holder's PID in the file, where a
		// competing instance can read it.
		writeRuntimeState(runtimeState, lockFileOutputStream);

		// The stream is deliberately left open: closing it closes the channel, which would release
		// the lock. The channel is closed only by the release hook.
		registerReleaseHook(runtimeState, lockFile, fileLock);

		return fileLock;
	}

	private void registerReleaseHook(BaseRuntimeState runtimeState, File lockFile,
			final FileLock fileLock) {
		// Gives the hook thread a name of the form "<application uuid>-LockRelease".
		final String threadName = mApplicationId + "-LockRelease";
		AtlasShutdownHook hook = new AtlasShutdownHook() {

			@Override
			public void run() {
				unlockApplication(fileLock);
			}

			@Override
			public String getThreadName() {
				return threadName;
			}
		};
		mShutdownHelper.register(hook);

		mEventRecorder.info("fbc0f88d-75f3-414d-8571-5a9f89ca5b4c",
				"Acquired lock for application '{1}'-'{2}' via file '{3}'",
				mEventRecorder.newArgument(applicationName, mApplicationName),
				mEventRecorder.newArgument(applicationUuid, runtimeState.getApplicationUuid()),
				mEventRecorder.newArgument(file, lockFile.getAbsolutePath()));
	}

	private void writeRuntimeState(BaseRuntimeState runtimeState,
			FileOutputStream lockFileOutputStream) throws ApplicationLockingException {
		try {
			writeButDontClose(lockFileOutputStream, runtimeState);
		}
		catch (IOException e) {
			throw new ApplicationLockingException("Failed to write runtime state to file", e);
		}
	}

	/**
	 * FileNotFoundException covers both a file that cannot be created and one that cannot be
	 * opened, for example a missing lock folder or no write permission.
	 */
	private FileOutputStream openFileStream(BaseRuntimeState runtimeState, File lockFile)
			throws ApplicationLockingException {
		try {
			return new FileOutputStream(lockFile, true);
		}
		catch (FileNotFoundException e) {
			throw new ApplicationLockingException(""
					+ "Failed to obtain application lock, because the lock file could not be created for "
					+ "application with runtime state: '" + runtimeState + "'", e);
		}
	}

	/**
	 * Runs from the shutdown hook. checkNotNull and checkState throw if the lock is null or has
	 * already been released, so the hook must release the lock only once.
	 */
	private void unlockApplication(FileLock lock) {
		checkNotNull(lock, "The application lock was never acquired");
		checkState(lock.isValid(), "The application lock has already been released");
		try {
			lock.release();
		}
		catch (IOException e) {
			mEventRecorder.warn("5f44b262-f96e-4410-92e2-fc53b2082411",
					"Failed to release lock for application '{1}'-'{2}'",
					mEventRecorder.newArgument(applicationName, mApplicationName),
					mEventRecorder.newArgument(applicationUuid, mApplicationId));
			// On a failed release this returns before the file is deleted; the finally block still
			// closes the channel first.
			return;
		}
		finally {
			// Closing the lock's channel also closes the channel of the FileOutputStream that
			// get() left open.
			Closeables.closeQuietly(lock.channel());
		}

		mEventRecorder.warn("8922a7b4-416d-49e1-93ad-1e62d95dac07",
				"Released lock for application '{1}'-'{2}'",
				mEventRecorder.newArgument(applicationName, mApplicationName),
				mEventRecorder.newArgument(applicationUuid, mApplicationId));

		// The path is recomputed rather than captured, so it matches the path locked at
		// acquisition only if the lock-folder property and UUID are unchanged. A failed delete
		// surfaces as IllegalStateException after the lock is already released.
		checkState(computeLockFile().delete(), "Failed to clean up the lock file");
	}

	/**
	 * Writes the runtime state to the lock file, replacing its previous contents.
	 * 
	 * @param outputStream not to be closed
	 */
	private void writeButDontClose(FileOutputStream outputStream,
			BaseRuntimeState runtimeState) throws IOException {
		final String now = new SimpleDateFormat(DATE_FORMAT).format(new Date(mTimeSource.millis()));
		final String comments = "Lock file was generated on '" + now + "'";
		// The stream was opened in append mode, so without truncating, each write would add
		// another properties block after the old contents.
		outputStream.getChannel().truncate(0);
		// The empty prefix must match the "" prefix that reportExistingLock passes to
		// fromProperties, or the holder's state would not read back.
		mProtobufs.toProperties("", runtimeState).store(outputStream, comments);
		outputStream.flush();
	}

	private File computeLockFile() {
		// Resolves to <folder the resource bundle maps for the lock-folder property>/<application
		// uuid>.lock.
		return new File(mResourceBundle.getFolder(mPropertiesHelper.getApplicationLockFolder()).getAbsolutePath(),
				mApplicationId + LOCK_FILE_EXTENSION);
	}


	/**
	 * Returns null when the file cannot be read; get() then falls back to the message saying the
	 * PID could not be determined.
	 */
	private BaseRuntimeState reportExistingLock(File lockFile) {
		final Properties lock = new Properties();
		InputSupplier<FileInputStream> inputSupplier = Files.newInputStreamSupplier(lockFile);
		try {
			lock.load(inputSupplier.getInput());
		}
		catch (final IOException e) {
			mEventRecorder.error("d2dd0f73-9176-4d4b-bdce-4dfc2dfa736a",
					"Failed to lock application '{1}'-'{2}' via file '{3}', but could not determine who owns the lock",
					mEventRecorder.newArgument(applicationName, mApplicationName),
					mEventRecorder.newArgument(applicationUuid, mApplicationId),
					mEventRecorder.newArgument(file, lockFile.getAbsolutePath()));
			return null;
		}
		// Fields in the properties are parsed onto the default BaseRuntimeState, so missing keys
		// keep their proto defaults.
		final BaseRuntimeState existingRs = mProtobufs.fromProperties(lock, "", BaseRuntimeState
				.getDefaultInstance());

		mEventRecorder.error("64af40d8-ebfa-45f5-afaa-6f78d7539dbf",
				"Failed to lock application '{1}'-'{2}' via file '{3}', another instance is running: {4}",
				mEventRecorder.newArgument(applicationName, mApplicationName),
				mEventRecorder.newArgument(applicationUuid, mApplicationId),
				mEventRecorder.newArgument(file, lockFile.getAbsolutePath()),
				mEventRecorder.newArgument(runtimeState, existingRs));
		return existingRs;
	}
}
