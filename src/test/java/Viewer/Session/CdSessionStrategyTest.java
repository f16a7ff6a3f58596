package Viewer.Session;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import MelvaVo.ViewerActionCatalog;
import MelvaVo.ViewerInfo;

import Viewer.Handler.ContactInfoHandler;

import com.syrobex.lib.controlfile.ControlFile;

import java.io.File;
import java.net.URL;

import org.junit.Test;

public class CdSessionStrategyTest
{
	/**
	 * The CD-mode start: the site control file shipped for the CD (config/MelvaVo.cfg beside it) is
	 * one the session takes, and the main window's Help menu finds the handler of its licensing item.
	 */
	@Test
	public void cdStartReadsTheShippedControlFileAndBuildsItsMenus() throws Exception
	{
		URL cdRoot = new File("001_com/cdviewer/").toURI().toURL();
		ControlFile controlFile = SiteDefaultsLoader.downloadControlFile(
				new URL(new URL(cdRoot, CdSessionStrategy.CONFIG_DIR), DefaultSessionStrategy.CONTROL_FILE_NAME));
		assertNotNull(controlFile.GetSectionOrdered("CLINICAL_VIEWER_SITE_PREFERENCES"));
		assertTrue(ViewerActionCatalog.getActionHandler(ViewerInfo.obtainCommand, null) instanceof ContactInfoHandler);
	}
}
