/*
 * Toolbar action that sends the order of the currently selected series as a search. executeAction
 * walks from the frame's selected series view to its data set and layout order, and stops quietly
 * at any missing link or when the integration's order filter rejects the order. It then searches
 * by patient ID or by postfix-stripped accession number, depending on the integration setting.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Layout.StudyOrderId;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;

public class CernerVdiAction extends AbstractActionHandler
{
    private final BaseViewerFrame frame;
    private final CernerVdiIntegration integration;

    CernerVdiAction( ViewingFrame frame, CernerVdiIntegration integration)
    {
        this.frame = frame;
        this.integration = integration;
    }

    @Override
    public void executeAction( ActionEvent e)
    {
        SeriesView series = frame.getViewingArea().getSelectedSeriesView();
        if ( series == null)
        {
            return;
        }

        DataSet dataSet = series.getDataset().getSeries();
        if ( dataSet == null)
        {
            return;
        }

        StudyOrderId orderId = dataSet.getLayoutSeries();
        if ( !integration.getOrderFilter().accepts( orderId))
        {
            return;
        }
        
        if ( integration.isOpenByPatientId())
        {
            CernerVdiInvoker.openPatientSearch( orderId.getPatientId());
        }
        else
        {
            CernerVdiInvoker.openAccessionSearch( integration.stripPostFix( orderId.getAccessionNumber()));
        }
    }

    /**
     * Wraps the action registered on the frame under the feature name in a ToolBarButton;
     * CernerVdiFrameExtender calls this when filling the RIS toolbar.
     */
    public JButton createButton()
    {
        return new ToolBarButton( createAction());
    }


    private Action createAction()
    {
        return frame.getOrCreateAction( CernerVdiFeature.NAME, this);
    }
}
