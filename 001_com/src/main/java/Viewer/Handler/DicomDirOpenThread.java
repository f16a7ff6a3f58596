/*
 * Background thread that opens a chosen DICOMDIR in a new session. It builds a thumbnail user from
 * the current session's username and initialisation parameters from the file and host. It then
 * starts a login flow using the current session's control file. Any exception is logged and
 * reported once to the central error reporter under IV_17.
 */
package Viewer.Handler;

import DateUtilities.DateStringBuilder;

import MelvaVo.CentralErrorReporter;
import MelvaVo.UserLoader;
import MelvaVo.ViewerLocalization;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Gui.Mainframe.LoginFlow;
import Viewer.Gui.Mainframe.SessionInitializer;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.text.MessageFormat;

class DicomDirOpenThread  extends Thread{

	final File file;
	final OpenDicomDirHandler owner;

	DicomDirOpenThread(OpenDicomDirHandler owner, File file)
	{
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void run()
	{
		// The session is read from the owner's frame when the thread runs, not when it is
		// constructed.
		ViewerSession session = owner.mainFrame.getSession();
		try{
			XmlUser user = UserLoader.createThumbnailUser(session.getUsername());
			// The absolute file is passed, so the parameters do not depend on the process's
			// working directory.
			InitialisationParameters parameters = InitialisationParametersFactory.createForFile(file.getAbsoluteFile(), session.getHostName());
			SessionInitializer sessionInitializer = new SessionInitializer(parameters, user, session.getControlFile(), true);
			new LoginFlow(sessionInitializer).startLogin();
		}catch(Exception e){
			DebugManager.getDefault().printException("Failed to open DICOMDIR files.", e);
			String time = DateStringBuilder.getCurrentDateAndHour();
			// The message id is the current date-and-hour string, a space, and IV_17.
			String messageId = time + " " + "IV_17";
			CentralErrorReporter.getInstance().logErrorOnce(session,
					ViewerLocalization.getLocalizedString("OpenFileHandler.FailedToOpenDicomFiles.Error.Message"),
					MessageFormat.format("Failed to create DicomDir session for [{0}]", file),
					e, messageId, NotificationSeverity.MAJOR, NotificationType.INTERNAL, "IV_17");
		}
	}
}
