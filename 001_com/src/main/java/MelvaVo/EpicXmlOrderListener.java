/*
 * Writes an XML event file through EpicXmlWriter when an order starts and when it finishes. A
 * control file version of 2 selects patient open and close event names; any other version selects
 * study open and close. An event is skipped when the order has a blank accession number or when
 * the output folder is blank or does not exist. Write failures are logged and not rethrown.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.syrobex.worklist.integration.OrderId;

import java.io.File;

/** Generate the XML file to notify a PACS Ris of the study process driven by Viewer. */
public class EpicXmlOrderListener extends DataOrderEventListener {
    public static final String STUDY_OPEN = "StudyOpen";
    public static final String STUDY_CLOSE = "StudyClose";
    public static final String PATIENT_OPEN = "PatientOpen";
    public static final String PATIENT_CLOSE = "PatientClose";

    private final EpicFeature settings;
    /**
     * Both names are fixed in the constructor, so a later change of the control file version does
     * not affect an existing listener.
     */
    private String openEventName;
    private String closeEventName;

    public EpicXmlOrderListener(EpicFeature settings) {
        this.settings = settings;
        if (this.settings.getControlFileVersion() == 2) { // version 2 of the feature reports patient events
            openEventName = PATIENT_OPEN;
            closeEventName = PATIENT_CLOSE;
        } else {
            openEventName = STUDY_OPEN;
            closeEventName = STUDY_CLOSE;
        }
    }

    @Override
    protected void onStart(OrderId orderId) {
        if (!hasAccessionNumber(orderId)) {
            return;
        }

        File outputFile = createOutputFile(openEventName);
        // null means the folder is unusable, and createOutputFile has already logged the reason.
        if (outputFile == null) {
            return;
        }

        try {
            EpicXmlWriter.writeEventFile(outputFile, orderId.getAccessionNumber(), orderId.getPatientId(), openEventName);
        } catch (EpicException e) {
            Log.exception("Failed to write XML for ArsMetroEpic integration in file: " + outputFile.getPath(), e);
        }
    }

    @Override
    protected void onFinish(OrderId orderId) {
        if (!hasAccessionNumber(orderId)) {
            return;
        }

        File outputFile = createOutputFile(closeEventName);
        if (outputFile == null) {
            return;
        }

        try {
            EpicXmlWriter.writeEpicFile(outputFile, orderId.getAccessionNumber(), orderId.getPatientId(), closeEventName);
        } catch (EpicException e) {
            Log.exception("Failed to write XML for ArsMetroEpic integration in file: " + outputFile.getPath(), e);
        }
    }

    private boolean hasAccessionNumber(OrderId orderId) {
        if (StringCheck.isStringBlank(orderId.getAccessionNumber())) {
            final String logMessage = "Ars Metro Epic RIS cannot handle studies without accession number.";
            // The missing accession number is reported against the session through the central
            // error reporter, not only the local log.
            CentralErrorReporter.getInstance().logMessage(settings.getSession(), logMessage);
            return false;
        }
        return true;
    }

    /**
     * Builds the name epic_<type>_<millis>.xml in the output folder and adds one to the timestamp
     * until no file of that name exists. For example, if epic_StudyOpen_1000.xml exists, it tries
     * epic_StudyOpen_1001.xml next. The file itself is not created here.
     */
    private File createOutputFile(String type) {
        if (StringCheck.isStringBlank(settings.getOutputFilePath())) {
            Log.error("Ars Metro Epic output path is empty. Please configure a path or disable the feature. "
                    + "The XML file will not be written.");
            return null;
        }

        File parentFolder = new File(settings.getOutputFilePath());
        if (!parentFolder.exists()) {
            Log.error("Ars Metro Epic output path " + settings.getOutputFilePath() + " does not exist. Please configure a path "
                    + "or disable the feature. The XML file will not be written.");
            return null;
        }

        long millis = System.currentTimeMillis();
        File outputFile;
        do {
            outputFile = new File(settings.getOutputFilePath(), "epic_" + type + "_" + millis + ".xml");
            ++millis;
        } while (outputFile.exists());
        return outputFile;
    }
}
