/*
 * Owns one frame's cine toggle action and the playback controller it drives; the action is offered
 * in two menu types and in the manipulation toolbar. Selecting the action goes through
 * CineActionListener to the controller, while disabling the extender deselects the action and
 * clears the controller's views.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.AbstractActionHandler;

import javax.swing.Action;
import javax.swing.JToolBar;

public class CineFrameExtender extends FrameExtender
{
    final Action cineAction;

    final CineSyncController playbackControl;

    public CineFrameExtender(BaseViewerFrame frame)
    {
        super(frame.getSession());
        // The handler keeps this extender and reads playbackControl only when the action fires,
        // which is after the constructor has assigned it.
        cineAction = frame.getOrCreateAction(CineFeature.CINE_KEY, createActionHandler());
        // The action stays disabled until setEnabled(true) is called.
        cineAction.setEnabled(false);

        playbackControl = new CineSyncController(frame);
    }

    private AbstractActionHandler createActionHandler()
    {
        return new CineActionListener(this);
    }

    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu)
    {
        if (menuType != MenuTypes.MENU_TYPE_K
            && menuType != MenuTypes.MENU_TYPE_U) {
            return false;
        }

        menu.add(createMenuItem(cineAction));
        return true;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar)
    {
        if (category != ToolBarCategory.MANIPULATION) {
            return false;
        }

        toolBar.add(createToolBarButton(cineAction));
        return true;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        cineAction.setEnabled(enabled);
        if (!enabled) {
            stopAndReset();
        }
    }

    private void stopAndReset()
    {
        setSelected(false);
        playbackControl.clearViews();
    }

    /**
     * The controller is switched before SELECTED_KEY is written, so both agree once the call
     * returns.
     */
    private void setSelected(boolean selected)
    {
        playbackControl.setCineEnabled(selected);
        cineAction.putValue(Action.SELECTED_KEY, selected);
    }
}
