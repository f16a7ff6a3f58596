/*
 * A command-line tool that writes ConvergentVersion.forCurrentRelease() as a single line to the
 * file named by its only argument.
 */
package com.syrobex.viewer.convergent;

import Viewer.Gui.Upgrade.VersionException;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Utilitiy class to write out the version string used by the Convergent Fusion plugin.
 */
public class VersionFileWriter {

	public static void main(String[] args) {
		// Any argument count other than one prints a usage line and exits with status 1.
		if (args.length != 1) {
			System.out.println("Arguments: version.txt");
			System.exit(1);
		}

		try {
			writeVersion(args[0]);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	private static void writeVersion(String fileName) throws IOException, VersionException {
		// Overwrites the named file. close() flushes the buffered stream, so the line reaches the
		// file only when close runs.
		final PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(fileName)));
		out.println(ConvergentVersion.forCurrentRelease().toString());
		out.close();
	}

}
