/*
 * Launch handler that exports the current image selection and starts Mirada XD on it, with its own
 * icon, action id and toolbar button. Each launch builds a MiradaXdLaunchAction, and exported
 * files go to a temp directory named MiradaXD.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;

import java.util.Set;

import javax.swing.ImageIcon;

public class MiradaXdLauncher
extends AbstractDicomExporter {
    private final static String launchCommandId = "LAUNCH-EXTERNAL-VIEWER-MiradaXD";
    private final static String displayName = "Launch Mirada XD";
    /**
     * needsHeader returns true only when a series has one of these five modalities: CT, PT, NM, MR
     * or OT. Any other modality, such as US, gives false.
     */
    private final static Set supportedModalities = Sets.newHashSet(new Modality[] { 
            Modality.CT, Modality.PT, Modality.NM, Modality.MR, Modality.OT });

    public MiradaXdLauncher(ExternalViewerSettings settings, ViewingFrame frame) {
        super(settings, frame);
    }

    @Override
    protected LaunchTask createLaunchAction(ImageDataset dataset) {
        return new MiradaXdLaunchAction(this, getFrame());
    }

    @Override
    protected String getActionId() {
        return launchCommandId;
    }

    @Override
    public boolean supportsToolBar() {
        return true;
    }

    @Override
    protected String getDisplayName() {
        return "Mirada XD";
    }

    @Override
    protected ImageIcon getIcon() {
        return IconLoader.loadIcon("miradaxd-48.png");
    }

    @Override
    protected String getTempDirName() {
        return "MiradaXD";
    }

    @Override
    protected Set getSelectedImages() {
        return getSelection();
    }

    @Override
    protected boolean needsHeader(Series2 series) {
        return supportedModalities.contains(series.getModality());
    }
}
