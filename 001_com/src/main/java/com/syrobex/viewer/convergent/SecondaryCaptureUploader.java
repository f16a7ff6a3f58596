/*
 * A background thread that watches the export folders of fusion invocations and uploads the DICOM
 * files found there. Every ten seconds run walks a snapshot of the pending invocations and skips
 * those whose last failed launch is under sixty seconds old. For the rest it stamps PR files with
 * the user's name, uploads every .dcm file, and deletes the files and folder on success. After
 * five failed uploads an invocation is dropped and an error is posted to the event thread;
 * completed invocations are dropped once checked.
 */
package com.syrobex.viewer.convergent;

import UserXml.XmlUser;

import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.DicomUploadClients;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.archimed.dicom.DicomWriter;
import com.google.common.io.Closeables;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class SecondaryCaptureUploader extends Thread
{
	private static final String maxRetriesTemplate = "We already unsuccessfully attempted to upload the secondary capture images {0} times for this invocation.  We will display the error to the user and stop retrying.";
	private static final int retryDelaySeconds = 60;
	private static final int maxAttempts = 5;
	private static final String retryWaitMessage = MessageFormat.format( "Will retry after {0} seconds.", new Object[] { new Integer(
			retryDelaySeconds ) } );
	private static final String maxRetriesMessage = MessageFormat.format( maxRetriesTemplate, new Object[] { new Integer( maxAttempts ) } );

	/**
	 * Volatile so that a stopUploader call from another thread is seen by the loop without
	 * locking.
	 */
	private volatile boolean running = true;
	/**
	 * A synchronized list; run iterates over a snapshot copy, so addInvocation from another
	 * thread may add entries while a pass is in progress.
	 */
	private final List pendingInvocations = Collections.synchronizedList( new ArrayList() );
	private final XmlUser user;

	SecondaryCaptureUploader( final XmlUser user )
	{
		this.user = user;
	}

	void addInvocation( final ConvergentFusionInvocation invocation )
	{
		FusionLogger.logInfo( new StringBuilder().append( "New invocation [" ).append( invocation.checkImageQuality() ).append( "] -- will monitor " )
				.append( "export directory " ).append( invocation.getExportPath() ).append( " for DICOM secondary " ).append( "capture files." )
				.toString() );
		pendingInvocations.add( invocation );
	}

	/** Call this method when you want the uploader thread to terminate. */
	void stopUploader()
	{
		running = false;
	}

	public void run()
	{
		FusionLogger.logInfo( "Starting secondary capture upload thread." );
		while ( running ) {
			final Iterator iter = new ArrayList( pendingInvocations ).iterator();
			while ( iter.hasNext() ) {
				final ConvergentFusionInvocation invocation = (ConvergentFusionInvocation) iter.next();
				// The retry delay applies only once a launch has been recorded; an invocation with
				// none is tried at once.
				if ( invocation.getLaunchCount() > 0 ) {
					// Check to see if it's eligible for retry. If not then just continue, i.e. go to the next invocation.
					if ( ( (int) ( ( new Date().getTime() - invocation.getLastLaunchTime().getTime() ) / 1000 ) ) < retryDelaySeconds ) {
						continue;
					}
				}

				final File[] files = listExportFiles( invocation );
				// null means no readable folder or no .dcm files yet; the invocation then goes
				// straight to the completion check.
				if ( files != null ) {
					if ( uploadFiles( invocation, files ) ) {
						FusionLogger.logInfo( invocation.checkImageQuality() + ": Upload finished successfully." );
						// Deleting the uploaded files keeps the next pass from sending them again.
						deleteFiles( files );
					} else {
						invocation.recordLaunch();
						// Example: with maxAttempts 5, the fifth recorded failure gives 5 >= 5, so
						// the invocation is removed and the user is notified; earlier failures log
						// the retry wait instead.
						final boolean exhausedRetries = invocation.getLaunchCount() >= maxAttempts;
						FusionLogger.logError( new StringBuilder().append( invocation.checkImageQuality() ).append( ": Error uploading secondary " )
								.append( "capture data; " ).append( invocation.getLaunchCount() ).append( " failed attempt(s). " )
								.append( exhausedRetries ? maxRetriesMessage : retryWaitMessage ).toString() );
						if ( exhausedRetries ) {
							pendingInvocations.remove( invocation );
							reportUploadFailure( invocation );
						}

						// Skips the completion check, so a failing invocation stays pending until
						// it succeeds or runs out of attempts.
						continue;
					}
				}
				// Reached after a successful upload or when there was nothing to upload.
				if ( invocation.isCompleted() ) {
					FusionLogger.logInfo( "Done monitoring invocation [" + invocation.checkImageQuality() + "]." );
					pendingInvocations.remove( invocation );
				}
			}

			// Checked again so that a stop requested during the pass skips the ten-second sleep.
			if ( !running ) {
				break;
			}

			try {
				sleep( 10000 );
			} catch ( final InterruptedException e ) {
				FusionLogger.logException( "Interrupted while sleeping", e );
			}
		}
		FusionLogger.logInfo( "Secondary capture upload thread is ended." );
	}

	private void reportUploadFailure( final ConvergentFusionInvocation invocation )
	{
		final ViewerSession session = invocation.getSession().getSession();
		// Posted to the AWT event queue because this method runs on the uploader thread.
		Runnable display = new UploadErrorNotifier( this, session );
		EventQueue.invokeLater( display );
	}

	private void deleteFiles( final File[] files )
	{
		if ( files.length <= 0 ) {
			return;
		}
		// All files come from one listExportFiles call, so the first file's parent is the export
		// folder; File.delete fails on that folder if anything else is left in it.
		final File parentDirectory = files[0].getParentFile();

		for ( int i = 0; i < files.length; i++ ) {
			final File file = files[i];
			if ( !file.delete() ) {
				FusionLogger.logError( "Error deleting file " + file.getAbsolutePath() );
			}
		}
		if ( !parentDirectory.delete() ) {
			FusionLogger.logError( "Error deleting export directory " + parentDirectory.getAbsolutePath() );
		}
	}

	private boolean uploadFiles( final ConvergentFusionInvocation invocation, final File[] files )
	{
		// Stamp the presentation state files with the fusion description and owner before uploading

		final URL baseUrl = invocation.getBaseUrl();
		final String sessionUsername = invocation.getSessionUsername();
		final String sessionId = invocation.getSessionId();

		// Stamping happens before the client is built, so the upload sends the rewritten PR files.
		stampPresentationFiles( files );

		final DicomUploadClient uploadClient = DicomUploadClients.createFileUploadClient( baseUrl, sessionUsername, sessionId, files );
		// The session ID is masked in this log line.
		FusionLogger.startTimer( invocation.checkImageQuality() + "-upload", "Uploading " + files.length + " DICOM files from "
				+ invocation.getExportPath() + " to baseUrl [" + baseUrl + "], username [" + sessionUsername + "], SID [****]." );

		final int fileCount = uploadClient.upload();
		FusionLogger.logElapsedTime( invocation.checkImageQuality() + "-upload", "Uploaded " + fileCount + " DICOM files." );
		// Success is judged by the client's own flag, not by fileCount.
		return uploadClient.isSuccessful();
	}

	private void stampPresentationFiles( final File[] files )
	{
		// Files whose element 81 value is not PR are read but left unchanged; a read or write
		// error on one file is logged and the next file is still processed.
		final DicomReader reader = new DicomReader();
		for ( int i = 0; i < files.length; i++ ) {
			final File inputFile = files[i];
			DicomObject dicomObject = null;
			FileInputStream fis = null;

			try {
				fis = new FileInputStream( inputFile );

				dicomObject = reader.read( fis, true );
				// Convert the source object to a ValueAccessor
				final DicomObjectValueAccessor srcdicomObject = new DicomObjectValueAccessor( dicomObject );
				// Read the modality, study and series UIDs and the series description

				final String modality = srcdicomObject.getElementValueString( 81, "UNKNOWN" );
				final String studyUid = srcdicomObject.getElementValueString( 425, "" );
				final String seriesUid = srcdicomObject.getElementValueString( 426, "" );
				final String seriesDescription = srcdicomObject.getElementValueString( 97, "" );

				FusionLogger.logInfo( "Will upload DicomObject with StudyUid: " + studyUid + " SeriesUid: " + seriesUid + " Modality: " + modality );

				if ( modality.equals( "PR" ) ) {
					final String approvingPhysician = user.getFirstName() + " " + user.getLastName();
					// Now we set the series description
					dicomObject.set( 97, "IMAGE FUSION PRESENTATION: " + approvingPhysician + " : " + seriesDescription );
					// Now we set the content description
					dicomObject.set( 1403, "IMAGE FUSION PRESENTATION" );
					// Now we add the owner
					dicomObject.set( 1407, approvingPhysician );
					// Write the new DicomObject
					Closeables.closeQuietly( fis );
					// The input stream was closed just before this call because writeDicom reopens
					// the same file for writing; the second close in the finally block is quiet.
					writeDicom( inputFile, dicomObject );

				}

			} catch ( final IOException e ) {
				FusionLogger.logException( "Failed ", e );
			} catch ( final DicomException e ) {
				FusionLogger.logException( "Failed ", e );
			} finally {
				Closeables.closeQuietly( fis );
			}
		}
	}

	private void writeDicom( final File inputFile, final DicomObject object ) throws DicomException, IOException
	{
		FileOutputStream fos = null;

		try {
			final DicomWriter writer = new DicomWriter();
			fos = new FileOutputStream( inputFile );
			writer.write( object, fos, true );
		} finally {
			Closeables.closeQuietly( fos );
		}
	}

	private File[] listExportFiles( final ConvergentFusionInvocation invocation )
	{
		final File exportDirectory = new File( invocation.getExportPath() );
		if ( !exportDirectory.exists() ) {
			// No need to log anything in this case.
			return null;
		}
		if ( !exportDirectory.isDirectory() || !exportDirectory.canRead() ) {
			FusionLogger.logWarning( new StringBuilder().append( "Export directory " ).append( invocation.getExportPath() ).append( " is not a " )
					.append( "readable directory." ).toString() );
			return null;
		}
		final File[] files = exportDirectory.listFiles( new DcmFileFilter() );
		// listFiles returns null on an I/O error; that case and an empty folder both yield null
		// here.
		if ( files == null || files.length == 0 ) {
			FusionLogger.logWarning( "Found the export directory " + invocation.getExportPath() + " but there are no files." );
			return null;
		}
		FusionLogger.logInfo( "Found export directory " + invocation.getExportPath() + " with " + files.length + " DICOM files in it." );
		return files;
	}
}
