/*
 * Keeps one shared DICOM print repository for the application, loaded lazily from a zip file in
 * the install directory and written back whenever it changes. On first use, getRepository reads
 * the single XML entry through DicomPrintProtocol1. If nothing can be read, it falls back to a
 * sample repository. It then attaches a RepositoryChangeListener that calls saveRepository on each
 * property change. Load and save both synchronize on the single instance.
 */
package Viewer.DicomPrint;

import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.lib.hessian.io.BurlapUtilities;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DicomPrintRepositoryStore {

	private static final String FILE_BASE_NAME = "dicom_print";

	private static final DicomPrintRepositoryStore INSTANCE = new DicomPrintRepositoryStore();
	private DicomPrintRepository repository = null;
	private File directory = null;

	public static DicomPrintRepository getRepository() {
		return INSTANCE.loadOrCreateRepository();
	}

	public static boolean save() {
		return INSTANCE.saveRepository();
	}

	private synchronized DicomPrintRepository loadOrCreateRepository() {
		// Only the first call reads the file; later calls return the cached object, even if the
		// file changes on disk.
		if (repository == null) {
			repository = readRepository();
			if (repository == null) {
				// Covers a missing file, a missing entry, an unreadable file or an unsupported
				// protocol version, each of which makes readRepository return null.
				repository = DicomPrintRepository.createSampleRepository();
			}
			// When any modifications are made, immediately persist the repository.
			repository.addPropertyChangeListener(new RepositoryChangeListener(this));
		}

		return repository;
	}

	synchronized boolean saveRepository() {
		Debug debug = DebugManager.getDefault();
		File file = getFile();
		debug.printDebug("Writing DICOM Print repository to " + file);

		ZipOutputStream stream = null;
		try {
			stream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			stream.putNextEntry(new ZipEntry(getEntryName()));
			BurlapUtilities.writeObject(DicomPrintProtocol1.getInstance(), stream, repository);
			// Closed here so a failure while flushing on close reaches the catch and yields false;
			// the finally close matters only when an earlier step threw.
			stream.close();
			return true;
		} catch (IOException e) {
			debug.printException("Could not write DICOM Print repository to" + file, e);
		} finally {
			closeQuietly(stream);
		}
		return false;
	}

	private File getFile() {
		// The install directory is looked up once and cached; the file is always dicom_print.zip
		// inside it.
		if (directory == null) {
			directory = DicomStorageUtils.getInstallDir();
		}
		return new File(directory, FILE_BASE_NAME + ".zip");
	}

	private String getEntryName() {
		return FILE_BASE_NAME + ".xml";
	}

	private boolean findEntry(ZipInputStream stream, File file) throws IOException {
		ZipEntry entry;
		// Skips entries until one named dicom_print.xml is found or the zip ends; on a match the
		// stream is left positioned at that entry's data for reading.
		do {
			entry = stream.getNextEntry();
		}
		while (entry != null && !getEntryName().equals(entry.getName()));

		if (entry == null) {
			DebugManager.getDefault().printError("Zip file " + file + " does not contain " + getEntryName());
		}
		return (entry != null);
	}

	/**
	 * Reads the printer configuration from a file.
	 * @return the read configuration data, or null if it cannot be read.
	 */
	private synchronized DicomPrintRepository readRepository() {
		Debug debug = DebugManager.getDefault();
		File file = getFile();
		debug.printDebug("Reading DICOM Print repository from file " + file);

		ZipInputStream stream = null;
		try {
			stream = new ZipInputStream(new FileInputStream(file));
			if (findEntry(stream, file)) {
				return (DicomPrintRepository) BurlapUtilities.readObject(DicomPrintProtocol1.getInstance(), stream);
			}
		} catch (UnsupportedProtocolException e) {
			// An unsupported protocol version is treated as no stored repository
		} catch (FileNotFoundException e) {
			debug.printWarning("Could not find " + file);
		} catch (IOException e) {
			debug.printException("Could not read DICOM Print repository from " + file, e);
		} finally {
			closeQuietly(stream);
		}
		return null;
	}

	private void closeQuietly(OutputStream stream) {
		if (stream != null)
			try {
				stream.close();
			} catch (IOException e) {
			}
	}

	private void closeQuietly(InputStream stream) {
		if (stream != null)
			try {
				stream.close();
			} catch (IOException e) {
			}
	}

}
