/*
 * Builds a folder that can be burned to CD. At the output root it writes AUTORUN.INF and
 * README.TXT. It then resolves the installer zip from a source derived from the viewer URL and
 * repacks that zip with the control file's text into Viewer/Viewer.zip. If requested, it adds the
 * Mac bundle, and finally it extracts the Windows launcher next to the zip. Each stage is a
 * weighted step of one MultiStepProgressMeter. The offline check runs first, so a refused export
 * writes nothing.
 */
package Viewer.Util;

import FileUtilities.FileOperations;

import MelvaVo.InstallerCacheLocator;
import MelvaVo.InstallerDownloader;
import MelvaVo.InstallerExporter;
import MelvaVo.InstallerSource;
import MelvaVo.TeachingFileException;

import Viewer.Gui.Upgrade.PatternVersion;
import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionException;

import com.google.common.collect.Sets;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Set;

/**
 * Exports a build of the viewer to a folder that can be burned to CD
 */
public class CdExportHelper
{
	public static final String LAUNCHER_EXE_NAME = "StartMelvaVoCD.exe";

	/**
	 * Parsed by createExcludeFilter into a PatternVersion.
	 */
	private static final String EXCLUDE_FILTER_VERSION = "CVIEWER_EXCLUDE_FILTER_VERSION-VER-3-77-1-P1";

	/**
	 * Raw set of plain file names in a hash set, so a lookup matches a whole name exactly and is
	 * case-sensitive.
	 */
	public static final Set EXCLUDE_FILTER_FILES = Sets.newHashSet(new String[] {
            "uninstallerCustomCode.jar",
            "MakeExecutableAction_zg_ia_sf.jar",
            "$IA_PROJECT_DIR$",
            "MelvaVoServer.dll",
            "MelvaVoServerVersion1.dll",
            "ICViewerLaunch.lic",
            "ICViewerLaunch.ocx",
            "MelvaVoServerUtility.exe",   
            "EZJcomLib18.dll",
			"Com32Gateway.exe",
			"JCom32Gateway.dll",
			"ComDef.tlb",
			"VoxarLib.dll",
            "JDPPlugin.dll",
            //Powerscribe files
            "SpeechmikeJniDriver.dll",
            "PowerscribeIntegrationBridge.dll",
            "OlympusJniDriver.dll",
            "JRadWhereAx.dll",
			"lame.exe",
			"borlndmm.dll",
			"StartMelvaVo.exe",
            "hdrclic.dat",
			"wrapper.jar",
			"storescu.exe",
			"wrapper.exe",
			"wrapper.dll",
			"wrapper.conf",
			// DicomScp files
			"DicomScp.jar",
			"DicomScpJNI.dll",
			"DicomServiceRestarter.exe",
			"DicomServiceUninstall.exe",
			"DicomServiceSetup.exe",
			// Burning CD files
			"cdrecord.exe",
			"cygiconv-2.dll",
			"cygintl-3.dll",
			"cygwin1.dll",
			"mkisofs.exe",
			"jce_setup.exe"
		}
	);
	private static final String ZIP_FILE_NAME = "Viewer.zip";
	private static final String FOLDER_NAME = "Viewer";
	/**
	 * Platform line separator, used only for README lines. AUTORUN.INF hard-codes "\r\n" instead.
	 */
	private static final String NEWLINE = System.getProperty("line.separator");

	/**
	 * Exports a build to the given folder.
	 *
	 * @return The version of the viewer that was exported
	 * @throws TeachingFileException
	 */
	public static Version exportCd(ControlFile controlFile,File outputDir, ProgressMeter meter, URL viewerURL, boolean isBurn,
								boolean includeOsxFiles) throws TeachingFileException
	{
		// Throws TeachingFileException before any file is created when the viewer URL is null or
		// local.
		checkOnlineMode(viewerURL,isBurn);

		// Step weights trace to a total of 1.0. For example, 0.05 + 0.05 + 0.10 + 0.30 + 0.4 + 0.1
		// without OSX files, or 0.2 + 0.2 in place of the 0.4 with them.
		MultiStepProgressMeter progressMeter = new MultiStepProgressMeter(meter,1);

		Log.trace("About to export AUTORUN.INF.");
		progressMeter.advanceToNextStep(0.05);
		writeAutorun(outputDir);

		Log.trace("About to export README.TXT.");
		progressMeter.advanceToNextStep(0.05);
		writeReadme(outputDir);

		progressMeter.advanceToNextStep(0.10);
		InstallerSource installerSource= InstallerDownloader.createInstallerSource(viewerURL);

		progressMeter.advanceToNextStep(0.30);
		// Gets the installer zip, from cache or by download, reporting through the current step's
		// meter.
		File installerZip =  InstallerCacheLocator.resolveInstallerFile(progressMeter.getStepMeter(),installerSource);
		Log.trace("Got installer for MelvaVo version: "+InstallerDownloader.getVersion(installerSource)+", file: "+installerZip);

		// Also creates the Viewer subfolder, because getZipFile calls createViewerDir.
		File downloadedZipFileCopy = getZipFile(outputDir);

		Log.trace("About to package the viewer in: "+downloadedZipFileCopy);
        // Halving this step's weight keeps the total at 1.0 when the extra 0.2 Mac step follows.
        progressMeter.advanceToNextStep(includeOsxFiles?0.2:0.4);

        // The control file's text becomes bytes in the platform default charset before being
        // repacked into the copy.
        InstallerExporter.repackZipWithConfig(controlFile.toString().getBytes(), progressMeter, installerZip, downloadedZipFileCopy);

        if(includeOsxFiles) {
            progressMeter.advanceToNextStep(0.2);
            // This getZipFile belongs to InstallerCacheLocator, not to this class, and fetches the
            // zip used for the Mac bundle.
            File macInstallerZip =  InstallerCacheLocator.getZipFile(progressMeter.getStepMeter(),installerSource);
            File viewerDir = getViewerDir(outputDir);
            InstallerExporter.installMacBundle(viewerDir,progressMeter,macInstallerZip,downloadedZipFileCopy);
        }

		progressMeter.advanceToNextStep(0.1);
		Log.trace("About to export IV's launching files under: "+downloadedZipFileCopy.getParent());
		// Must follow repacking, since it extracts from the repacked copy rather than from the
		// cached installer.
		InstallerExporter.extractWindowsInstaller(downloadedZipFileCopy);

		progressMeter.finished();

        return InstallerDownloader.getVersion(installerSource);
	}

    /**
     * Returns only for a non-null URL whose protocol starts with neither "jar" nor "file". For
     * example, http passes, while file or jar:file URLs throw with the message chosen by isBurn.
     */
    private static void checkOnlineMode(URL viewerURL, boolean isBurn) throws TeachingFileException{
        if(viewerURL!=null&&!viewerURL.getProtocol().startsWith("jar")&&!viewerURL.getProtocol().startsWith("file"))
            return;
        String message;
        if(isBurn)
            message = "Cannot burn DICOM data to a CD/DVD while MelvaVo is in offline mode.\nPlease connect to an IntelePACS server and try again.";
        else
            message = "Cannot include a copy of MelvaVo with exported DICOM data while \nMelvaVo is in offline mode."+
                    "Please connect to an IntelePACS server, \nor select the Export DICOM option, and then try again.";
        throw new TeachingFileException(message);
    }

	/**
	 * Yields outputDir/Viewer/Viewer.zip and creates the Viewer folder as a side effect.
	 */
	private static File getZipFile(File teachingFileDir) {
		File viewerDir= createViewerDir(teachingFileDir);
		return new File(viewerDir,ZIP_FILE_NAME);
	}

	/**
	 * The result of mkdir is ignored, so an existing folder is reused and a failed creation
	 * surfaces only when files are written into it.
	 */
	private static File createViewerDir(File teachingFileDir) {
		File viewerDir = getViewerDir(teachingFileDir);
		viewerDir.mkdir();
		return viewerDir;
	}
	/**
	 * Pure path builder with no side effects. exportCd uses it to place the Mac bundle.
	 */
	public static File getViewerDir(File teachingFileDir) {
		return new File(teachingFileDir,FOLDER_NAME);
	}
	/**
	 * Writes a three-line AUTORUN.INF. OPEN and ICON both give the launcher under the Viewer
	 * folder relative to the CD root, and the icon index is 0. A partial file is deleted if
	 * writing fails.
	 */
	private static void writeAutorun(File cdRoot) throws TeachingFileException {
		// Produces Viewer\StartMelvaVoCD.exe, relative to the CD root.
		String command = FOLDER_NAME + "\\" + LAUNCHER_EXE_NAME;
		String contents = "[autorun]"+"\r\n"+
						  "OPEN=." + "\\" + command + "\r\n" +
						  "ICON=." + "\\" + command + ",0";

		File autorunFile = new File(cdRoot, "AUTORUN.INF");
		try {
			FileOperations.writeStringToFile(contents, autorunFile);
		} catch (IOException e) {
			autorunFile.delete();
			throw new TeachingFileException(InstallerExporter.getErrorMessage(), e);
		}
	}
	/**
	 * Any existing README.TXT is deleted first. Unlike writeAutorun, nothing is removed after a
	 * failed write.
	 */
	private static void writeReadme(File cdRoot) throws TeachingFileException {
		StringBuffer buff = new StringBuffer();
        appendLines(buff,"CONTENTS:",2);
        appendLines(buff,"* MELVAVO (runs direct from CD-ROM)",2);
		appendLines(buff,"MINIMUM REQUIREMENTS:",2);
		appendLines(buff,"The minimum recommended hardware specifications for this MELVAVO CD are:",1);
		appendLines(buff,"* Intel Pentium 4, 1 GHz",1);
		appendLines(buff,"* Windows 2000, Windows XP",1);
		appendLines(buff,"* 512 MB RAM or more",1);
		appendLines(buff,"* 3 button wheel mouse",3);
		appendLines(buff,"ABOUT NORTHWIND:",2);
		appendLines(buff,"Northwind Imaging Group develops and markets IntelePACS(TM), a",1);
		appendLines(buff,"highly acclaimed modular and scalable PACS for hospitals, imaging centers,",1);
		appendLines(buff,"and teleradiology practices.  Northwind also offers MelvaVo(TM)",1);
		appendLines(buff,"Workstation, a standalone softcopy diagnostic viewer that can be downloaded",1);
		appendLines(buff,"directly from the Northwind website.",1);
		appendLines(buff,"With over 300 PACS installations around the world, Northwind is consistently",1);
		appendLines(buff,"ranked a top PACS vendor by KLAS Enterprises: an independent U.S.-based",1);
		appendLines(buff,"healthcare research firm measuring customer satisfaction.",1);
		appendLines(buff,"Northwind is also ranked among the Deloitte Technology Fast 500 companies:",1);
		appendLines(buff,"the fastest growing technology, media, telecommunications, and life sciences",1);
		appendLines(buff,"companies in North America.  For more information, visit www.northwind.example.",3);
		appendLines(buff,"Copyright 2006 NORTHWIND IMAGING GROUP. All rights reserved.",1);

		File comments = new File(cdRoot, "README.TXT");
		try {
            comments.delete();
			FileOperations.writeStringToFile(buff.toString(), comments);
		} catch (IOException e) {
			throw new TeachingFileException(InstallerExporter.getErrorMessage(), e);
		}
	}

    /**
     * Appends the line, then number separators. 0 leaves the next line joined on, 1 ends the line,
     * and 3 ends it and adds two blank lines.
     */
    private static void appendLines(StringBuffer buff, String line, int number) {
        buff.append(line);
        for (int i=0;i<number;i++) {
            buff.append(NEWLINE);
        }
    }

	/**
	 * Throws VersionException if PatternVersion rejects the constant.
	 */
	static Version createExcludeFilter() throws VersionException {
		return new PatternVersion(EXCLUDE_FILTER_VERSION);
	}
}
