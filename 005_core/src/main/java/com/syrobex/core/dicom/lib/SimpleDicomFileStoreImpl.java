/*
 * Receives a DICOM C-STORE data stream and writes it to disk as a part 10 file. It builds file
 * meta information from the request's SOP class UID, the affected SOP instance UID and the
 * negotiated transfer syntax. The dataset is parsed through a handler whose events are given the
 * buffered output stream of a temporary file, while each attribute's tag path is collected for a
 * detail-level log entry. The temporary file is then renamed to a final file chosen from the
 * series and instance UIDs. Every failure reaches the peer as a DicomServiceException with
 * ProcessingFailure, and the success response is queued only after the rename succeeds.
 */
package com.syrobex.core.dicom.lib;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.inject.Inject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;
import com.syrobex.core.eventrecording.lib.PacsDomain;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.time.Instant;
import javax.time.TimeSource;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.DicomOutputStream;
import org.dcm4che2.iod.module.general.SeriesAndInstanceReference;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DicomServiceException;
import org.dcm4che2.net.PDVInputStream;
import org.dcm4che2.net.Status;
import org.dcm4che2.util.CloseUtils;

@SuppressWarnings("deprecation")
public class SimpleDicomFileStoreImpl implements SimpleDicomFileStore {
	private final EventRecorder mEventRecorder;
	private final TimeSource mTimeSource;
	private final FileFactory mFileFactory;
	/**
	 * Size of the BufferedOutputStream placed between the DICOM writer and the temporary file.
	 */
	private final int mBufferSize;
	/**
	 * Runs the success response write, so it happens off the thread that parsed and stored the
	 * data.
	 */
	private final Executor mExecutor;

	@Inject SimpleDicomFileStoreImpl(EventRecorderFactory pEventRecorderFactory, FileFactory pFileFactory, 
			@BufferSize int pBufferSize, TimeSource pTimeSource, @ResponseExecutor Executor pExecutor) {
		this.mEventRecorder = pEventRecorderFactory.newEventRecorder(getClass());
		this.mTimeSource = pTimeSource;
		this.mFileFactory = pFileFactory;
		this.mBufferSize = pBufferSize;
		this.mExecutor = pExecutor;
	}

	@Override
	public void store(Association pAssociation, DicomObject pStoreRequest, PDVInputStream pDataStream,
			String pTransferSyntaxUid, final DimseRspWriter pDimseRspWriter) throws IOException {
		// Elapsed time in each outcome log is the current millis minus this start, e.g. start
		// 10000 ms and now 10420 ms gives 420 ms.
		Instant start = mTimeSource.instant();
		String sopInstanceUid = pStoreRequest.getString(Tag.AffectedSOPInstanceUID);
		DicomObject fileMetaInfo = newFileMetaInfo(pStoreRequest, pTransferSyntaxUid, sopInstanceUid);

		mEventRecorder.info("591cd1bc-95e5-4ed3-9d82-07b6c01cc4ea", 
				"Received request to create a part 10 DICOM file for the following instance:\n{1}", 
				mEventRecorder.newArgument("part 10", fileMetaInfo));
		
		// The temporary file is named only by the SOP instance UID, because the final name needs
		// the series UID, which is known only after the dataset has been parsed.
		File targetFile = mFileFactory.newTempFile(sopInstanceUid);
		final FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(targetFile);
		} catch (FileNotFoundException e) {
			// The file error is turned into a DICOM service exception so that the peer gets a
			// ProcessingFailure status instead of a bare IO error.
			throw new DicomServiceException(pStoreRequest, Status.ProcessingFailure, "Failed to open stream to temporary file");
		}
		DicomOutputStream storageStream = new DicomOutputStream(new BufferedOutputStream(fileOutputStream, mBufferSize));

		DicomObject storedObject;
		// The stream is closed in finally even when parsing throws, so buffered bytes are flushed
		// and the file handle is released before the existence check and rename. An exception from
		// tryStore skips the rename, and the temporary file is not removed here.
		try {
			storedObject = tryStore(fileMetaInfo, pDataStream, storageStream);
		} finally {
			CloseUtils.safeClose(storageStream);
		}

		// The series UID comes from the parsed dataset, so a stream without it still yields an
		// object but gives the final file factory whatever value the reference reports.
		String seriesInstanceUID = new SeriesAndInstanceReference(storedObject).getSeriesInstanceUID();
		
		// A temporary file that is gone after a completed write is treated as a processing
		// failure, with a log of the elapsed time.
		if (targetFile.exists()) {
			File finalFile = mFileFactory.newFinalFile(seriesInstanceUID, sopInstanceUid);
			// renameTo reports failure through its return value rather than an exception, so a
			// failed move is logged and reported to the peer as a processing failure; the
			// temporary file stays where it is.
			if (targetFile.renameTo(finalFile)) {
				mEventRecorder.info("91f3ac30-d6f2-469e-a915-49c0a284dfa6", 
						"Stored SOP {1} to file {2} in {3} ms", 
						mEventRecorder.newArgument(PacsDomain.sopInstanceUid, sopInstanceUid),
						mEventRecorder.newArgument(InfrastructureDomain.file, finalFile.getAbsolutePath()),
						mEventRecorder.newArgument(InfrastructureDomain.duration, mTimeSource.millis() - start.toEpochMillisLong(), TimeUnit.MILLISECONDS));
			} else {
				mEventRecorder.info("86eb0bbb-285f-4fb2-8283-d5b5c396448c", 
						"Unable to move SOP {1} from temporary file {2} to final file {3}. Transfer took {4} ms", 
						mEventRecorder.newArgument(PacsDomain.sopInstanceUid, sopInstanceUid),
						mEventRecorder.newArgument(InfrastructureDomain.file, targetFile.getAbsolutePath()),
						mEventRecorder.newArgument(InfrastructureDomain.file, finalFile.getAbsolutePath()),
						mEventRecorder.newArgument(InfrastructureDomain.duration, mTimeSource.millis() - start.toEpochMillisLong(), TimeUnit.MILLISECONDS));
				throw new DicomServiceException(pStoreRequest, Status.ProcessingFailure, "Failed to move temporary file to final file");
			}
		} else {
			mEventRecorder.info("395f7a2b-a544-4457-bbca-78b837f450d8", "Failed to stored SOP {1}. Time elapsed {2} ms", 
					mEventRecorder.newArgument(PacsDomain.sopInstanceUid, sopInstanceUid),
					mEventRecorder.newArgument(InfrastructureDomain.duration, mTimeSource.millis() - start.toEpochMillisLong(), TimeUnit.MILLISECONDS));
			throw new DicomServiceException(pStoreRequest, Status.ProcessingFailure, "Temporary file missing after write");
		}
		
		// The success response is written on the response executor.
		mExecutor.execute(new Runnable() {
			@Override public void run() {
				try {
					pDimseRspWriter.writeSuccess();
				} catch (Exception e) {
					// Failures to write the response are ignored.
				}
			}
		});
	}

	private DicomObject tryStore(DicomObject pFileMetaInfo, PDVInputStream pDataStream, DicomOutputStream pStorageStream) throws IOException {
		// The dataset is decoded with the transfer syntax negotiated for the association, taken
		// from the meta information, rather than one read from the stream itself.
		DicomInputStream dicomInputStream = new DicomInputStream(pDataStream, pFileMetaInfo.getString(Tag.TransferSyntaxUID));
		final StringBuilder pathDocument = new StringBuilder();
		DicomParserEvents dicomParserEvents = newFileStorageEvents(pStorageStream, pathDocument);
		// The meta information is handed to the events before the parser handler is installed and
		// reading begins.
		dicomParserEvents.handleFileMetaInfo(pFileMetaInfo);
		dicomInputStream.setHandler(new SimpleDicomStreamParser(dicomParserEvents));
		// Reading drives SimpleDicomStreamParser, which reports each attribute to the events, and
		// that in turn fills the path document.
		DicomObject storedObject = dicomInputStream.readDicomObject();
		mEventRecorder.tag(InfoGranularity.minutia).info("c54b2ff6-099d-4dcb-91cc-6041e5f0721a", 
				"Extracted path document is:\n{1}", 
				mEventRecorder.newArgument("paths", pathDocument.toString()));
		// copy the file meta information elements into the parsed object
		for(Iterator<DicomElement> it = pFileMetaInfo.fileMetaInfoIterator(); it.hasNext();)
			storedObject.add(it.next());
		return storedObject;
	}

	private DicomParserEvents newFileStorageEvents(DicomOutputStream pStorageStream, final StringBuilder pPaths) {
		// Renders path entries without zero padding, e.g. tag 0x00100010 becomes "100010".
		Function<Integer, String> toHex = new Function<Integer, String>() {
			@Override public String apply(Integer pInput) {
				return Integer.toHexString(pInput);
			}
		};
		return new DicomTranscodingEvents(
				new TagPathCollectorImpl() {
					// Each attribute adds one line holding its path from the collector, in
					// brackets and separated by spaces, e.g. a path of 0x00081115 then 0x0020000E
					// becomes "[81115 20000e]". The list is returned unchanged, so the collector's
					// behaviour is kept.
					@Override public List<Integer> startAttribute(int pTag, boolean pIsPrivateData, boolean pIsPrivateCreator) {
						List<Integer> startAttribute = super.startAttribute(pTag, pIsPrivateData, pIsPrivateCreator);
						pPaths.append("\n[" + Joiner.on(' ').join(Collections2.transform(startAttribute, toHex)) + "]");
						return startAttribute;
					}
				}, pStorageStream);
	}

	/**
	 * Only the SOP class comes from the request, while the instance UID and transfer syntax are
	 * passed in so they match the values the caller already uses.
	 */
	private static DicomObject newFileMetaInfo(DicomObject pStoreRequest, String pTransferSyntaxUid, String pSopInstanceUid) {
		DicomObject fms = new BasicDicomObject();
		fms.initFileMetaInformation(pStoreRequest.getString(Tag.AffectedSOPClassUID), pSopInstanceUid, pTransferSyntaxUid);
		return fms;
	}

	/**
	 * Nothing is kept per association, so there is nothing to release here.
	 */
	@Override public void associationClosed(Association pAssociation) {
	}
}
