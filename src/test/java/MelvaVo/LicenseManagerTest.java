package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LicenseManagerTest
{
	/**
	 * The start without arguments: with no licence file in the install directory the licence is
	 * MISSING and handleLicenseState gives false, so CViewer.startApplication skips the local data
	 * source and goes on to the login.
	 */
	@Test
	public void startWithoutLicenceFileGoesOnUnlicensed()
	{
		assertEquals(LicenseStatus.MISSING, LicenseManager.loadLicense().getStatus());
		assertFalse(new LicenseManager().handleLicenseState());
	}
}
