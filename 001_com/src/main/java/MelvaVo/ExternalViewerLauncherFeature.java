package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * Launcher feature of an external application integration. Its settings (the application path) live under the
 * launch path; each frame gets a launch item that runs the configured command for the selected study.
 */
public abstract class ExternalViewerLauncherFeature extends ExternalViewerLauncher {
    private final String displayName;

    protected ExternalViewerLauncherFeature(String name, String displayName) {
        super(name);
        this.displayName = displayName;
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    protected LaunchHandler createLaunchItem(ExternalViewerSettings settings, ViewingFrame frame) {
        return new CommandLaunchItem(frame, settings);
    }

    /**
     * Launch item shown once the configured command names a program; it runs that command for the
     * selected study.
     */
    class CommandLaunchItem extends SettingsLaunchHandler {
        CommandLaunchItem(ViewingFrame frame, ExternalViewerSettings settings) {
            super(frame, settings);
        }

        @Override
        protected ImageIcon getIcon() {
            return null;
        }

        @Override
        protected String getActionId() {
            return "LAUNCH-EXTERNAL-VIEWER-" + ExternalViewerLauncherFeature.this.getConfigName();
        }

        @Override
        protected boolean isApplicable(SeriesView view) {
            return !view.getDataset().isEmpty2() && isVisibleInMenu();
        }

        @Override
        protected boolean isVisibleInMenu() {
            return getSettings().isPathValid();
        }

        @Override
        protected String getDisplayName() {
            return ExternalViewerLauncherFeature.this.getName();
        }

        @Override
        protected AbstractLaunchTask createLaunchAction(ImageDataset dataset) {
            return new StudyCommandTask(this, getFrame(), getSettings().getApplicationPath(), dataset.getSeriesHeader());
        }
    }

    /**
     * Runs the command followed by the study's accession number, patient ID and study instance UID.
     */
    static class StudyCommandTask extends ExternalViewerAction {
        private final String command;
        private final SeriesHeader header;

        StudyCommandTask(LaunchHandler owner, ViewingFrame frame, String command, SeriesHeader header) {
            super(owner, frame);
            this.command = command;
            this.header = header;
        }

        @Override
        protected String[] getCommandParameters() {
            List args = new SplitQuoted('"').split(command);
            args.add(header.getStudyAccessionNumber());
            args.add(header.getPatientId());
            args.add(header.getStudyInstanceUid());
            return (String[]) args.toArray(new String[args.size()]);
        }
    }
}
