/*
 * Fills the cache directory from a remote service, then serves files through the inherited hash
 * lookup. download creates the directory and asks the service up front whether every hash exists.
 * It then streams each uncached entry into a ".part" file and renames it to its hash, so a file
 * with the final name only comes from a finished copy. Progress is split across entries by
 * declared byte size. getTargetManifest fetches a component manifest the same way under a fixed
 * name suffix.
 */
package com.syrobex.upgrader.client;

import FileUtilities.FileOperations;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressInputStream;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.upgrader.client.exception.FileProviderException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.progress.UpgraderProgress;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * This implementation downloads files from the service into the cache
 * directory, skipping files that are already cached.
 */
public class DefaultFileProvider extends CacheBackedFileProvider {

	/**
	 * Appended to the final path; the file only takes the hash or manifest name after the copy
	 * completes and moveFile succeeds.
	 */
	private static final String PARTIAL_FILE_SUFFIX = ".part";
	/**
	 * The cached manifest is named componentName plus this suffix, e.g. component "Core" is stored
	 * as "CoreTarget.mf" in the cache directory.
	 */
	public static final String TARGET_MANIFEST_SUFFIX = "Target.mf";
	
	private final ComponentUpgraderService1 mService;

	/**
	 * Construct a {@link DefaultFileProvider} using a network service and a cache directory.
	 * @param service
	 *            {@link ComponentUpgraderService1}, network service
	 * @param cacheDir
	 *            {@link File}, cache directory
	 */
	public DefaultFileProvider(ComponentUpgraderService1 service, File cacheDir) {
		// The superclass rejects a missing or non-directory cache before the service is checked,
		// so the directory must exist at construction even though download later calls
		// createDirectory.
		super(cacheDir);
		if (service == null) {
			throw new IllegalStateException("DefaultFileProvider has to be backed by a service hence cannot be null. ");
		}
		mService = service;
	}

	@Override
	public void download(List<UpgraderManifestEntry> entries, UpgraderProgress progress) throws UpgraderException {

		mCancelProvider.checkCancelled();
		
		// If the directory cannot be created or confirmed, the call stops before any network
		// request.
		if (!FileOperations.createDirectory(getCacheDir())) {
			throw new FileProviderException("Could not create a temp directory for the cache at " + getCacheDir().getAbsolutePath());
		}

		// One request verifies all hashes before any transfer, so a file missing on the server
		// fails the whole batch instead of stopping halfway through it.
		checkAvailabilityOfFile(entries);

		// Sum of declared sizes, e.g. entries of 100 and 300 bytes give 400, so the two steps take
		// 25% and 75% of the meter.
		long totalDownloadSize = 0;
		for (UpgraderManifestEntry manifestEntry : entries) {
			totalDownloadSize += manifestEntry.getSize();
		}

		MultiStepProgressMeter progressMeter = new MultiStepProgressMeter(progress, totalDownloadSize);
		DebugUtilities.printDebug("Downloading " + entries.size() + " files");
		for (UpgraderManifestEntry manifestEntry : entries) {

			mCancelProvider.checkCancelled();
			// Advanced for cached entries too, so the meter position keeps matching the running
			// byte total; the sub-meter simply goes unused when an entry is skipped.
			ProgressMeter meteredProgress = progressMeter.advanceToNextStep(manifestEntry.getSize());

			File cacheFile = new File(getCacheDir(), manifestEntry.getHash());
			File partialFile = new File(cacheFile.getAbsolutePath() + PARTIAL_FILE_SUFFIX);
			// A cache hit needs the file to exist with a length equal to the declared size; the
			// content hash is not recomputed. A file of the wrong length is downloaded again and
			// replaced.
			if (cacheFile.exists() && cacheFile.length() == manifestEntry.getSize()) {
				DebugUtilities.printTrace("File " + cacheFile.getName() + " was found in the cache, it will " + "not be downloaded.");
			} else {
				progress.setStatus("Downloading: " + manifestEntry.getOutputPath());
				downloadFile(partialFile, manifestEntry, meteredProgress);
				// Renamed only after the stream has been fully written and closed, so an
				// interrupted transfer leaves just the .part file, which the next attempt rewrites
				// from the start.
				renamePartialFile(partialFile, cacheFile);
			}
		}
		progress.setStatus("Done downloading.");
		progressMeter.finished();
	}

	@Override
	public File getTargetManifest(String componentName, String componentReleaseVersion) throws UpgraderException {
		mCancelProvider.checkCancelled();
		InputStream is;
		try {
			is = mService.getManifest(componentName, componentReleaseVersion);
		} catch (UnsupportedProtocolException e) {
			throw new FileProviderException("Failed to download target manifest", e);
		} catch (ServiceException e) {
			throw new FileProviderException("Failed to download target manifest", e);
		}
		if (is == null) {
			// No stream from the service gives null, matching the interface's "targetManifest or
			// null" result.
			return null;
		} else {
			File finalFile = new File(getCacheDir(), componentName+TARGET_MANIFEST_SUFFIX);
			File partialFile = new File(finalFile.getAbsolutePath() + PARTIAL_FILE_SUFFIX);
			downloadFile(is, partialFile);
			renamePartialFile(partialFile, finalFile);
			return finalFile;
		}
	}

	private void downloadFile(File partialFile, UpgraderManifestEntry manifestEntry, ProgressMeter progressMeter)
			throws UpgraderException {

		mCancelProvider.checkCancelled();

		try {
			ProgressInputStream progressFileStream = new ProgressInputStream(mService.download(manifestEntry.getHash()),
					progressMeter, (int) manifestEntry.getSize().longValue());
			// The inner finally closes the network stream whether or not the copy succeeds; a
			// close failure is only traced, so it neither fails a good copy nor hides the original
			// error.
			try {
				downloadFile(progressFileStream, partialFile);
			} finally {
				try {
					progressFileStream.close();
				} catch (IOException e) {
					DebugUtilities.printTrace("Could not close download stream for " + manifestEntry.getHash());
				}
			}

		} catch (UnsupportedProtocolException e) {
			throw new FileProviderException("Cannot communicate with backend: " + e.getMessage(), e);
		} catch (ServiceException e) {
			throw new FileProviderException("Cannot download file: " + manifestEntry.getHash(), e);
		}

	}

	/**
	 * A failure while closing is also treated as a failed download, because buffered bytes may not
	 * have reached the partial file.
	 */
	private void downloadFile(InputStream inputStream, File partialFile) throws FileProviderException {
		OutputStream fileOutputStream = null;

		try {
			fileOutputStream = new BufferedOutputStream(new FileOutputStream(partialFile));
			FileOperations.copy(inputStream, fileOutputStream);
		} catch (IOException e) {
			throw new FileProviderException("Cannot download file: " + partialFile.getAbsolutePath(), e);
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception e) {
				throw new FileProviderException("Cannot download file: " + partialFile.getAbsolutePath(), e);
			}
		}

	}

	private void checkAvailabilityOfFile(List<UpgraderManifestEntry> entries) throws FileProviderException {
		List<String> hashList = UpgraderUtils.toHashList(entries);
		List<String> missingHashList;
		try {
			missingHashList = mService.verifyHashes(hashList);
			// The service returns the hashes it does not have; an empty list means all of them are
			// available.
			if (!missingHashList.isEmpty()) {
				throw new FileProviderException("Following hash are unavailable on the server: " + missingHashList);
			}
		} catch (UnsupportedProtocolException e) {
			throw new FileProviderException("Cannot communicate with backend: " + e.getMessage(), e);
		} catch (ServiceException e) {
			throw new FileProviderException("Could not check list of hash: " + e.getMessage(), e);
		}
	}

	private void renamePartialFile(File partialFile, File finalFile) throws FileProviderException {
		try {
			// A false return from moveFile is turned into the same exception as an I/O error, so
			// callers handle one exception type.
			if (!FileOperations.moveFile(partialFile, finalFile)) {
				throw new FileProviderException("Cannot rename partial file: " + partialFile.getName());
			}
		}
		catch (FileNotFoundException e) {
			throw new FileProviderException("Cannot rename partial file: " + partialFile.getName(), e);
		} catch (IOException e) {
			throw new FileProviderException("Cannot rename partial file: " + partialFile.getName(), e);
		}
	}
}
