/*
 * Action handler for view-order commands. It finds the event's main viewing frame, reads the
 * patient ID and accession number from the selected series' header, and passes both to the
 * settings' sendOrder.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.ActionEvent;

public class ViewOrderActionHandler extends AbstractActionHandler {
    public static final String ACTION_COMMAND = "view-order";

    private final IntegrationSettings target;

    public ViewOrderActionHandler(IntegrationSettings settings) {
          this.target = settings;
    }

    @Override
    public void executeAction(ActionEvent event) {
        // This is a prefix match, so commands that start with view-order are handled too. Any
        // other command is logged and ignored.
        if (!event.getActionCommand().startsWith("view-order")) {
            DebugUtilities.printError("ViewOrderActionHandler wrong command "
                    + event.getActionCommand());
            return;
        }
        ViewingFrame frame = ActionUtil.getMainframeWindow(event);
        // Without a main frame, the action returns without sending anything.
        if (null == frame)
            return;
        DebugUtilities.printTrace("ViewOrder with " + this.target.getOutputPath());

        ImageDataset dataset = frame.getViewingArea().getSelectedSeriesView().getDataset();
        String accessionNumber = dataset.getSeriesHeader().getStudyAccessionNumber();
        String patientId = dataset.getSeriesHeader().getPatientId();
        this.target.sendOrder(patientId, accessionNumber);
    }
}
