package MelvaVo;

import StringUtilities.SplitQuoted;
import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * Launch action of the Cadens Colon integration: starts the configured heavy client with the
 * user name and the study of the selected series.
 */
public class CadensColonFeature extends LaunchHandler {
    private static final String ACTION_ID = "LAUNCH-EXTERNAL-VIEWER-CadensColon";
    private static final String ICON_NAME = "cadens_colon.png";

    private ImageIcon icon;

    public CadensColonFeature(CadensColonPreferences preferences, ViewingFrame frame) {
        super(frame, preferences);
    }

    private CadensColonPreferences getPreferences() {
        return (CadensColonPreferences) getFeature();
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
    protected boolean supportsToolBar() {
        return true;
    }

    @Override
    protected boolean isApplicable(SeriesView view) {
        return !view.getDataset().isEmpty2() && isVisibleInMenu();
    }

    @Override
    protected boolean isVisibleInMenu() {
        return getPreferences().isConfigured();
    }

    @Override
    protected String getDisplayName() {
        return CadensImagingApplication.DISPLAY_NAME;
    }

    /**
     * The command line is the configured command (a quoted path with spaces stays one element),
     * then the user name when one is set, then the study instance UID.
     */
    @Override
    protected AbstractLaunchTask createLaunchAction(ImageDataset dataset) {
        CadensColonPreferences preferences = getPreferences();
        final List commands = new SplitQuoted('"').split(preferences.getApplicationPath());
        String username = preferences.getUsername();
        if (!StringCheck.isStringBlank(username)) {
            commands.add(username);
        }
        commands.add(dataset.getSeriesHeader().getStudyInstanceUid());
        return new ExternalViewerAction(this, getFrame()) {
            @Override
            protected String[] getCommandParameters() {
                return (String[]) commands.toArray(new String[commands.size()]);
            }
        };
    }
}
