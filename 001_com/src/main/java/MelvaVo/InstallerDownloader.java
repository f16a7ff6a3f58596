/*
 * Turns the user's upgrade track into an InstallerSource by reading that track's control file, and
 * streams installer or Mac zip downloads into files while reporting progress. Failures are
 * rethrown as TeachingFileException with the shared export message, except a failed Mac zip
 * download, which is only logged. Output files are deleted when a download fails, so they are not
 * later taken for cached copies.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Gui.Upgrade.UpgradeContext;
import Viewer.Gui.Upgrade.UpgradeException;
import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionException;
import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.progress.ProgressInputStream;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.Interruptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class InstallerDownloader {
	private static final String macZipPath = "macosx/" + InstallerExporter.macZipName;

	public static Version getVersion(InstallerSource source) throws TeachingFileException {
		try {
			return source.getVersion();
		} catch (VersionException e) {
			// Wraps version parsing failures so that callers handle a single exception type.
			throw new TeachingFileException(InstallerExporter.getErrorMessage(), e);
		}
	}

	public static InstallerSource createInstallerSource(URL baseUrl) throws TeachingFileException {
		try {
			SystemPreferenceStore preferences = SystemPreferenceStore.getInstance();
			String track = preferences.getUpgradeTrack();
			// For example, track "beta" gives "/MelvaVo-tracks/beta/" for downloads and
			// "/MelvaVo-tracks/beta/MelvaVo.upgrade" for the control file. The leading "/" makes
			// each path replace the base URL's path.
			String trackPath = buildTrackPath(track);
			URL trackUrl = new URL(baseUrl, trackPath);
			String controlPath = buildUpgradePath(track);
			URL controlUrl = new URL(baseUrl, controlPath);
			ControlFile controlFile = UpgradeContext.readControlFile(controlUrl);
			// The resolved track URL becomes the source's base URL, while the bare track path is
			// passed separately to prefix the installer and zip paths.
			return new ControlFileInstallerSource(controlFile, trackUrl, trackPath);
		} catch (MalformedURLException e) {
			throw new TeachingFileException(InstallerExporter.getErrorMessage(), e);
		} catch (UpgradeException e) {
			throw new TeachingFileException(InstallerExporter.getErrorMessage(), e);
		}
	}

	public static void downloadInstaller(ProgressMeter progress, File installerFile, InstallerSource source) throws TeachingFileException {
		URL installerSource;
		try {
			installerSource = source.getInstallerUrl();
		} catch (MalformedURLException e1) {
			installerFile.delete();
			throw new TeachingFileException(InstallerExporter.getErrorMessage(), e1);
		}
	
		try {
			Log.trace("About to download installer for exporting from " + installerSource);
			downloadTo(installerSource, installerFile, progress);
		} catch (IOException e) {
			installerFile.delete();
			throw new TeachingFileException(InstallerExporter.getErrorMessage(), e);
		}
	}

	private static void downloadTo(URL sourceUrl, File outputFile,
			ProgressMeter progress) throws IOException {
		InputStream sourceStream = null;
		try {
			URLConnection connection = sourceUrl.openConnection();
			// getContentLength gives -1 when the server sends no length, and that value is passed
			// on unchanged as the progress total.
			int total = connection.getContentLength();
			sourceStream = new ProgressInputStream(connection.getInputStream(), progress, total);
			FileOperations.saveFile(outputFile, sourceStream, createNoInterruptor());
		} finally {
			if(sourceStream != null) {
				sourceStream.close();
			}
		}
	}

	private static String buildTrackPath(String track) {
		return "/MelvaVo-tracks/" + track + "/";
	}

	private static String buildUpgradePath(String track) {
		return "/MelvaVo-tracks/" + track + "/" + "MelvaVo.upgrade";
	}

	private static Interruptor createNoInterruptor() {
		return new NoInterruptor();
	}

	public static void tryDownloadMacZip(ProgressMeter zipProgress, File zipFile, InstallerSource source) throws TeachingFileException {
		URL zipSource;
		try {
			zipSource = source.getMacZipUrl();
		} catch (MalformedURLException e1) {
			zipFile.delete();
			throw new TeachingFileException(InstallerExporter.getErrorMessage(), e1);
		}
	
		try {
			Log.trace("About to download installer for exporting from " + zipSource);
			downloadTo(zipSource, zipFile, zipProgress);
		} catch (IOException e) {
			zipFile.delete();
			Log.warning("Unable to find " + InstallerExporter.macZipName);
		}
	}
}
