package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * Launch action of the IntelliSpace Portal plug-in: opens the study of the selected series in the
 * plug-in set up in PacsSettings. Once launched, the settings are marked so the plug-in is shut
 * down when the session ends.
 */
public class IntelliSpacePortalAction extends LaunchHandler {
    private static final String ACTION_ID = "LAUNCH-EXTERNAL-VIEWER-IntelliSpacePortal";
    private static final String ICON_NAME = "intellispace_portal.png";

    private ImageIcon icon;

    public IntelliSpacePortalAction(ViewingFrame frame, PacsSettings settings) {
        super(frame, settings);
    }

    private PacsSettings getSettings() {
        return (PacsSettings) getFeature();
    }

    @Override
    protected ImageIcon getIcon() {
        if (icon == null) {
            icon = ViewerIconLoader.loadIcon(ICON_NAME);
        }
        return icon;
    }

    @Override
    protected String getActionId() {
        return ACTION_ID;
    }

    @Override
    protected boolean isApplicable(SeriesView view) {
        return !view.getDataset().isEmpty2() && isVisibleInMenu();
    }

    /**
     * Shown once the plug-in path names a program and a PACS name is set.
     */
    @Override
    protected boolean isVisibleInMenu() {
        PacsSettings settings = getSettings();
        return settings.isPathValid() && !StringUtilities.StringCheck.isStringBlank(settings.getPacsName());
    }

    @Override
    protected String getDisplayName() {
        return IntelliSpaceCommands.NAME;
    }

    @Override
    protected AbstractLaunchTask createLaunchAction(ImageDataset dataset) {
        final PacsSettings settings = getSettings();
        final List args = IntelliSpaceCommands.launchArgs(settings.getApplicationPath(), settings.getPacsName(),
                dataset.getSeriesHeader().getStudyInstanceUid());
        return new ExternalViewerAction(this, getFrame()) {
            @Override
            protected String[] getCommandParameters() {
                settings.markConfigured();
                return (String[]) args.toArray(new String[args.size()]);
            }
        };
    }
}
