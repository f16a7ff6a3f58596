/*
 * Adds previous and next tomosynthesis actions to a viewing frame's navigation menu. The
 * constructor creates one navigation state for the frame, which both actions share. Each action is
 * obtained from the frame by its feature id, with a handler bound to its direction.
 */
package Viewer.Layout;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import javax.swing.Action;

public class TomosynthesisMenuExtender extends FrameExtender {

    private final Action nextAction;
    private final Action previousAction;

    private final TomosynthesisNavigationState navigationState;

    public TomosynthesisMenuExtender(ViewingFrame frame) {
        // checkNotNull throws on a null frame before its session is read.
        super(Preconditions.checkNotNull(frame).getSession());

        // Built first because both handlers are given this state, and constructing it registers
        // its event and close listeners on the frame.
        navigationState = new TomosynthesisNavigationState(frame);
        nextAction = createNextAction(frame, navigationState);
        previousAction = createPreviousAction(frame, navigationState);
    }

    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
        // Only the navigation menu gets items, previous before next; true reports that items were
        // added, and every other menu type gets false.
        if (menuType == MenuTypes.NAVIGATION) {
            menu.add(createMenuItem(previousAction));
            menu.add(createMenuItem(nextAction));
            return true;
        }
        return false;
    }

    private static Action createPreviousAction(ViewingFrame frame, TomosynthesisNavigationState state) {
        return frame.getOrCreateAction(MammographyTomosynthesisFeature.PREVIOUS_VIEW_ID, createHandler(frame, TomosynthesisUtils.NavigationDirection.Previous, state));
    }

    private static Action createNextAction(ViewingFrame frame, TomosynthesisNavigationState state) {
        return frame.getOrCreateAction(MammographyTomosynthesisFeature.NEXT_VIEW_ID, createHandler(frame, TomosynthesisUtils.NavigationDirection.Next, state));
    }

    private static ActionHandler createHandler(ViewingFrame frame, TomosynthesisUtils.NavigationDirection direction, TomosynthesisNavigationState state) {
        return new NavigationActionHandler(state, frame, direction);
    }
}
