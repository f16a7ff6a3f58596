/*
 * Turns DICOM storage errors and series install failures into user messages and log warnings for
 * the viewer sessions involved. When the class loads, the singleton registers an
 * ErrorEventListener for DicomStorageSeriesError, which feeds handleStorageEvent;
 * handleInstallErrors receives a series' install failures. Both paths build a localized message, a
 * log message and a suppression key, then go through notifyOnce. notifyOnce consults the shared
 * MessageFilter, picks the target sessions and posts a SessionNotifier.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;
import StringUtilities.ToString;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DicomFileException;
import com.syrobex.viewer.dicomstorage.DicomStorageException;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSeriesError;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSeriesErrorEvent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeriesSetErrorManager {
   private static SeriesSetErrorManager INSTANCE = new SeriesSetErrorManager();
   private final MessageFilter messageFilter = new MessageFilter();
   /**
    * Field initializers run before the constructor body, so messageFilter and listener exist when
    * the listener is registered.
    */
   private final EventListener listener = this.createListener();

   private SeriesSetErrorManager() {
      Viewer.Util.ExceptionDispatcher.getInstance().addListener( DicomStorageSeriesError.class, this.listener );
   }

   private EventListener createListener() {
      return new ErrorEventListener(this);
   }

   public static SeriesSetErrorManager getInstance() {
      return INSTANCE;
   }

   /**
    * Scans every session's dataset store and returns a new list, which may be empty; the patient
    * variant below works the same way.
    */
   private List findSessionsContainingSeries( String seriesId ) {
      List sessionList = Viewer.Session.SessionManager.getInstance().getSessionList();
      List sessions = new ArrayList();

      Viewer.Session.ViewerSession session;
      for( Iterator iterator = sessionList.iterator(); iterator.hasNext(); ) {
         session = (Viewer.Session.ViewerSession)iterator.next();
         if( session.getDatasetStore().hasSeries( seriesId ) ) {
            sessions.add(session);
         }
      }

      return sessions;
   }

   private List findSessionsContainingPatient( String patientId ) {
      List sessionList = Viewer.Session.SessionManager.getInstance().getSessionList();
      List sessions = new ArrayList();

      Viewer.Session.ViewerSession session;
      for( Iterator iterator = sessionList.iterator(); iterator.hasNext(); ) {
         session = (Viewer.Session.ViewerSession)iterator.next();
         if( session.getDatasetStore().hasPatient( patientId ) ) {
            sessions.add(session);
         }
      }

      return sessions;
   }

   /**
    * The key joins the source name and series UID with "_", e.g. "SCANNER_1.2.3", so the same
    * source failing the same series is shown once per filter window; the log text is the event
    * source followed by the detail lines.
    */
   void handleStorageEvent( DicomStorageSeriesErrorEvent event ) {
      DicomStorageSeriesErrorEvent e = event;

      String localizedErrorMsg = buildEventErrorMessage( e );
      String logMsg = buildEventDetailMessage( event );
      String suppressMsg = buildEventKey( e );
      String fullMessage = e.getSource() + logMsg;
      this.notifyOnce( suppressMsg, localizedErrorMsg, fullMessage, false, e.getSeriesInstanceUid(), e.getPatientId() );
   }

   /**
    * A refused key returns before any session lookup or logging, so a suppressed repeat leaves no
    * log line either.
    */
   private void notifyOnce( String key, String message, String logMessage, boolean optional, String seriesId, String patientId ) {
      if( !this.messageFilter.acceptMessage( key ) ) {
         return;
      }

      List sessions = this.findSessionsContainingSeries( seriesId );
      // If no session holds the series, the target list falls back to the sessions holding the
      // patient.
      if( sessions.isEmpty() ) {
         sessions = this.findSessionsContainingPatient( patientId );
      }

      // The warning is logged even when no session holds the series or the patient; in that case
      // notifySessions gets an empty list.
      this.getDebug().printWarning( logMessage );
      notifySessions( sessions, message, optional );
   }

   /**
    * An empty array does nothing. Each failure is handled by type: DicomFileException notifies
    * normally, DicomStorageException notifies with optional set, and any other Throwable is
    * ignored.
    */
   void handleInstallErrors( Series2 series, Throwable[] failures ) {
      if( failures.length > 0 ) {
         String description = series.getDescription();
         String seriesId = series.getSeriesInstanceUid();
         // A blank description falls back to the series UID in the messages.
         String seriesDescription = !StringCheck.isStringBlank( description ) ? description : seriesId;

         for( int i = 0; i < failures.length; ++i ) {
            Throwable failure = failures[i];
            String message;
            String logMessage;
            if( failure instanceof DicomFileException ) {
               this.getDebug().printException( "Error occurred in Series.installNewSopInstances().", failure );
               message = MessageFormat.format( ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.FailedToInstallFilesInSeries.Error.Message" ),
                     seriesDescription, buildSeriesErrorMessage( series ) );
               logMessage = MessageFormat.format( "MelvaVo error: Failed to install files in series: {0}. Series may be missing images. Series information: {1}.", seriesDescription, buildSeriesErrorMessage( series ) );
               // The key depends only on the series UID, so several file failures for one series
               // within the filter window produce a single notification.
               String suppressMsg = MessageFormat.format( "InstallSeriesFileError_{0}", seriesId );
               this.notifyOnce( suppressMsg, message, logMessage, false, seriesId, series.getPatient().getPatientId() );
            } else if( failure instanceof DicomStorageException ) {
               this.getDebug().printException( "MelvaVo error: Database error occurred in Series.installNewSopInstances().", failure );
               message = MessageFormat.format( ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.FailedToUpdateLocalDatabase.Error.Message" ),
                     seriesDescription, buildSeriesErrorMessage( series ) );
               logMessage = MessageFormat.format( "Failed to update the Local Database source for series: {0}. Series infromation: {1}.", seriesDescription, buildSeriesErrorMessage( series ) );
               String suppressMsg = MessageFormat.format( "InstallSeriesFileDatabaseError_{0}", seriesId );
               // optional is true here, so SessionNotifier reports this through logSilentMessage
               // instead of logMessage.
               this.notifyOnce( suppressMsg, message, logMessage, true, seriesId, series.getPatient().getPatientId() );
            }
         }

      }
   }

   private Debug getDebug() {
      return DebugManager.getDefault();
   }

   /**
    * The SessionNotifier goes to EventQueueUtilities.invokeNowOrLater, with optional passed as its
    * asWarning flag.
    */
   public static void notifySessions( List sessions, String message, boolean optional ) {
      EventQueueUtilities.invokeNowOrLater( new SessionNotifier( sessions, optional, message ) );
   }

   /**
    * User-facing text: the event summary, then localized labels for patient name, id, accession
    * number, modality, series description and source AE title, each passed with its value to
    * ToString.appendIfNotBlank.
    */
   private static String buildEventErrorMessage( DicomStorageSeriesErrorEvent e ) {
      StringBuilder sb = new StringBuilder( e.getSummary() );
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.PatientName.Error.PartialMessage" ), e.getPatientName() );
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.PatientId.Error.PartialMessage"), e.getPatientId() );
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.AccessionNumber.Error.PartialMessage"), e.getAccessionNumber() );
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.Modality.Error.PartialMessage"), e.getModality() );
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.SeriesDescription.Error.PartialMessage"), e.getSeriesDescription() );
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.SourceAeTitle.Error.PartialMessage"), e.getSourceName() );
      return sb.toString();
   }

   /**
    * Log counterpart of the user message, with fixed English labels that each start a new
    * tab-indented line.
    */
   private static String buildEventDetailMessage( DicomStorageSeriesErrorEvent e ) {
      StringBuilder sb = new StringBuilder( e.getSummary() );
      ToString.appendIfNotBlank( sb, "\n\tPatient Name: ", e.getPatientName() );
      ToString.appendIfNotBlank( sb, "\n\tPatientID: ", e.getPatientId() );
      ToString.appendIfNotBlank( sb, "\n\tAcc #: ", e.getAccessionNumber() );
      ToString.appendIfNotBlank( sb, "\n\tModality: ", e.getModality() );
      ToString.appendIfNotBlank( sb, "\n\tSeries Description: ", e.getSeriesDescription() );
      ToString.appendIfNotBlank( sb, "\n\tSource AE Title: ", e.getSourceName() );
      return sb.toString();
   }

   /**
    * Uses the same localized labels for a Series2, reading the patient through its patient record
    * and the accession number through its study; there is no source AE title here.
    */
   private static String buildSeriesErrorMessage( Series2 series ) {
      StringBuilder sb = new StringBuilder();
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.PatientName.Error.PartialMessage"), series.getPatient().getPatientName() );
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.PatientId.Error.PartialMessage"), series.getPatient().getPatientId() );
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.AccessionNumber.Error.PartialMessage"), series.getStudy().getAccessionNumber() );
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.Modality.Error.PartialMessage"), series.getModality().getModalityString() );
      ToString.appendIfNotBlank( sb, ViewerLocalization.getLocalizedString( "SeriesSetErrorManager.SeriesDescription.Error.PartialMessage"), series.getDescription() );
      return sb.toString();
   }

   private static String buildSeriesDetailMessage( Series2 series ) {
      StringBuilder sb = new StringBuilder();
      ToString.appendIfNotBlank( sb, "\n\tPatient Name: ", series.getPatient().getPatientName() );
      ToString.appendIfNotBlank( sb, "\n\tPatientID: ", series.getPatient().getPatientId() );
      ToString.appendIfNotBlank( sb, "\n\tAcc #: ", series.getStudy().getAccessionNumber() );
      ToString.appendIfNotBlank( sb, "\n\tModality: ", series.getModality().getModalityString() );
      ToString.appendIfNotBlank( sb, "\n\tSeries Description: ", series.getDescription() );
      return sb.toString();
   }

   private static String buildEventKey( DicomStorageSeriesErrorEvent e ) {
      return e.getSourceName() + "_" + e.getSeriesInstanceUid();
   }
}
