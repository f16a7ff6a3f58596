package Viewer.Gui.Upgrade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import pacs.PacsServer;

public class UpgradeCheckTest
{
	/**
	 * The check at login against the PACS: an upgrade file the packager made for a later client
	 * version is offered, one made for the client's own version is not.
	 */
	@Test
	public void laterVersionOnTheServerIsOfferedSameVersionIsNot() throws Exception
	{
		Path folder = Files.createTempDirectory("upgrade");
		Files.copy(Paths.get("stubs/pacs/sample/users.conf"), folder.resolve("users.conf"));
		PacsServer server = PacsServer.start(folder, 0, "127.0.0.1");
		try {
			URL url = new URL("http://127.0.0.1:" + server.port() + "/MelvaVo/MelvaVo.upgrade");
			File file = folder.resolve("MelvaVo.upgrade").toFile();
			UpgradePackager.writeUpgradeFile(file, new ClientVersion().toString());
			assertFalse(new UpgradeChecker(url, new ClinicalViewerUpgrade()).isUpgradeAvailable());
			UpgradePackager.writeUpgradeFile(file, "4-9-2-P1");
			assertTrue(new UpgradeChecker(url, new ClinicalViewerUpgrade()).isUpgradeAvailable());
		}
		finally {
			server.stop();
		}
	}
}
