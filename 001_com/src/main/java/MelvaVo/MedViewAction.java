/*
 * Exporter-based launcher with a fixed action id, display name, icon and temporary directory name.
 * Its launch task is a MedViewCommandAction bound to this action and its frame, and the dataset
 * passed in is ignored. getSelectedImages returns the supported modalities, and needsHeader is
 * true only for PT and NM series.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.Modality;

import java.util.Set;

import javax.swing.ImageIcon;

public class MedViewAction extends AbstractDicomExporter {
    private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-MedView";

    public MedViewAction(ExternalViewerSettings settings, Viewer.Gui.Mainframe.ViewingFrame frame) {
        super(settings, frame);
    }

    protected LaunchTask createLaunchAction(Viewer.Imaging.Dataset.ImageDataset dataset) {
        return new MedViewCommandAction(this, this.getFrame());
    }

    protected String getActionId() {
        return "LAUNCH-EXTERNAL-VIEWER-MedView";
    }

    protected String getDisplayName() {
        return "MedView";
    }

    protected ImageIcon getIcon() {
        return ViewerIconLoader.loadIcon("medview-48.png");
    }

    protected String getTempDirName() {
        return "MedView";
    }

    protected Set getSelectedImages() {
        return this.getSupportedModalities();
    }

    protected boolean needsHeader(Series2 series) {
        return series.getModality() == Modality.PT || series.getModality() == Modality.NM;
    }
}
