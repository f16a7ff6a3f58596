/*
 * Keeps downloaded installer and Mac zip files in an InstallerCache folder beside the CViewer
 * directory, and fetches them through InstallerDownloader. Each file name includes the source's
 * version, so a new version misses the cache. A file counts as cached merely because it exists.
 */
package MelvaVo;

import FileUtilities.ListFiles;

import Viewer.Gui.Upgrade.Version;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class InstallerCacheLocator {
	private static final String CACHE_DIR_NAME = "InstallerCache";

	public static File resolveInstallerFile(ProgressMeter meter, InstallerSource source) throws TeachingFileException {
		File cDir = getCacheDir();
		String installerName = buildInstallerFileName(source);
		File installerFile = new File(cDir, installerName);
		// Before a new installer download, the listed cache files are removed so that older
		// versions don't pile up. An empty file is created first, and downloadInstaller deletes it
		// again if the download fails, so a failure leaves nothing that would pass this existence
		// check next time.
		if(!installerFile.exists()) {
			clearFiles(cDir);
			createFileWithParents(installerFile);
			InstallerDownloader.downloadInstaller(meter, installerFile, source);
		}
		return installerFile;
	}

	private static void clearFiles(File cDir) {
		List<File> allFiles = ListFiles.getAllFiles(cDir);
		for(File file : allFiles) {
			if(file.isFile()) {
				file.delete();
			}
		}
	}

	private static void createFileWithParents(File file) throws TeachingFileException {
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			throw new TeachingFileException(InstallerExporter.getErrorMessage(), e);
		}
	}

	private static String buildInstallerFileName(InstallerSource source) throws TeachingFileException {
		Version version = InstallerDownloader.getVersion(source);
		String installerName = source.getInstallerName();
		// For example, the name "Setup.exe" with a version whose string form is "5.2" gives
		// "Setup.exe.5.2".
		return installerName + "." + version;
	}

	private static String buildZipFileName(InstallerSource source) throws TeachingFileException {
		Version version = InstallerDownloader.getVersion(source);
		return InstallerExporter.macZipName + "." + version;
	}

	public static File getZipFile(ProgressMeter meter, InstallerSource source) throws TeachingFileException {
		File cDir = getCacheDir();
		String zipName = buildZipFileName(source);
		File zipFile = new File(cDir, zipName);
		// Unlike the installer path, this path clears nothing. A failed zip download leaves no
		// file, which installMacBundle treats as nothing to install.
		if(!zipFile.exists()) {
			createFileWithParents(zipFile);
			InstallerDownloader.tryDownloadMacZip(meter, zipFile, source);
		}
		return zipFile;
	}

	private static File getCacheDir() throws TeachingFileException {
		File cViewerDir = DicomStorageUtils.getCViewerDir();
		if(!cViewerDir.exists()) {
			throw new TeachingFileException(InstallerExporter.getErrorMessage());
		}
		
		File systemDir = cViewerDir.getParentFile();
		return new File(systemDir, CACHE_DIR_NAME);
	}
}
