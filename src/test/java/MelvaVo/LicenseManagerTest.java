package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JButton;

import org.junit.Test;

import sun.misc.Unsafe;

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

	/**
	 * Help > Licensing Assistant, "Load a license from disk" with a file that is no licence: the
	 * wizard reports its state, no licence is installed, and the details the support and About
	 * dialogs list stay empty (missing).
	 */
	@Test
	public void wizardLoadOfNoLicenceInstallsNothing() throws Exception
	{
		File notLicence = File.createTempFile("notalicence", ".lic");
		notLicence.deleteOnExit();
		Files.write(notLicence.toPath(), "not a licence".getBytes("UTF-8"));
		LicenseDataModel model = new LicenseDataModel();
		model.setProperty(LicenseDataModel.FILE_PATH_PROPERTY, notLicence.getPath());

		String message = LicenseManager.loadLicenseFile(model);

		assertFalse(LicenseManager.isActiveState((LicenseStatus) model.getProperty(LicenseDataModel.VALIDATION_PROPERTY)));
		assertTrue(message, message.startsWith("<html>"));
		assertFalse(new File(DicomStorageUtils.getInstallDir(), LicenseMessages.LICENSE_FILE_NAME).exists());
		assertTrue(LicenseManager.getLicenseDetails().isEmpty());
		assertEquals(LicenseStatus.MISSING, LicenseManager.loadLicense().getStatus());
	}

	/**
	 * Help > Licensing Assistant, the E-STORE page waiting on the store: its onActivate turns the
	 * wizard's buttons off (getOwner().setButtonsEnabled(false)); Cancel stays on, so the modal
	 * wizard can still be left. The wizard is made without its dialog, which needs a display.
	 */
	@Test
	public void eStorePageWaitingLeavesCancelOn() throws Exception
	{
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		PanelHost wizard = (PanelHost) ((Unsafe) unsafe.get(null)).allocateInstance(LicenseWizard.class);
		JButton[] buttons = new JButton[3];
		String[] names = {"backButton", "nextButton", "cancelButton"};
		for (int i = 0; i < buttons.length; i++)
		{
			Field button = PanelHost.class.getDeclaredField(names[i]);
			button.setAccessible(true);
			button.set(wizard, buttons[i] = new JButton());
		}

		wizard.setButtonsEnabled(false);

		assertFalse(buttons[0].isEnabled() || buttons[1].isEnabled());
		assertTrue(buttons[2].isEnabled());
	}
}
