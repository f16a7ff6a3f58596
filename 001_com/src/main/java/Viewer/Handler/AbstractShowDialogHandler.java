/*
 * Base for handlers that show one kind of dialog for a host unless another session already has it.
 * When the configured command arrives, showDialog searches the sessions on the current session's
 * host for another one the subclass accepts as a candidate. If one is found, an error dialog
 * describing that session is shown. Otherwise the subclass opens the dialog for the current
 * session. Subclasses supply isCandidate, describeSession and openSession.
 */
package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public abstract class AbstractShowDialogHandler extends AbstractActionHandler {
     private final BaseViewerFrame mainFrame;
     private final String actionCommand;

     public AbstractShowDialogHandler(BaseViewerFrame mainFrame, String command) {
          this.mainFrame = mainFrame;
          actionCommand = command;
     }

     public void executeAction(ActionEvent event) {
          if (event.getActionCommand().equals(actionCommand)) {
               showDialog();
          }
     }

     public void showDialog() {
          ViewerSession currentSession = mainFrame.getSession();
          // Sessions are looked up by the current session's host name, with null as the second
          // filter argument.
          List sessions = SessionManager.getInstance().findSessions(currentSession.getHostName(), null);
          ViewerSession alreadyOpenedSession = null;
          for (Iterator iter = sessions.iterator(); iter.hasNext();) {
               ViewerSession thatSession = (ViewerSession) iter.next();
               // The current session may be in the result, so it is skipped by reference
               // comparison; only the first other candidate is used.
               if (currentSession != thatSession && isCandidate(thatSession)) {
                    alreadyOpenedSession = thatSession;
                    break;
               }
          }
          if (alreadyOpenedSession != null) {
               String message = describeSession(alreadyOpenedSession);
               String name = alreadyOpenedSession.getDisplayName();
               // The suffix naming the other session is appended only when that session has a
               // display name.
               if (name != null) {
                    message += MessageFormat.format(
                         ViewerLocalization.getLocalizedString("ShowDialogAbstractHandler.UsingIntelePacsFor.Dialog.Message.Suffix"),
                         name);
               }
               // The dialog only informs the user; its returned option is not used.
               MultiMonitorOptionDialog.showConfirmDialog(
                    mainFrame,
                    message,
                    ViewerLocalization.getLocalizedString("ShowDialogAbstractHandler.DialogAlreadyOpen.Dialog.Title"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
          } else {
               // openSession gets the session read at the start of showDialog, taken again from
               // the frame.
               openSession(mainFrame.getSession());
          }
     }

     /**
      * Returns true when the given session already has this handler's dialog open.
      */
     protected abstract boolean isCandidate(ViewerSession session);

     protected abstract void openSession(ViewerSession session);

     protected abstract String describeSession(ViewerSession session);
}
