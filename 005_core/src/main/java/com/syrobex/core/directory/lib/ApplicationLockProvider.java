package com.syrobex.core.directory.lib;

import com.google.inject.throwingproviders.CheckedProvider;

import java.nio.channels.FileLock;

/**
 * Guice checked provider for the lock that keeps a single instance of an application running per
 * UUID.
 */
public interface ApplicationLockProvider extends CheckedProvider<FileLock> {

	/**
	 * Appended to the application UUID to name the lock file, e.g. "<uuid>.lock" inside the
	 * configured lock folder.
	 */
	public static final String LOCK_FILE_EXTENSION = ".lock";

	/**
	 * Acquires a file lock for the application
	 * 
	 * @throws ApplicationLockingException if locking fails.
	 */
	@Override
	FileLock get() throws ApplicationLockingException;
}
