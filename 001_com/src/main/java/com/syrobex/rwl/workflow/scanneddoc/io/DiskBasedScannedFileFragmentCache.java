/*
 * Stores incoming fragments of scanned files on disk, grouped by file number. The first fragment
 * of a file creates a unique temp directory and a cache item. Every fragment is written as its own
 * temp file in that directory and registered under its fragment number. Items are kept in a
 * TreeMap keyed by file number, so getCachedFileItems returns them in ascending file order as an
 * immutable snapshot.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import FileUtilities.FileOperations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

class DiskBasedScannedFileFragmentCache implements ScannedFileFragmentCache {

	private final Map mCachedFileItems = Maps.newTreeMap();

	private final File mRootTempDirectory;
	private final String mOriginalFileName;
	private int mTotalFragmentCount;

	public DiskBasedScannedFileFragmentCache(ScannedFileInfo fileInfo, File baseTempDirectory) {
		mRootTempDirectory = baseTempDirectory;
		// Name is wrapped in dashes, so "scan.pdf" becomes "-scan.pdf-" and a null name becomes
		// "-unknownFile-".
		mOriginalFileName = "-" + (fileInfo.getFileName() == null ? "unknownFile" : fileInfo.getFileName()) + "-";
	}

	@Override
	public void addFragment(final ScannedFileFragment fragment) throws IOException {
		final ScannedFileCacheItem cacheItem = getCacheItem(fragment);

		final File aFile = writeFileFragment(fragment, cacheItem.getDirectory());

		cacheItem.addFragment(fragment.getFragmentNumber(), aFile);

		// Counts each fragment that was written successfully, whatever its file or fragment
		// number; a failed write leaves the count unchanged.
		mTotalFragmentCount++;
	}

	@Override
	public List getCachedFileItems() {
		return ImmutableList.copyOf(mCachedFileItems.values());
	}

	@Override
	public int getTotalFragmentCount() {
		return mTotalFragmentCount;
	}

	private ScannedFileCacheItem getCacheItem(ScannedFileFragment fragment) throws IOException {
		final int fileNumber = fragment.getFileNumber();

		// each file fragments are cached in a different directory.
		ScannedFileCacheItem cacheItem = (ScannedFileCacheItem)mCachedFileItems.get(fileNumber);
		if (cacheItem == null) {
			// File number 3 gives the directory prefix "file3-".
			final String templatePrefix = "file" + fileNumber + "-";
			final File tempDirectoryForFile = FileOperations.createUniqueTempDirectory(mRootTempDirectory,
					templatePrefix, "tmp");

			// The mime type of the first fragment seen for this file number is the one the item
			// keeps.
			cacheItem = new ScannedFileCacheItem(tempDirectoryForFile, fragment.getMimeType(), mOriginalFileName);
			mCachedFileItems.put(fileNumber, cacheItem);
		}
		return cacheItem;
	}

	private static File writeFileFragment(ScannedFileFragment fragment, File tempDirectoryForFile) throws IOException {
		final int fileNumber = fragment.getFileNumber();
		final int fragmentNumber = fragment.getFragmentNumber();

		// File 2, fragment 5 gives the prefix "file2-fragment5_", with the extension guessed from
		// the fragment's mime type.
		final File aFile = ScannedDocUtils.createTempFile("file" + fileNumber + "-" + "fragment" + fragmentNumber + "_",
				ScannedDocUtils.guessFileExtensionFromMimeType(fragment.getMimeType()), fragment.getData(),
				tempDirectoryForFile);

		DebugUtilities.printDebug("ScannedDoc: fragment stored on disk " + aFile);
		return aFile;
	}

}
