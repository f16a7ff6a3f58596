/*
 * Assembles the viewer copy that goes into an export from cached downloads. Windows runtime files
 * are copied out of the installer archive into the installer's folder. The installer is then
 * rewritten into a new zip holding flattened CViewer files from a nested resource archive, the
 * Java runtime under "Java", and a config entry. For macOS, the downloaded zip is copied to the
 * output, its app bundle is extracted, and a runtime.config is written whose classpath lists the
 * jars found under CViewer in a given archive.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Util.CdExportHelper;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressInputStream;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class InstallerExporter {
	static final String macZipName = "ViewerMacNative.zip";
	private static final String macAppPath = "MelvaVo/StartMelvaVoCD.app";
	private static final String macAppName = "StartMelvaVoCD.app";
	private static final String classpathKey = "ClasspathMacOS=";
	private static final String contentsDirName = "Contents";
	private static final String runtimeConfigName = "runtime.config";
	private static final String cViewerPrefix = "CViewer";
	private static final String javaDirName = "Java";
	private static final String configFileName = "MelvaVo.cfg";
	private static final String pathSeparator = "/";
	private static final String nestedResourcePath = "InstallerData/Disk1/InstData/Resource1.zip";
	private static final String windowsJrePath = "Windows/resource/jre";
	/**
	 * Each name must exist as "CViewer/<name>" in the installer archive, and each is written flat
	 * into the output folder.
	 */
	private static final String[] windowsRuntimeFiles = {"StartMelvaVoCD.exe", "mfc90.dll", "msvcp90.dll", "msvcr90.dll", "Microsoft.VC90.MFC.manifest", "Microsoft.VC90.CRT.manifest"};

	public static void extractWindowsInstaller(File installerFile) throws TeachingFileException {
		try {
			File outputDir = installerFile.getParentFile();
			// The output goes to the installer's own folder, which is the cache directory when the
			// file came from InstallerCacheLocator.
			extractWindowsFiles(installerFile, outputDir);
		} catch (IOException e) {
			throw new TeachingFileException(getErrorMessage(), e);
		}
	}

	public static void repackZipWithConfig(byte[] config, MultiStepProgressMeter progress, File zipFile, File outputZip) throws TeachingFileException {
		try {
			ProgressMeter meter = progress.getStepMeter();
			rewriteZip(meter, zipFile, outputZip, config);
		} catch (IOException e) {
			throw new TeachingFileException(getErrorMessage(), e);
		}
	}

	public static String getErrorMessage() {
		return "Cannot include a copy of MelvaVo.";
	}

	public static void installMacBundle(File outputDir, MultiStepProgressMeter progress, File zipFile, File cViewerDir) throws TeachingFileException {
		// A missing zip means the Mac download failed, so no Mac files are written and no error is
		// raised.
		if(!zipFile.exists()) {
			return;
		}
	
		File macZipOutput = new File(outputDir, macZipName);
		try {
			FileOperations.copyFile(zipFile, macZipOutput);
		} catch (IOException e1) {
			throw new TeachingFileException(getErrorMessage(), e1);
		}
	
		File macAppOutput = new File(outputDir, macAppName);
		macAppOutput.mkdirs();
	
		try {
			// The prefix ends at the app name, so entry paths are rebuilt under the copied app
			// folder, e.g. "MelvaVo/StartMelvaVoCD.app/Contents/x" lands in
			// "StartMelvaVoCD.app/Contents/x".
			extractEntriesWithPrefix(macAppPath, macAppOutput, zipFile);
		} catch (IOException e1) {
			throw new TeachingFileException(getErrorMessage(), e1);
		}
	
		// This is written after extraction, so the generated runtime.config replaces any file of
		// that name taken from the zip.
		writeRuntimeConfig(cViewerDir, macAppOutput);
	}

	private static void writeRuntimeConfig(File cViewerDir, File outputDir) throws TeachingFileException {
		String classpath = buildClasspath(cViewerDir);
		File configParent = new File(outputDir, contentsDirName);
		configParent.mkdirs();
		File configFile = new File(configParent, runtimeConfigName);
	
		try {
			configFile.createNewFile();
			FileOutputStream out = new FileOutputStream(configFile);
			// For example, entries "CViewer/a.jar" and "CViewer/b.jar" yield the line
			// "ClasspathMacOS=a.jar:b.jar". The bytes use the platform's default charset.
			out.write((classpathKey + classpath + "\n").getBytes());
			out.flush();
			out.close();
		} catch (IOException e) {
			configFile.delete();
			throw new TeachingFileException(getErrorMessage(), e);
		}
	}

	private static String buildClasspath(File cViewerDir) throws TeachingFileException {
		StringBuffer buffer = new StringBuffer();
		try {
			// The CViewer location is opened as a zip archive, so it must be a zip file rather
			// than a folder.
			ZipFile viewerZip = new ZipFile(cViewerDir);
			try {
				Enumeration entries = viewerZip.entries();
				while(entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry)entries.nextElement();
					String name = entry.getName();
					if(name.startsWith(cViewerPrefix) && name.endsWith(".jar")) {
						if(buffer.length() > 0) {
							buffer.append(":");
						}
						// Drops "CViewer" plus the one character after it, so "CViewer/a.jar"
						// becomes "a.jar". Names are kept in the archive's entry order and joined
						// with ":".
						buffer.append(name.substring(cViewerPrefix.length() + 1));
					}
				}
			} finally {
				viewerZip.close();
			}
		} catch (ZipException e) {
			throw new TeachingFileException(getErrorMessage(), e);
		} catch (IOException e) {
			throw new TeachingFileException(getErrorMessage(), e);
		}
		return buffer.toString();
	}

	public static void extractEntriesWithPrefix(String prefix, File outputDir, File zipFile) throws IOException {
		ZipFile sourceZip = new ZipFile(zipFile);
		try {
			Enumeration entries = sourceZip.entries();
			while(entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				String entryName = entry.getName();
				// Skips entries outside the prefix, and also the entry naming exactly the prefix,
				// which would give an empty relative path.
				if(!entryName.startsWith(prefix) || entryName.length() <= prefix.length()) {
					continue;
				}
	
				String relativePath = entryName.substring(prefix.length());
				File outputFile = new File(outputDir, relativePath);
				// Names that resolve outside outputDir, for example through "..", fail the whole
				// extraction with an IOException instead of being written.
				if(!isWithinDirectory(outputDir, outputFile)) {
					throw new IOException("Zip entry is outside the target directory: " + entryName);
				}
	
				if(entry.isDirectory()) {
					outputFile.mkdirs();
					continue;
				}
	
				if(outputFile.getParentFile() != null) {
					outputFile.getParentFile().mkdirs();
				}
	
				InputStream stream = sourceZip.getInputStream(entry);
				try {
					OutputStream out = new FileOutputStream(outputFile);
					try {
						copyStream(stream, out);
					} finally {
						out.close();
					}
				} finally {
					stream.close();
				}
			}
		} finally {
			sourceZip.close();
		}
	}

	private static boolean isWithinDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Appending the separator keeps a sibling such as "/out2/x" from counting as inside
		// "/out", while the directory itself does count as inside.
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(basePrefix);
	}

	private static void extractWindowsFiles(File installerFile, File outputDir) throws IOException {
		ZipFile sourceZip = new ZipFile(installerFile);
		try {
			for(String filename : windowsRuntimeFiles) {
				File outputFile = new File(outputDir, filename);
				// Each listed file is written directly under outputDir and replaces any existing
				// file of that name.
				FileOutputStream out = new FileOutputStream(outputFile);
				try {
					ZipEntry entry = sourceZip.getEntry(cViewerPrefix + pathSeparator + filename);
					InputStream stream = sourceZip.getInputStream(entry);
					try {
						copyStream(stream, out);
					} finally {
						stream.close();
					}
				} finally {
					out.close();
				}
			}
		} finally {
			sourceZip.close();
		}
	}

	private static void rewriteZip(ProgressMeter meter, File zipFile, File outputZip, byte[] config) throws IOException {
		ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(outputZip));
		try {
			FileInputStream fileIn = new FileInputStream(zipFile);
			// The progress total is whatever available() reports on the freshly opened file, and
			// progress follows the raw installer bytes as they are read.
			ProgressInputStream progressIn = new ProgressInputStream(fileIn, meter, fileIn.available());
			try {
				copyInstallerEntries(progressIn, zipOut);
			} finally {
				progressIn.close();
				fileIn.close();
			}
			// The config entry is appended only after every copied entry, and finish completes the
			// archive before the stream is closed.
			writeConfigEntry(zipOut, config);
			zipOut.finish();
		} finally {
			zipOut.close();
		}
	}

	// Copies the JRE and the nested resource archive's files out of the installer into the output zip.
	private static void copyInstallerEntries(InputStream input, ZipOutputStream output) throws IOException {
		// Bytes before the first header are dropped so that ZipInputStream can parse an archive
		// that has other data in front of it.
		ZipSignatureInputStream basicStream = new ZipSignatureInputStream(input);
		ZipInputStream zipIn = new ZipInputStream(basicStream);
		ZipInputStream nestedIn = null;
	
		try {
			ZipEntry entry;
			while((entry = zipIn.getNextEntry()) != null) {
				String entryName = entry.getName();
				if(entryName.equalsIgnoreCase(nestedResourcePath)) {
					// The nested archive is read straight from the current entry's data, without
					// being unpacked to disk.
					nestedIn = new ZipInputStream(zipIn);
					copyCViewerJars(nestedIn, output);
				} else if(entryName.startsWith(windowsJrePath)) {
					// JRE entries are matched case-sensitively, unlike the nested resource path.
					copyJreEntry(output, zipIn, entryName);
				}
			}
		} finally {
			// Closing the nested stream also closes the outer stream it wraps. zipIn is closed
			// explicitly for the case where no nested archive was found.
			if(nestedIn != null) {
				nestedIn.close();
			}
	
			zipIn.close();
		}
	}

	private static void copyJreEntry(ZipOutputStream output, ZipInputStream input, String entryName) throws IOException {
		// Strips the JRE prefix and its separator, so "Windows/resource/jre/bin/java.exe" becomes
		// "Java/bin/java.exe".
		String relativeName = entryName.substring(windowsJrePath.length() + 1);
		writeZipEntry(input, output, javaDirName + pathSeparator + relativeName);
	}

	/**
	 * Copies from input's current position to its end, so with a ZipInputStream exactly the
	 * current entry's data is written. closeEntry runs even when the copy fails.
	 */
	static void writeZipEntry(InputStream input, ZipOutputStream output, String name) throws IOException {
		output.putNextEntry(new ZipEntry(name));
		try {
			copyStream(input, output);
		} finally {
			output.closeEntry();
		}
	}

	/**
	 * Flattens nested folders: only the last path segment is kept under CViewer, so of entries
	 * sharing a file name only the first is written; folder entries are skipped.
	 */
	private static void copyCViewerJars(ZipInputStream input, ZipOutputStream output) throws IOException {
		ZipEntry entry;
		Set<String> written = new HashSet<String>();
		while((entry = input.getNextEntry()) != null) {
			String entryName = entry.getName();
			// For example, "lib/ext/a.jar" gives "a.jar", and a name without "/" is kept whole.
			String fileName = entryName.substring(entryName.lastIndexOf(pathSeparator) + 1);
			
			if(CdExportHelper.EXCLUDE_FILTER_FILES.contains(fileName))
				continue;

			if(entry.isDirectory() || fileName.length() == 0 || !written.add(fileName))
				continue;
	
			// Every file that passes these checks is copied, whatever its extension.
			writeZipEntry(input, output, cViewerPrefix + pathSeparator + fileName);
		}
	}

	private static void writeConfigEntry(ZipOutputStream output, byte[] config) throws IOException {
		// The config bytes become the entry "config/MelvaVo.cfg".
		writeZipEntry(new ByteArrayInputStream(config), output, "config" + pathSeparator + configFileName);
	}

	/**
	 * Neither stream is closed here; the callers own and close both.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[2048];
		int read;
		while((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
	}
}
