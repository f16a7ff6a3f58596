/*
 * Abstract base for image frames. It builds the toolbar, menu bar, status bar, viewing area and
 * content layout, and shows, hides, resets and tears down the frame. Its bounds are kept in the
 * WindowPreferenceFeature. initialiseFrame fixes the construction order and calls the abstract
 * factories for the centre component, the viewport context menu and the icon path. A close request
 * only hides the frame, while initContent removes the viewing area and disposes it.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.ImageEditorMenu;
import MelvaVo.MainToolBar;
import MelvaVo.ToolBarContainer;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.WindowPreferenceFeature;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Gui.ViewingArea.ViewportContextMenu;
import Viewer.Util.Log;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class BaseImageFrame extends BaseViewerFrame {

    protected WindowPreferenceFeature frameSettings;

    /**
     * Applied as the last step of initialiseFrame, so the window cannot be resized smaller than
     * this.
     */
    private static final Dimension MINIMUM_SIZE = new Dimension(630, 472);

    public BaseImageFrame(FrameType frameType, WindowPreferenceFeature frameSettings) {
        super(frameType, frameSettings.getSession());
        this.frameSettings = frameSettings;
    }

    /**
     * Initialise the components necessary for display.
     */
    protected void initialiseFrame() {

        configureToolTips();

        setToolBar(new ToolBarContainer(this, new MainToolBar(this)));

        // Created after the toolbar is set, because the menu bar installed below is taken from
        // this controller.
        toolbarController = new ImageEditorMenu(this);

        southPanel = new JPanel();

        getContentPane().setLayout(new BorderLayout());
        southPanel.setLayout(new BorderLayout());

        addToolBar();
        addStatusBar();

        setJMenuBar(toolbarController.getMenuBar());

        // The path is resolved through the runtime class, so a relative path is looked up in the
        // concrete subclass's package.
        setIconImage(new ImageIcon(getClass().getResource(getIconPath())).getImage()); //$NON-NLS-1$

        // Close handling is installed before the viewing area and the context menu are built.
        initFrame();

        createViewingArea();
        viewingAreaLayout = createViewportContextMenu();

        // Tools follow the session's enabled state once the toolbar and the viewing area exist
        // (enabling the image actions asks the viewing area for its selected series).
        getToolBar().setFeaturesEnabled(getStackingSession().isActive());

        // The subclass's component fills the centre and southPanel the south; the string
        // constraints name BorderLayout regions.
        getContentPane().add("Center", createPredicateSupplier());  //$NON-NLS-1$
        getContentPane().add("South", southPanel); //$NON-NLS-1$

        startDragAndSwap();

        setMinimumSize(MINIMUM_SIZE);
    }

    protected abstract Component createPredicateSupplier();

    protected abstract ViewportContextMenu createViewportContextMenu();

    protected abstract String getIconPath();

    /**
     * Restores the bounds that hideFrame saved to the preferences.
     */
    protected void restoreBounds() {
        setBounds(frameSettings.getFrameBounds());
    }

    /**
     * Runs the superclass step, then releases the viewing area and the status bar's listeners and
     * disposes the window.
     */
    @Override
    public void initContent() {
        Log.trace("Closing ImageEditorFrame: saving the frame's size and position in user prefs and disposing frame"); //$NON-NLS-1$
        super.initContent();
        removeViewingArea();
        getStatusBar().unregisterListeners();
        dispose();
    }

    /**
     * Bounds are saved before the frame is hidden so restoreBounds can put it back in the same
     * place. Focus then moves to the session's primary frame, if there is one.
     */
    public void hideFrame() {
        // save the frame's size and position
        frameSettings.saveFrameBounds(getBounds());
        setActive(false);
        setVisible(false);
        ViewingFrame viewerFrame = getSession().getPrimaryFrame();
        if (viewerFrame != null) {
            viewerFrame.bringToFront();
        }
    }

    /**
     * A hidden frame is shown and raised. A visible one may be iconified, so it is set back to
     * NORMAL before raising. In both cases it is marked active and the viewing canvas gets focus.
     */
    public void showFrame() {
        // Only show the frame when it isn't visible yet
        if (!isVisible()) {
            show();
            toFront();
        } else {
            //if the window is iconified, we run setState() to de-iconify it
            setState(Frame.NORMAL);
            toFront();
        }
        setActive(true);
        // Give the viewing canvas the focus
        getViewingArea().getPanel().requestFocus();
    }

    @Override
    protected void initFrame() {
        // The platform never closes the window itself; FrameCloseListener turns a close request
        // into hideFrame.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new FrameCloseListener(this));
    }

    /**
     * Resets the frame to the current preferences: the toolbar and status bar are laid out again,
     * tooltips and tool states are reset, and every view is cleared.
     */
    @Override
    public void onClose() {
        relayoutToolBar();

        relayoutStatusBar();
        configureToolTips();

        toolbarController.updateFromPreferences();
        getToolBar().reset();

        getViewingArea().clearAllViews();
    }

    @Override
    public void onImageViewChanged(ImageView imageView, ImageView lastLoadedImageView) {
        int sliceIndex = imageView.getSliceIndex();
        int lastIndex = lastLoadedImageView.getSliceIndex();

        // The two views are swapped in the active image set only while the viewing area container
        // is enabled; otherwise the change is ignored.
        if (getViewingAreaContainer().isEnabled()) {
            Log.trace("KeyImageFrame.swapViews() between " + sliceIndex + " and " + lastIndex); //$NON-NLS-1$ //$NON-NLS-2$

            ViewingAreaUtils.swapViews(getActiveImageSet(), sliceIndex, lastIndex);
        }
    }

    /**
     * Leaves full screen before the tools and view controls are disabled.
     */
    public void disableFrame() {
        setFullScreen(false);
        setControlsEnabled(false);
    }

    public void setControlsEnabled(boolean enabled) {
        getToolBar().setFeaturesEnabled(enabled);
        getToolbarController().setViewEnabled(enabled);
    }

    @Override
    public boolean isSecondary() {
        return false;
    }

    public abstract List filterWorkflowItems(UniversalWorkflowItemId uniqueId, List orders);
}
