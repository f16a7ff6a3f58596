/*
 * Command-line tool that writes an upgrade control file: an upgrade section naming the 32- and
 * 64-bit cleaner executables, then installer sections for the client, the library and Java, each
 * with its version, both platform packages and the release notes file. main expects exactly
 * "-upgrade" and an output path, takes the client version from ClientVersion, and exits with
 * status 1 on bad arguments or any failure.
 */
package Viewer.Gui.Upgrade;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class UpgradePackager
{
	private static final String javaVersion = "1-7-0-P45";
	
	private static final String upgradeArgument = "-upgrade";
	
	private static final String cleanerWin32 = "win32/windowsUpgradeCleaner-win32.exe";
	private static final String cleanerWin64 = "win64/windowsUpgradeCleaner-win64.exe";
	private static final String releaseNotesFile = "MelvaVoReleaseNotes.html";
	
	private static final String clientVersion = "1-4-2-P1-B5";
	private static final String clientUpgradeWin32 = "win32/MelvaVo-upgrade-win32.zip";
	private static final String clientUpgradeWin64 = "win64/MelvaVo-upgrade-win64.zip";
	
	private static final String libsVersion = "1-1-1-P1";
	private static final String libsUpgradeWin32 = "win32/MelvaVoLibs-upgrade-win32.zip";
	private static final String libsUpgradeWin64 = "win64/MelvaVoLibs-upgrade-win64.zip";
	
	private static final String installerVersion = "1-4-0-P1";
	private static final String installerWin32 = "win32/MelvaVo-install-win32.exe";
	private static final String installerWin64 = "win64/MelvaVo-install-win64.exe";
	
	private static void writeClientSection(PrintWriter out, String clientVersion)
	{
		// The parameter shadows the static field of the same name, so the fully qualified
		// reference reaches the static value while the bare name is the caller's version.
		ControlFileWriter.writeInstallerSection(out, "ClinicalViewer", clientVersion, Viewer.Gui.Upgrade.UpgradePackager.clientVersion,
				clientUpgradeWin32, clientUpgradeWin64, releaseNotesFile);
	}
	
	private static void writeLibrarySection(PrintWriter out) throws VersionException
	{
		// The library version comes from LibraryVersion, so its fixed tag, not a constant here,
		// decides that section.
		Version libraryVersion = new LibraryVersion();
		
		ControlFileWriter.writeInstallerSection(out, "ClinicalViewerLibrary", libraryVersion.toString(), libsVersion,
				libsUpgradeWin32, libsUpgradeWin64, releaseNotesFile);
	}
	
	private static void writeInstallerSection(PrintWriter out)
	{
		ControlFileWriter.writeInstallerSection(out, "Java", javaVersion, installerVersion, installerWin32,
				installerWin64, releaseNotesFile);
	}
	
	static void writeUpgradeFile(File outputFile, String clientVersion) throws IOException, VersionException
	{
		PrintWriter out = null;
		try
		{
			out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outputFile)));
			
			// Sections are written in file order: upgrade, client, library, Java.
			ControlFileWriter.writeUpgradeSection(out, cleanerWin32, cleanerWin64);
			
			writeClientSection(out, clientVersion);
			writeLibrarySection(out);
			writeInstallerSection(out);
		}
		finally
		{
			// Closing in finally flushes the buffered writer and releases the file even when a
			// section throws.
			if (out != null)
			{
				out.close();
			}
		}
	}
	
	public static void main(String[] args)
	{
		if (args.length != 2 || !args[0].equals(upgradeArgument))
		{
			System.out.println("Arguments: " + upgradeArgument + " out.upgrade");
			System.exit(1);
		}
		
		try
		{
			writeUpgradeFile(new File(args[1]), new ClientVersion().toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
	}
}
