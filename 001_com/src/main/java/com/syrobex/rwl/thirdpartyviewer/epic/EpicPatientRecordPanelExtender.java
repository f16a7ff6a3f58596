/*
 * Turns the patient-record panel lifecycle into open and close event files for the order being
 * viewed. initWithOrder keeps the leading order and writes an open event, and activation writes
 * another open event. Backgrounding and close each write a close event. For each write, the
 * order's organization code picks the event names and the output directory through the session
 * state, and a fresh time-stamped file name is chosen in that directory. Write failures are
 * logged, not thrown.
 */
package com.syrobex.rwl.thirdpartyviewer.epic;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class EpicPatientRecordPanelExtender
    extends AbstractPatientRecordPanelExtender
{

    public EpicPatientRecordPanelExtender(final EpicFeatureSessionState sessionState)
    {
        mSessionState = sessionState;
    }

    @Override
    public void initWithOrder(final Optional<WorklistOrder> leadingOrder)
    {
        // An absent order leaves any previously kept order in place and writes nothing.
        if (!leadingOrder.isPresent())
        {
            return;
        }

        final WorklistOrder order = leadingOrder.get();
        final String organizationCode = order.getProperty(WorklistOrder.OrganizationCode);

        // Must be set before openOrder, because writeEventFile reads the accession number, patient
        // and postfix from this field.
        mLeadingOrder = order;

        openOrder(organizationCode);
    }

    @Override
    public void patientRecordActivated()
    {
        if (mLeadingOrder == null)
        {
            return;
        }

        openOrder(mLeadingOrder.getProperty(WorklistOrder.OrganizationCode));
    }

    @Override
    public void patientRecordBackgrounded()
    {
        writeCloseEventFile();
    }

    @Override
    public void close()
    {
        writeCloseEventFile();
    }

    private void writeCloseEventFile()
    {
        // Without a leading order no open event was ever written, so no close event is written
        // either.
        if (mLeadingOrder == null)
        {
            return;
        }

        final String organizationCode = mLeadingOrder.getProperty(WorklistOrder.OrganizationCode);
        final String eventName = getStudyCloseEventName(organizationCode);
        final File eventFile = generateOutputFile(eventName, organizationCode);
        writeEventFile(eventFile, eventName);
    }

    private void openOrder(final String organizationCode)
    {
        final String eventName = getStudyOpenEventName(organizationCode);
        final File eventFile = generateOutputFile(eventName, organizationCode);
        writeEventFile(eventFile, eventName);
    }

    private void writeEventFile(final File eventFile, final String eventName)
    {
        // A null file means generateOutputFile found the path blank or missing and has already
        // logged why.
        if (eventFile == null)
        {
            return;
        }

        try
        {
            final String accessionNumberWithoutPostfix = stripPostfix(mLeadingOrder.getAccessionNumber());
            final String patientIdWithoutPostfix = stripPostfix(mLeadingOrder.getPatient().getPatientId());
            EpicXmlWriter.writeEvent(eventFile, accessionNumberWithoutPostfix, patientIdWithoutPostfix, eventName);
        }
        catch (final EpicXmlWriter.EpicXmlWriteException ex)
        {
            DebugUtilities.printError("Failed to write XML for Epic integration in file: " + eventFile.getPath(), ex);
        }
    }

    private String getStudyOpenEventName(final String organizationCode)
    {
        return mSessionState.getEventType(organizationCode).getOpenEventName();
    }

    private String getStudyCloseEventName(final String organizationCode)
    {
        return mSessionState.getEventType(organizationCode).getCloseEventName();
    }

    /**
     * Returns null, after logging, when the resolved path is blank or does not exist, and the
     * caller then skips the write.
     */
    private File generateOutputFile(final String eventName, final String organizationCode)
    {
        final String outputFilePath = mSessionState.getOutputFilePath(organizationCode);
        if (StringCheck.isStringBlank(outputFilePath))
        {
            DebugUtilities
                    .printError("Epic output path is empty. Please configure a path or disable the feature. The XML file will not be written.");
            return null;
        }
        final File outputPath = new File(outputFilePath);
        if (!outputPath.exists())
        {
            DebugUtilities
                    .printError("Epic output path "
                            + outputFilePath
                            + " does not exist. Please configure a path or disable the feature. The XML file will not be written.");
            return null;
        }

        // The current time is part of the file name to keep it unique; this also sorts the files
        // by event type and then by time.
        File temp;
        long timeInMillis = System.currentTimeMillis();

        // Tries successive millisecond values until the name is free. For example, if
        // epic_StudyOpen_1000.xml exists, epic_StudyOpen_1001.xml is tried next, so the number in
        // the name can run ahead of the clock.
        do
        {
            temp = new File(outputFilePath, EpicFeatureSessionState.OUTPUT_FILE_PREFIX + "_" + eventName + "_"
                    + timeInMillis + EpicFeatureSessionState.OUTPUT_FILE_SUFFIX);
            timeInMillis++;
        }
        while (temp.exists());

        return temp;
    }

    /**
     * Cuts the order's AccessionNumberPostFix off the end of idToStrip, for both the accession
     * number and the patient ID. With postfix ".R", "A123.R" becomes "A123". A null id, a blank
     * postfix or a non-matching ending returns the input unchanged.
     */
    private String stripPostfix(final String idToStrip)
    {
        final String postfix = mLeadingOrder.getProperty(WorklistOrder.AccessionNumberPostFix);

        if (StringUtils.isNotBlank(postfix) && idToStrip != null && idToStrip.endsWith(postfix))
        {
            return idToStrip.substring(0, idToStrip.length() - postfix.length());
        }
        return idToStrip;
    }

    private final EpicFeatureSessionState mSessionState;

    /**
     * Set only by initWithOrder; the activation and close paths return early while it is null.
     */
    private WorklistOrder mLeadingOrder;
}
