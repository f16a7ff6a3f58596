/*
 * Connects one viewing frame to the SR feature. It creates a SearchResultLoader from the frame and
 * the session feature and binds the show action to it. When the frame uses a ViewerMenuBar, it
 * also adds a menu listener to the reports menu.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.Action;
import javax.swing.JMenu;

public class StructuredReportFrameExtender extends FrameExtender {
    private final SearchResultLoader controller;
    private final Action showAction;

    public StructuredReportFrameExtender(ViewingFrame frame, FrameExtenderFactory factory) {
        super(frame.getSession());

        // The cast requires that the session's handler for this factory is the
        // StructuredReportSessionFeature created by createFeature.
        StructuredReportSessionFeature sessionFeature = (StructuredReportSessionFeature) getSession().getFeatureHandler(
                factory);
        controller = new SearchResultLoader(frame, sessionFeature);

        showAction = frame.getOrCreateAction(StructuredReportFeature.showActionId, new ShowReportsActionHandler(
                controller));
    }

    @Override
    public void configureMainframeActions(BaseMenuBar actionHolder) {
        // Other menu bar types get no reports menu listener.
        if (actionHolder instanceof ViewerMenuBar) {
            final ViewerMenuBar menuBar = (ViewerMenuBar) actionHolder;
            JMenu reportsMenu = menuBar.getReportsMenu();

            reportsMenu.addMenuListener(new ReportMenuListener(reportsMenu, showAction, controller));
        }
    }
}
