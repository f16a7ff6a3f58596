/*
 * Accepts a C-STORE data stream without keeping it. It logs the request's SOP instance UID and
 * transfer syntax, consumes and discards all of the incoming data, and then logs how many bytes
 * were skipped and how long that took.
 */
package com.syrobex.core.dicom.lib;

import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.SizeUnit;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;
import com.syrobex.core.eventrecording.lib.PacsDomain;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.time.Duration;
import javax.time.Instant;
import javax.time.TimeSource;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.net.PDVInputStream;

public class SimpleStoreLoggerImpl implements SimpleStoreLogger {
	private final EventRecorder mEventRecorder;
	private final TimeSource mTimeSource;

	@Inject public SimpleStoreLoggerImpl(EventRecorderFactory pEventRecorderFactory, TimeSource pTimeSource) {
		this.mEventRecorder = pEventRecorderFactory.newEventRecorder(getClass());
		this.mTimeSource = pTimeSource;
	}

	@Override public void log(DicomObject pStoreRequest, PDVInputStream pDataStream, String pTransferSyntaxUid) throws IOException {
		// The start instant is taken before the first log call, so the measured time includes
		// logging as well as draining the stream.
		Instant start = mTimeSource.instant();
		
		String sopInstanceUid = pStoreRequest.getString(Tag.AffectedSOPInstanceUID);
		mEventRecorder.info("16e7ec36-8503-4b2c-b334-4cf340a0f04a", 
				"Received new storage request for SOP {1} using transfer syntax {2}",
				mEventRecorder.newArgument(PacsDomain.sopInstanceUid, sopInstanceUid),
				mEventRecorder.newArgument(PacsDomain.transferSyntax, pTransferSyntaxUid));
		
		// skipAll reads the remaining data to the end and returns the number of bytes discarded,
		// so the stream is fully consumed when this method returns.
		long contentSize = pDataStream.skipAll();
		// The duration is whole milliseconds from start to now, e.g. start at 5000 ms and now at
		// 5250 ms gives 250.
		long duration = Duration.between(start, mTimeSource.instant()).toMillisLong();
		mEventRecorder.info("43f4e672-9c43-4e94-a073-1e37a032e007", 
				"Skipped {1} bytes in {2} ms ({3} kbps)", 
				mEventRecorder.newArgument(InfrastructureDomain.size, contentSize, SizeUnit.BYTES),
				mEventRecorder.newArgument(InfrastructureDomain.duration, duration, TimeUnit.MILLISECONDS));
	}
}
