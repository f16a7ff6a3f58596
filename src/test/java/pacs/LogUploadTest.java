/*
 * Exercises the log upload end to end. A server on a temp folder holding the sample users file
 * gets the upload handler mounted. java.io.tmpdir is pointed at a folder that holds one viewer
 * log. The uploader must then report that the server offers the upload and send the log. Success
 * means exactly one zip lands in the server folder's uploadedLogs and holds an entry starting with
 * CViewer.
 */
package pacs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MelvaVo.LogFileUploader;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

import org.junit.Test;

public class LogUploadTest
{
	/**
	 * Help's log upload: the server lists the action, and the viewer's log reaches it zipped.
	 */
	@Test
	public void viewerLogReachesTheServerThatOffersTheUpload() throws Exception
	{
		Path folder = Files.createTempDirectory("pacs");
		Files.copy(Paths.get("stubs/pacs/sample/users.conf"), folder.resolve("users.conf"));
		Path logs = Files.createTempDirectory("logs");
		Files.write(logs.resolve("CViewer.log"), "viewer log".getBytes("UTF-8"));
		String tmp = System.getProperty("java.io.tmpdir");
		// Port 0 is passed, so the URL below is built from the port the server reports through
		// port(), not from a fixed number.
		PacsServer server = PacsServer.start(folder, 0, "127.0.0.1");
		try {
			LogUploads.mount(server);
			System.setProperty("java.io.tmpdir", logs.toString());
			URL url = new URL("http://127.0.0.1:" + server.port() + "/");
			assertTrue(LogFileUploader.supportsLogUpload(url));
			assertTrue(new LogFileUploader(url, "demo", "demo", "MelvaVo_test", "MelvaVo").upload(ProgressMeter.NULL_PROGRESS_METER));
			File[] zips = folder.resolve("uploadedLogs").toFile().listFiles();
			assertEquals(1, zips.length);
			try (ZipFile zip = new ZipFile(zips[0])) {
				assertTrue(zip.stream().anyMatch(e -> e.getName().startsWith("CViewer")));
			}
		}
		finally {
			// java.io.tmpdir is JVM-wide, so the saved value is put back even when an assertion
			// fails, and it is put back before the server stops.
			System.setProperty("java.io.tmpdir", tmp);
			server.stop();
		}
	}
}
