/*
 * Converts the metadata of a dictation archive into the worklist dictation data model.
 * createDictationMetadata combines transfer and item data from the archive with the patient name
 * from the order, which it looks up by the leading accession number. createReportData copies the
 * optional report, and createAudioData wraps optional audio bytes as MP3 with a duration estimated
 * from the first frame header. All members are static and keep no state between calls.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioData;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataException;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationMetaData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationMetadataAttribute;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationMetadataBuilder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportData;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.ReportContent;

import java.io.ByteArrayInputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

import org.apache.commons.lang.ArrayUtils;

public final class DictationDataUtils {

    /**
     * Requires a non-null archive and service. The order is queried without reports, and only its
     * patient name is used; the patient ID comes from the archive metadata instead. A missing
     * order or patient becomes a DictationDataException naming the accession number.
     */
    public static DictationMetaData createDictationMetadata(DictationArchiveMetadata metadata,
            WorklistDataService worklistDataService) throws DictationDataException {
        Preconditions.checkNotNull(metadata);
        Preconditions.checkNotNull(worklistDataService);
        String accessionNumber = metadata.getLeadingItemId().getAccessionNumber();
        WorklistOrder order =
            WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(worklistDataService.getWorklistService(),
                accessionNumber);
        if (order == null) {
            throw new DictationDataException("Unable to get order[accNum=" + accessionNumber
                    + "] for dictation ZIP metadata creation");
        }

        WorklistPatient patient = order.getPatient();
        if (patient == null) {
            throw new DictationDataException("Unable to get the patient from order[accNum=" + accessionNumber
                    + "] info for dictation ZIP metadata creation");
        }

        String pacsUserName = metadata.getTransferMetadata().getPacsUserName();
        String patientId = metadata.getLeadingItemId().getPatientId();
        WorklistPersonName patientName =
            patient.getProperty(WorklistPatient.PatientName);
        // Collects the accession numbers of every workflow item in the archive, so linked items
        // are listed as well as the leading one.
        ImmutableList accessionNumbers = WorklistOrderUtils.transformToAccessionNumbers(metadata.getBasicMetaData()
                .getAllWorkflowItemIds());

        // The dictation type is always SYROBEX_DICTATION_ZIP, whatever the archive contents.
        return DictationMetadataBuilder.create()
            .add(DictationMetadataAttribute.DICTATION_TYPE, DictationType.SYROBEX_DICTATION_ZIP)
            .add(DictationMetadataAttribute.DICTATION_DATE, metadata.getTransferMetadata().getCreationDate())
            .add(DictationMetadataAttribute.DICTATING_RADIOLOGIST,
                metadata.getTransferMetadata().getUserPersonName())
            .add(DictationMetadataAttribute.DICTATING_RADIOLOGIST_USERNAME, pacsUserName)
            .add(DictationMetadataAttribute.PATIENT_ID, patientId)
            .add(DictationMetadataAttribute.PATIENT_NAME, patientName)
            .add(DictationMetadataAttribute.ACCESSION_NUMBERS, accessionNumbers).build();
    }

    /**
     * Returns absent when the archive has no report content; otherwise copies the report text and
     * type into a new ReportData.
     */
    public static Optional createReportData(DictationArchiveMetadata metadata) {
        Preconditions.checkNotNull(metadata);

        Optional reportContent = metadata.getReportContent();
        if (reportContent.isPresent()) {
            return Optional.of(new ReportData(((ReportContent)reportContent.get()).getReportText(),
                ((ReportContent)reportContent.get()).getReportType()));
        }

        return Optional.absent();
    }

    /**
     * Yields absent for absent audio and for a null or zero-length byte array, so no duration is
     * computed on empty input. Present audio is always labelled MP3.
     */
    public static Optional createAudioData(Optional audio) throws DictationDataException {
        Preconditions.checkNotNull(audio);
        if (audio.isPresent() && !ArrayUtils.isEmpty((byte [])audio.get())) {
            int durationInSecs = computeAudioDurationInSecs((byte [])audio.get());
            return Optional.of(new AudioData((byte [])audio.get(), AudioType.MP3, durationInSecs));
        }

        return Optional.absent();
    }

    /**
     * Decodes only the first frame header, and that header estimates the total length from the
     * whole byte count. The milliseconds are rounded to the nearest second: 3499 ms gives 3 and
     * 3500 ms gives 4.
     */
    private static int computeAudioDurationInSecs(byte[] audio) throws DictationDataException {
        try {
            Bitstream btstream = new Bitstream(new ByteArrayInputStream(audio));
            Header frameHeader = btstream.readFrame();
            float durationInMilliseconds = frameHeader.total_ms(audio.length);

            return Math.round(durationInMilliseconds / 1000f);
        } catch (BitstreamException e) {
            throw new DictationDataException("Failed to compute Mp3 audio duration", e);
        }
    }

    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private DictationDataUtils() {
    }
}
