/*
 * Adds report viewing and PDF export actions to a viewer frame's menus and toolbar, and keeps them
 * enabled only when they apply. For BaseViewerFrame frames the constructor obtains the two shared
 * actions and subscribes listeners: a ReportStateListener on image-view events for ViewingFrame
 * frames, and a TrainingModeListener on frame-flag events. Both listeners call setEnabled, which
 * also checks the findingsHidden flag that the training-mode listener sets. The ReportOpener
 * returned by getSeriesLoadListeners is what ViewReportsFeature.openReportsForSeries invokes.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.FrameFlagEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Feature.SeriesLoadListener;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.viewer.dicomsearch.SearchMenuType;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class ReportViewerFrameExtender extends FrameExtender {
    /**
     * Descriptor for the per-study buttons added in onComponentAdded; its id differs from the
     * REPORT-VIEWER action used in the menus and toolbar.
     */
    private static final ActionDescriptor viewReportsDescriptor = new ActionDescriptor("ThumbnailStripReportViewer", "View Reports",
                                                                                   ViewerIconLoader.loadIcon("reports_small.png"),
                                                                                   "View Reports", 0, false);
    private final ViewerFrame mainframe;
    private final Action viewReportsAction;
    private final Action exportReportAction;
    private ReportStateListener reportStateListener;
    private EventListener trainingModeListener;

    public ReportViewerFrameExtender(ViewerFrame mainframe) {
        super(mainframe.getSession());

        this.mainframe = mainframe;

        // For any other frame type both actions stay null and no listener is registered.
        if (this.mainframe instanceof BaseViewerFrame) {
            if (this.mainframe instanceof ViewingFrame) {
                // Only ViewingFrame tracks the selected dataset, so only it enables and disables
                // the actions from selection changes.
                this.reportStateListener = new ReportStateListener(this, (ViewingFrame) this.mainframe);
                this.mainframe.addEventListener(ImageViewHashEvent.class, this.reportStateListener);
            }

            this.trainingModeListener = new TrainingModeListener(this);
            this.mainframe.addEventListener(FrameFlagEvent.class, this.trainingModeListener);

            this.viewReportsAction = this.createViewReportsAction();
            this.exportReportAction = this.createExportReportAction();
        }
        else {
            this.viewReportsAction = null;
            this.exportReportAction = null;
        }
    }



    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi) {
        // Search-result menu items are added first, then the REPORTS_MENU and FILE_MENU entries;
        // the result is true if any of these steps added something.
        boolean handled = addReportMenuItems(type, mmi, mainframe);
        if (type == MenuTypes.REPORTS_MENU) {
            mmi.add(createMenuItem(viewReportsAction));
            handled = true;
        }
        if (type == MenuTypes.FILE_MENU) {
            mmi.addSeparator();
            mmi.add(createMenuItem(exportReportAction));
            handled = true;
        }
        return handled;
    }

    @Override
    public void onComponentAdded(JComponent component, Study2 study) {
        final ToolBarButton button;
        // Each added component gets its own handler bound to the given study, while the frame-wide
        // actions receive handlers with a null study.
        button = new ToolBarButton(ActionBuilder.createAction(viewReportsDescriptor, ShortcutKeysSequence.create(), new ReportActionHandler((BaseViewerFrame) mainframe, study)));
        button.setBorder(null);
        button.setOpaque(false);
        component.add(button);
    }

    private Action createViewReportsAction() {
        // Looks the action up by the REPORT-VIEWER id, the same id ViewReportsFeature uses for its
        // view descriptor.
        return ((BaseViewerFrame) mainframe).getOrCreateAction("REPORT-VIEWER", new ReportActionHandler((BaseViewerFrame) mainframe, null));
    }

    private Action createExportReportAction() {
        return ((BaseViewerFrame) mainframe).getOrCreateAction("REPORT-EXPORT", new ReportActionHandler((BaseViewerFrame) mainframe, null));
    }

    public static boolean addReportMenuItems(MenuType type, MinimalMenuInterface mmi, ViewerFrame c) {
        // Study rows get the viewing handler and series rows get the export-mode handler; any
        // other menu type adds nothing and returns false.
        if (type == SearchMenuType.STUDY_TYPE) {
            return addReportMenuItem(mmi, createMenuHandler(false, c));
        } else if (type == SearchMenuType.SERIES_TYPE) {
            return addReportMenuItem(mmi, createMenuHandler(true, c));
        }
        return false;
    }

    private static boolean addReportMenuItem(MinimalMenuInterface mmi, ActionHandler actionHandler) {
        // A separator always comes before the item, and both modes share the REPORT-VIEWER id,
        // label and icon; only the handler's export flag differs.
        mmi.addSeparator();
        mmi.add(new ScalableMenuItem("REPORT-VIEWER",
                                     "View Reports",
                                     ViewerIconLoader.loadIcon("reports_small.png"), 0,
                                     actionHandler));
        return true;
    }

    private static ActionHandler createMenuHandler(boolean exportMode, ViewerFrame c) {
        return new SearchResultsReportActionHandler(exportMode, c);
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar bar) {
        // Only ViewingFrame frames get the toolbar button, and only in the PACS category.
        if (!(this.mainframe instanceof ViewingFrame)) {
            return false;
        }
        else if (category == ToolBarCategory.PACS) {
            bar.add(this.createToolBarButton(this.viewReportsAction));
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Set by TrainingModeListener from frame-flag events and read on every setEnabled call.
     */
    boolean findingsHidden = false;

    @Override
    public void setEnabled(boolean active) {
        // findingsHidden overrides any request to enable: with findingsHidden true,
        // setEnabled(true) still disables both actions.
        active = active && !findingsHidden;
        this.exportReportAction.setEnabled(active);
        this.viewReportsAction.setEnabled(active);
    }



    @Override
    public List getSeriesLoadListeners() {
        // A new ReportOpener is created on each call.
        return Collections.singletonList(createReportLoader());
    }

    private static SeriesLoadListener createReportLoader() {
        return new ReportOpener();
    }
}
