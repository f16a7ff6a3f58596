/*
 * Command-line entry that writes an upgrade descriptor file for the Convergent Fusion module.
 * runUpgrade requires the -upgrade flag and an output path. writeUpgradeFile then writes the
 * standard upgrade section, followed by an installer section that names the current release
 * version and CFusion.zip.
 */
package com.syrobex.viewer.convergent;

import Viewer.Gui.Upgrade.ControlFileWriter;
import Viewer.Gui.Upgrade.VersionException;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class UpgradeTool {

	private static final String EMPTY_PREFIX = "";
	private static final String ARCHIVE_NAME = "CFusion.zip";
	private static final String EMPTY_SUFFIX = "";
	private static final String UPGRADE_FLAG = "-upgrade";

	public static void runUpgrade(String[] args) {
		// Any other argument shape prints the usage line and exits with status 1; a failure while
		// writing prints the stack trace and also exits with 1.
		if ((args.length != 2) || (!args[0].equals(UPGRADE_FLAG))) {
			System.out.println("Arguments: " + UPGRADE_FLAG
					+ " out.upgrade");
			System.exit(1);
		}

		try {
			writeUpgradeFile(args[1]);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}

	private static void writeUpgradeFile(String _outputFile) throws IOException,
			VersionException {
		PrintWriter outputStream = new PrintWriter(new BufferedOutputStream(
				new FileOutputStream(_outputFile)));

		// write regular upgrade file contents
		ControlFileWriter.writeUpgradeSection(outputStream, EMPTY_PREFIX, EMPTY_SUFFIX);

		writeUpgradeEntries(outputStream);

		outputStream.close();
	}

	private static void writeUpgradeEntries(PrintWriter outputStream) throws VersionException {
		ConvergentVersion melvaVoVersion =
				ConvergentVersion.forCurrentRelease();

		// The current release version fills both version fields, and CFusion.zip fills both
		// archive fields.
		ControlFileWriter.writeInstallerSection(outputStream, "ConvergentFusion",
				melvaVoVersion.toString(), melvaVoVersion.toString(),
				ARCHIVE_NAME, ARCHIVE_NAME, EMPTY_SUFFIX);
	}

}
