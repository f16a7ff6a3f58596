package MelvaVo;

import Notification.NotificationSeverity;
import Notification.NotificationType;
import Notification.Notifier;

import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is a central class that encapsulates the work of reporting errors, including how to display an error and
 * how to store information about the error. The error reports are stored in a log. Entries can be retrieved from
 * the log to report the error to the user or inspect the log.
 */
public class CentralErrorReporter
{
   /**
    * Lazily created on first getInstance call; there is no locking, so two threads calling
    * getInstance at once could each create an instance.
    */
   private static CentralErrorReporter instance;

   /**
    * Holds LogEntry objects in insertion order. Entries are only removed all at once, by
    * clearEntries.
    */
   private ArrayList entries = new ArrayList();

   private CentralErrorReporter()
   {
      super();
   }

   public static CentralErrorReporter getInstance()
   {
      if (instance == null) {
         instance = new CentralErrorReporter();
      }
      return instance;
   }

   /**
    * Log an error that has occurred. The error will simply reach the log and will not be presented to the user
    * unless viewing the log.
    *
    * @param _session The session this error is related to.
    * @param _description The description of the error, which gets put in the log.
    * @param _messageKey The key to the localized message that details this type of error.
    * @param _severity If error reported to user, the severity with which it should be reported. Could be null
    *           to not present to user.
    * @param _type If error reported to user, what type of user dialog is most applicable to present this error.
    *           Could be null to not present to user.
    * @param _userHelpId If error reported to user, a help ID the user can refer to for more help.
    */
   public void logError(ViewerSession _session, String _description, String _messageKey, NotificationSeverity _severity,
                        NotificationType _type, String _userHelpId)
   {
      // The synthetic exception supplies a stack trace for the message when the caller has none to
      // pass.
      logError(_session, _description, _messageKey, new Exception("Synthetic stack trace"), _severity, _type, _userHelpId);
   }

   /**
    * Log an error that has occurred. The error will simply reach the log and will not be presented to the user
    * unless viewing the log.
    *
    * @param _session The session this error is related to.
    * @param _description The description of the error, which gets put in the log.
    * @param _messageKey The key to the localized message that details this type of error.
    * @param _severity If error reported to user, the severity with which it should be reported. Could be null
    *           to not present to user.
    * @param _type If error reported to user, what type of user dialog is most applicable to present this error.
    *           Could be null to not present to user.
    * @param _userHelpId If error reported to user, a help ID the user can refer to for more help.
    */
   public void logError(ViewerSession _session, String _description, String _messageKey, Throwable _throwable,
                        NotificationSeverity _severity, NotificationType _type, String _userHelpId)
   {
      // _session is dereferenced here, so this overload needs a non-null session, unlike
      // logMessage.
      String content = Notifier.getMessage(_messageKey, _session.getUsername(), _throwable);
      // The final false keeps sessions from being asked to show the error. A user notification is
      // still raised when severity, type and help ID are all non-null.
      addEntry(_session, _description, content, null, _severity, _type, _userHelpId, false);
   }

   /**
    * Log an error that has occurred. The error and the appropriate key to the message will be presented to the
    * user, as well as appearing in the log.
    *
    * @param _session The session this error is related to.
    * @param _description The description of the error, which gets put in the log.
    * @param _messageKey The key to the localized message that details this type of error.
    * @param _severity If error reported to user, the severity with which it should be reported. Could be null
    *           to not present to user.
    * @param _type If error reported to user, what type of user dialog is most applicable to present this error.
    *           Could be null to not present to user.
    * @param _userHelpId If error reported to user, a help ID the user can refer to for more help.
    */
   public void reportError(ViewerSession _session, String _description, String _messageKey,
                           NotificationSeverity _severity, NotificationType _type, String _userHelpId)
   {
      reportError(_session, _description, _messageKey, new Exception("Synthetic stack trace"), _severity, _type, _userHelpId);
   }

   /**
    * Log an error that has occurred. The error and the appropriate key to the message will be presented to the
    * user, as well as appearing in the log.
    *
    * @param _session The session this error is related to.
    * @param _description The description of the error, which gets put in the log.
    * @param _messageKey The key to the localized message that details this type of error.
    * @param _severity If error reported to user, the severity with which it should be reported. Could be null
    *           to not present to user.
    * @param _type If error reported to user, what type of user dialog is most applicable to present this error.
    *           Could be null to not present to user.
    * @param _userHelpId If error reported to user, a help ID the user can refer to for more help.
    */
   public void reportError(ViewerSession _session, String _description, String _messageKey, Throwable _throwable,
                           NotificationSeverity _severity, NotificationType _type, String _userHelpId)
   {
      // _session must be non-null here as well.
      String content = Notifier.getMessage(_messageKey, _session.getUsername(), _throwable);
      // Passing true asks each session to show the error list, on top of any notification raised
      // in addEntry.
      addEntry(_session, _description, content, null, _severity, _type, _userHelpId, true);
   }

   /**
    * Log an error that has occurred. The error will simply reach the log and will not be presented to the user
    * unless viewing the log.
    * 
    * @param _session The session this error is related to.
    * @param _description The description of the error, which gets put in the log.
    * @param _messageKey The key to the localized message that details this type of error.
    * @param _logOnce The key used to log the message only once.
    * @param _severity If error reported to user, the severity with which it should be reported. Could be null
    * to not present to user.
    * @param _type If error reported to user, what type of user dialog is most applicable to present this error.
    * Could be null to not present to user.
    * @param _userHelpId If error reported to user, a help ID the user can refer to for more help.
    */
   public void logErrorOnce(ViewerSession _session, String _description, String _messageKey, String _logOnce,
                            NotificationSeverity _severity, NotificationType _type, String _userHelpId)
   {
      logErrorOnce(_session, _description, _messageKey, new Exception("Synthetic stack trace"), _logOnce, _severity, _type,
                   _userHelpId);
   }

   /**
    * Log an error that has occurred. The error will simply reach the log and will not be presented to the user
    * unless viewing the log.
    * 
    * @param _session The session this error is related to.
    * @param _description The description of the error, which gets put in the log.
    * @param _messageKey The key to the localized message that details this type of error.
    * @param _logOnce The key used to log the message only once.
    * @param _severity If error reported to user, the severity with which it should be reported. Could be null
    * to not present to user.
    * @param _type If error reported to user, what type of user dialog is most applicable to present this error.
    * Could be null to not present to user.
    * @param _userHelpId If error reported to user, a help ID the user can refer to for more help.
    */
   public void logErrorOnce(ViewerSession _session, String _description, String _messageKey, Throwable _throwable,
                            String _logOnce, NotificationSeverity _severity, NotificationType _type, String _userHelpId)
   {
      // _session must be non-null here as well.
      String content = Notifier.getMessage(_messageKey, _session.getUsername(), _throwable);
      // The _logOnce key is handed to the notifier's notifyOnlyOnce, so repeats of the same key
      // are filtered there. The log entry itself is still added on every call.
      addEntry(_session, _description, content, _logOnce, _severity, _type, _userHelpId, true);
   }

   /**
    * Log a message without presenting a dialog to the user.
    *
    * @param _session The session this error is related to, which could be null.
    * @param _message The message to be logged.
    */
   public void logMessage(ViewerSession _session, String _message)
   {
      // With severity, type and help ID all null, no notification is raised, but sessions are
      // still told to show the error.
      addEntry(_session, _message, null, null, null, null, null, true);
   }

   /**
    * Log a message, but do not pop up a dialog or update the information panel.
    * 
    * @param _session The session this error is related to, which could be null.
    * @param _message The message to be logged.
    */
   public void logSilentMessage(ViewerSession _session, String _message)
   {
      // Same as logMessage, except that sessions are told not to show the error.
      addEntry(_session, _message, null, null, null, null, null, false);
   }
   
   /**
    * Builds a localized message for the user and a plain English text used as the message key.
    * Both name the series when a header is given.
    */
   public void reportOutOfMemory(ViewerSession _session, SeriesHeader _header)
   {
      // To help users and debugging, reported message should tell exactly which
      // series/patient was involved.
      String userMessage = ViewerLocalization.getLocalizedString("ErrorList.NotEnoughMemory.UserMessage");
      StringBuffer userBuffer = new StringBuffer(userMessage);

      StringBuffer ackBuffer = new StringBuffer();
      ackBuffer.append("Insufficient memory to load series: ");

      // Stays empty when _header is null, so the second localized message is formatted with an
      // empty UID.
      String seriesUid = "";
      if (_header != null) {
         seriesUid = _header.getSeriesInstanceUid();
         String patientName = _header.getPatientName();
         String patientId = _header.getPatientId();
         String studyDescription = _header.getStudyDescription();
         // The study ID fills the accession number slot of the user message, while the English
         // text below uses getStudyAccessionNumber.
         String accessionNumber = _header.getStudyId();
         String seriesDescription = _header.getSeriesDescription();
         String seriesNumber = _header.getSeriesNumber();
         int numberOfImages = _header.getNumberOfImages();

         String formatString = ViewerLocalization.getLocalizedString("ErrorList.OutOfMemoryInfo.FormattedMessage");
         userBuffer.append(MessageFormat.format(formatString, patientName, patientId, accessionNumber, studyDescription,
                                                seriesNumber, seriesDescription, Integer.valueOf(numberOfImages)));

         ackBuffer
               .append(MessageFormat.format("series UID {0}, patient ID {1}, accession number {2}", seriesUid, patientId,
                                            _header.getStudyAccessionNumber()));
      } else {
         ackBuffer.append("(unknown series UID)");
      }

      String userDetails = ViewerLocalization.getLocalizedString("ErrorList.InsufficientMemory.UserMessage");
      userBuffer.append(MessageFormat.format(userDetails, seriesUid));
      // Converts bytes to whole megabytes by integer division, so 1610612736 bytes gives 1536 MB.
      ackBuffer.append(MessageFormat.format(" (reported physical memory: {0} MB)",
                                            Long.valueOf(ImageMemoryManager.getInstance().getPhysicalMemory() / 1024 / 1024)));
      // Severity, type and help ID are all non-null, so this always raises a user notification.
      this.reportError(_session, userBuffer.toString(), ackBuffer.toString(), NotificationSeverity.MAJOR,
                       NotificationType.MEMORY, "IV_10");
   }

   /**
    * Adds one log entry, raises a notification when severity, type and help ID are all set, then
    * tells sessions about the new entry.
    */
   private void addEntry(ViewerSession _session, String _description, String _notification, String _logOnce,
                         NotificationSeverity _severity, NotificationType _type, String _userHelpId, boolean _show)
   {
      LogEntry entry = new LogEntry(_description);

      // All three must be non-null to notify. If any of them is null, the error only reaches the
      // log.
      if (_severity != null && _type != null && _userHelpId != null) {
         // The localized content takes precedence; the description is used only when no content
         // was given.
         String notification = (_notification == null) ? _description : _notification;
         // _session is dereferenced only on this path, so a null session is fine only when no
         // notification is raised.
         Notifier notifier = _session.getNotifier();
         if (_logOnce == null) {
            notifier.notify(_severity, notification, _type, _userHelpId);
         } else {
            notifier.notifyOnlyOnce(_severity, _logOnce, notification, _type, _userHelpId);
         }
      }

      // Critical or protocol errors are marked acknowledged as soon as they are logged.
      if (_severity == NotificationSeverity.CRITICAL || _type == NotificationType.PROTOCOL) {
         entry.setAcknowledged(true);
      }

      entries.add(entry);
      // With no session, every open session is told, and the entry is left without a context or
      // subject.
      if (_session != null) {
         entry.setContext(_session.getDisplayName());
         entry.setSubject(_session.getUsername());
         _session.notifyErrorAdded(_show);
      } else {
         final Iterator iterator = SessionManager.getInstance().sessionIterator();
         while (iterator.hasNext()) {
            ViewerSession session = (ViewerSession)iterator.next();
            session.notifyErrorAdded(_show);
         }
      }
   }

   /**
    * Returns a live iterator over the list. Adding entries while it is in use would break it.
    */
   Iterator entryIterator()
   {
      return entries.iterator();
   }

   /**
    * Joins the describe() text of every entry with no separator between them.
    */
   public String getMessages()
   {
      StringBuilder builder = new StringBuilder();
      for (final Iterator entryIt = entries.iterator(); entryIt.hasNext();) {
         LogEntry entry = (LogEntry)entryIt.next();
         builder.append(entry.describe());
      }
      return builder.toString();
   }

   /**
    * Clears the log and tells every open session, so their displays can drop the old errors.
    */
   void clearEntries()
   {
      entries.clear();
      final Iterator iterator = SessionManager.getInstance().sessionIterator();
      while (iterator.hasNext()) {
         ViewerSession session = (ViewerSession)iterator.next();
         session.notifyErrorsCleared();
      }
   }

   void notifySessionsChanged()
   {
      final Iterator iterator = SessionManager.getInstance().sessionIterator();
      while (iterator.hasNext()) {
         ViewerSession session = (ViewerSession)iterator.next();
         session.notifyErrorsUpdated();
      }
   }

   public boolean hasEntries()
   {
      if (entries.size() > 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * True when any entry is not resolved. An empty log returns false.
    */
   public boolean hasUnseenEntries()
   {
      for (final Iterator entryIt = entries.iterator(); entryIt.hasNext();) {
         LogEntry entry = (LogEntry)entryIt.next();
         if (!entry.isResolved()) {
            return true;
         }
      }
      return false;
   }

}
