/*
 * Builds and shows the radial menu for an image view, with its contents chosen by modality. The
 * modality comes from the shown dataset's DICOM modality. For an empty, disposed or computed image
 * it comes from the current study instead, or is UNKNOWN when there is no study. The item IDs
 * configured for that modality are walked in their stored order and turned into menu entries, and
 * the popup listener clears the held menu once it hides.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.RadialMenu.DefaultPieMenu;
import GuiUtilities.Util.RadialMenu.PieMenu;
import GuiUtilities.Util.RadialMenu.PieMenuItem;
import GuiUtilities.Util.RadialMenu.PieMenuPopupListener;

import MelvaVo.PatientMenuBuilder;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.UserConfiguration.RadialMenu.ConfigurationStore;
import Viewer.Preferences.UserConfiguration.RadialMenu.DefaultRadialMenuConfig;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.util.LinkedHashSet;

import javax.swing.Action;
import javax.swing.JComponent;

public class ImagePieMenuController {

    private final ViewingFrame mainFrame;

    private final PatientMenuBuilder viewer;

    private final ConfigurationStore radialMenuConfig;

    /**
     * Set by each show call and reset to null by ImagePieMenuListener when the menu hides.
     */
    PieMenu pieMenu;

    public ImagePieMenuController(final ViewingFrame mainFrame) {
        // Throws IllegalStateException unless the frame type is a viewing frame; the session's
        // preferences node backs the radial menu configuration.
        Preconditions.checkState(mainFrame.getFrameType().isViewingFrame(),
                   "PieMenu is available only if frame type is VIEWER or EXTENSION_WINDOW");
        this.mainFrame = mainFrame;
        this.viewer = (PatientMenuBuilder) mainFrame.createPredicateSupplier().getViewingAreaHandler();
        radialMenuConfig = new DefaultRadialMenuConfig(this.mainFrame.getSession().getPreferences().getPreferenceNode());
    }

    public void show(final Component component,
                     final int atX,
                     final int atY) {
        // The component must be an ImageView, or the cast below throws ClassCastException; a new
        // menu is built on every call.
        ScaleFactor scaleFactor = getScaleFactor(component);
        pieMenu = new DefaultPieMenu("Image Pie Menu", scaleFactor);
        final ImageDataset dataset = ((ImageView) component).getSliceDisplay().getImage();
        final LogicalModality modality;
        if (dataset.isEmpty2() || dataset.isDisposed() || dataset.isComputed()) {
            Study2 study = mainFrame.getViewerLayout().getCurrentStudy();
            modality = (study == null) ? LogicalModality.UNKNOWN : study.getLogicalModality();
        } else {
            modality = LogicalModalityRegistry.forDicomModality(dataset.getSeries().getModality());
        }
        for (String actionId : (LinkedHashSet<String>) radialMenuConfig.getConfiguration(modality).getItems()) {

            // "PatientMenu" becomes the viewing-area submenu. IDs missing from the session's
            // action registry are logged and skipped, and a registered ID whose frame action is
            // null is skipped silently.
            if (actionId.equals("PatientMenu")) {
                pieMenu.add(new ViewingAreaPieMenu(viewer, mainFrame));
            } else if (!mainFrame.getSession().getActionRegistry().isRegistered(actionId)) {
                DebugUtilities.printTrace("Radial Menu for Modality " + modality + " could not include action " + actionId + ". The related feature may be not enabled or available");
            } else {
                Action action = mainFrame.getAction(actionId);
                if (action != null) {
                    pieMenu.add(new PieMenuItem(action));
                }
            }
        }
        pieMenu.showNow(component, atX, atY, createPopupListener());
    }

    private PieMenuPopupListener createPopupListener() {
        return new ImagePieMenuListener(this);
    }

    private static ScaleFactor getScaleFactor(final Component component) {
        // Components that are not JComponents fall back to ScaleFactor.ONE.
        return (component instanceof JComponent) ? ScaleFactor.getProperty((JComponent) component) : ScaleFactor.ONE;
    }
}
