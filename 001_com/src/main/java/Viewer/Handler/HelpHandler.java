package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.UrlLauncher;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * The HelpHandler is a class that manages the creation and execution of GUI elements/actions relating the "Help" section.
 * <br>
 */
public class HelpHandler extends AbstractActionHandler
{
	//~--- fields -----------------------------------------------------------

	private final BaseViewerFrame frame;

	//~--- constructors -----------------------------------------------------

	/**
	 * Constructor.
	 */
	public HelpHandler(BaseViewerFrame frame)
	{
		this.frame = frame;
	}

	//~--- methods ----------------------------------------------------------

	@Override
	public void executeAction(ActionEvent actionEvent)
	{
		String command = actionEvent.getActionCommand();
		if (command.equals("USER_GUIDE"))
		{
			showUserGuide();
		}
		else if (command.equals("QUICK_REF"))
		{
			showQuickReference();
		}
	}

	public void showUserGuide()
	{
		openHelpDocument(frame, "MelvaVo_User_Guide.pdf", "MelvaVo User Guide (PDF)");
	}

	private void showQuickReference()
	{
		openHelpDocument(frame, "MelvaVo_QuickReference.pdf", "Quick Reference (PDF)");
	}

	/**
	 * Builds the URL from the session's help base and opens it; a malformed URL ends in the error
	 * dialog, not an exception.
	 */
	public static void openHelpDocument(BaseViewerFrame frame, String filename, String name)
	{
		URL helpUrl = buildHelpUrl(frame.getSession(), filename);
		launchHelpUrl(frame, helpUrl, name);
	}

	/**
	* Launches {@code helpUrl} with the desktop browser, falling back to a {@link UrlLauncher}.
	*/
	public static void launchHelpUrl(BaseViewerFrame frame, URL helpUrl, String name)
	{
		// make sure URL is not null, otherwise show error message
		if (helpUrl == null )
		{
			// Reached when the URL could not be built from the help base and filename.
			showHelpError(frame, name);
			return;
		}
		
		try
		{
			// The desktop browser is tried first; any failure there, not only IOException, is
			// logged and falls through to UrlLauncher.
			if (Desktop.isDesktopSupported())
			{
				try
				{
					Desktop.getDesktop().browse(helpUrl.toURI());
					return;
				} catch (Exception e)
				{
					DebugManager.getDefault().printException("Error launching URL using Desktop.", e);
					// fall back to the UrlLauncher below
				}
			}
			// Only an IOException from this fallback reaches the catch below and shows the error
			// dialog.
			new UrlLauncher(helpUrl,"MelvaVoHelp", true).launch();
		}
		catch (IOException ioe)
		{   // the URL could not be launched... just log and show error
			Log.exception("Error launching URL.", ioe);
			showHelpError(frame, name);
		}
	}

	/** show help error dialog */
	private static void showHelpError(BaseViewerFrame frame, String name)
	{
		MultiMonitorOptionDialog.showConfirmDialog(	frame,
								"Could not display the " + name + "." +
									"\nPlease contact your PACS administrator",
								name,
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.ERROR_MESSAGE);
	}


  /**
   * Builds a help url
   *
   * @param session session providing the base url of the help content
   * @param helpFilename name of help file including extension
   * @return Actual url to help content, or null if it is malformed
   */
	public static URL buildHelpUrl(ViewerSession session, String helpFilename)
	{
		try
		{
			// The filename is resolved relative to the base URL, so a base lacking a trailing
			// slash replaces its last path segment.
			return new URL(session.getAlternateUrl(), helpFilename);
		}
		catch (MalformedURLException mue)
		{
			// Null tells launchHelpUrl to show the help error dialog.
			return null;
		}
	}
}
