package MelvaVo;

import static org.junit.Assert.assertEquals;

import com.syrobex.viewer.launcher.LauncherStrings;

import java.text.MessageFormat;

import org.junit.Test;

/**
 * The start and the login window take their texts from the viewer's and the launcher's bundles;
 * a missing bundle or key shows as "!key!".
 */
public class ViewerLocalizationTest
{
	@Test
	public void theStartAndLoginTextsComeFromTheBundles()
	{
		assertEquals("Connecting to pacs.example...", MessageFormat.format(ViewerLocalization.getLocalizedString(
				"ApplicationStartupInitialisationPerformer.ConnectingToServer.Progress.Message"), "pacs.example"));
		assertEquals("Unrecoverable Error", ViewerLocalization.getLocalizedString("CViewer.UnrecoverableError.Dialog.Title"));
		assertEquals("MelvaVo 7.1 Login",
				MessageFormat.format(LauncherStrings.getLocalizedString("MainLoginWindow.Login.Window.Title"), "7.1"));
		assertEquals("Log In", LauncherStrings.getLocalizedString("AbstractLoginWindow.Login.Button.Label"));
	}

	@Test
	public void windowLevelPresetPopupHasAPlainTitle()
	{
		assertEquals("Window/Level Presets", Localizer.getLocalizedString("WindowLevelPresetMenu.Menu.Label"));
	}
}
