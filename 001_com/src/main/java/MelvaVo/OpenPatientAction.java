/*
 * Action handler that asks the settings' client to open the patient of the selected series. It
 * ignores events whose command is not "open-patient" and finds the frame from the event. It then
 * reads the patient ID and accession number from the selected series header and passes them,
 * wrapped in a PatientOrderId, to openPatient().
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;

import java.awt.event.ActionEvent;

public class OpenPatientAction extends AbstractActionHandler
{

    public static final String ACTION_ID = "open-patient";
    private final SoftekIlluminateSettings settings;

    public OpenPatientAction(SoftekIlluminateSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void executeAction(ActionEvent event)
    {
        if (!ACTION_ID.equals(event.getActionCommand())) {
            return;
        }

        ViewingFrame frame = EventFrameLookup.getMainframeWindow(event);

        // Without a frame there is no selected series to read, so the action does nothing.
        if (null == frame) {
            return;
        }

        ImageDataset dataset = frame.getViewingArea().getSelectedSeriesView().getDataset();
        String studyAccessionNumber = dataset.getSeriesHeader().getStudyAccessionNumber();
        String patientId = dataset.getSeriesHeader().getPatientId();

        PatientOrderId orderId = new PatientOrderId(this, patientId, studyAccessionNumber);
        settings.getClient().openPatient(orderId);
    }
}
