/*
 * Ties one action's enabled state to the selected image view. After registerListener, image view
 * events on the frame go to a ViewChangeListener. That listener enables the action only when
 * isViewUsable accepts the view, which by default requires a dataset that is neither empty nor
 * computed.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import javax.swing.Action;

public abstract class ToggleActionExtender extends FrameExtender {
    private final IntegrationSettings settings;
    private final Action action;

    private EventListener viewListener;

    public ToggleActionExtender(ViewerSession session, IntegrationSettings settings, Action action) {
        super(session);
        this.settings = settings;
        this.action = action;
    }

    protected IntegrationSettings getSettings() {
        return settings;
    }

    /**
     * Subclasses can override this to narrow which views enable the action.
     */
    protected boolean isViewUsable(ImageView view) {
        ImageDataset dataset = view.getDataset();
        return !dataset.isEmpty2() && !dataset.isComputed();
    }

    /**
     * A subclass has to call this for automatic enabling; without it the action changes state only
     * through direct setEnabled calls.
     */
    protected void registerListener(ViewingFrame mainFrame) {
        viewListener = new ViewChangeListener(this);
        mainFrame.addEventListener(ImageViewHashEvent.class, viewListener);
    }

    @Override
    public void setEnabled(boolean viewUsable) {
        action.setEnabled(viewUsable);
    }

    public Action getAction() {
        return action;
    }
}
