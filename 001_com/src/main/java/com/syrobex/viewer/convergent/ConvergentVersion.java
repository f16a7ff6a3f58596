package com.syrobex.viewer.convergent;

import Viewer.Gui.Upgrade.PatternVersion;
import Viewer.Gui.Upgrade.VersionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

final class ConvergentVersion extends PatternVersion {

	/**
	 * Version written at build time by VersionFileWriter and parsed by the pattern version rules.
	 */
	private static final String VERSION_ID = "CONVERGENT_FUSION-VER-3-1-1-P15";
	private static final String VERSION_FILE_NAME = "version.txt";

	private ConvergentVersion(String string) throws VersionException {
		super(string);
	}

	/**
	 * Reads the version information as installed from the version.txt file of the Convergent Fusion installation.
	 * 
	 * @return Returns A ConvergentVersion object containing the version information or null if the Convergent Fusion
	 *         directory does not exist.
	 * @throws VersionException
	 *             If there is IO error when trying to get the version. This may indicate an invalid version.txt file.
	 */
	static ConvergentVersion readInstalled() throws VersionException {
		// Returns null only if the fusion directory is missing. A missing version.txt inside it is
		// an I/O error and becomes a VersionException.
		BufferedReader in = null;
		try {
			File fusionDir = ConvergentFusionPlugin.getFusionDirectory();
			if (!fusionDir.exists()) {
				return null;
			}
			File versionFile = new File(fusionDir, VERSION_FILE_NAME);
			in = new BufferedReader(new FileReader(versionFile));
			// Only the first line is parsed. An empty file passes null to the parser.
			String versionString = in.readLine();
			return new ConvergentVersion(versionString);
		} catch (IOException e) {
			final VersionException exception = new VersionException("I/O error getting Convergent Fusion version info: "
					+ e.toString());
			exception.initCause(e);
			throw exception;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					/* Just ignore */
				}
			}
		}
	}

	static ConvergentVersion forCurrentRelease() throws VersionException {
		return new ConvergentVersion(VERSION_ID);
	}

	/**
	 * Prints the installed version and its parts to standard output, or a notice if nothing is
	 * installed.
	 */
	public static void printVersion(String[] args) {
		try {
			ConvergentVersion v = readInstalled();
			if (v == null) {
				System.out.println("Convergent Fusion application is not installed.");
			} else {
				System.out.println(v.toString());
				System.out.println("Major    = " + v.getMajor());
				System.out.println("Minor    = " + v.getMinor());
				System.out.println("Revision = " + v.getRevision());
				System.out.println("Patch    = " + v.getPatch());
			}
		} catch (VersionException e) {
			e.printStackTrace();
		}
	}
}
