/*
 * Adds the reference-lines extender's items to a captured View menu, clicks the added item, and
 * checks three things: the item is checked, the extender reports the toggle on, and the area
 * applied its image settings again. The frame, its factory and its area are test subclasses. The
 * frame builds the toggle action itself from ReferenceLinesFeature.TOGGLE_ACTION and the handler
 * it is given. The area only records that applyImageSettings ran.
 */
package MelvaVo;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertTrue;

import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.MainViewingAreaFactory;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * View > Reference Lines: the menu item turns the toggle on (its check mark, the SELECTED_KEY that
 * ReferenceLineItemProvider reads) and the views list their overlays again, so the lines are drawn.
 */
public class ReferenceLinesToggleTest
{
    @Test
    public void viewMenuItemTurnsTheLinesOnAndViewsListThemAgain() throws Exception
    {
        Frame frame = (Frame) allocate(Frame.class);
        frame.area = (Area) allocate(Area.class);
        ReferenceLinesFrameExtender extender = new ReferenceLinesFrameExtender(frame);
        final JMenuItem[] item = new JMenuItem[1];
        // Only the JMenuItem overload keeps what it receives, and each call overwrites the slot,
        // so the last item added is the one clicked.
        extender.addMenuItems(MenuTypes.VIEW_MENU, new MinimalMenuInterface()
        {
            public JMenuItem add(JMenuItem menuItem)
            {
                return item[0] = menuItem;
            }

            public JMenuItem add(Action action)
            {
                return null;
            }

            public Component add(Component component)
            {
                return null;
            }

            public void addSeparator()
            {
            }
        });

        ((AbstractButton) item[0]).doClick(0);

        // The three checks are separate, so the message shows which of the item, the toggle or the
        // area was not updated.
        assertTrue("menu item not checked", item[0].isSelected());
        assertTrue("toggle not on", extender.isSelected());
        assertTrue("overlays not listed again", frame.area.overlaysListed);
    }

    static class Frame extends ViewingFrame
    {
        Area area;

        Frame()
        {
            super(null, null, FrameExtender.FrameType.VIEWER);
        }

        @Override
        public Action getOrCreateAction(String id, ActionHandler handler)
        {
            // Ignores id and builds a new action on each call from the feature's own descriptor,
            // its shortcut and the extender's handler.
            return ActionBuilder.createAction(ReferenceLinesFeature.TOGGLE_ACTION,
                ReferenceLinesFeature.TOGGLE_ACTION.getShortcutKeysSequence(), handler);
        }

        @Override
        protected ViewingAreaImageFactory createViewingAreaContainer()
        {
            try
            {
                // Any view item registered through this factory is dropped by its empty
                // addViewItem.
                return (ViewingAreaImageFactory) allocate(Factory.class);
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ViewingArea getViewingArea()
        {
            return area;
        }
    }

    static class Factory extends MainViewingAreaFactory
    {
        Factory()
        {
            super(null);
        }

        @Override
        public void addViewItem(ImageViewLister lister, int priority)
        {
        }
    }

    static class Area extends ViewingArea
    {
        boolean overlaysListed;

        Area()
        {
            super(null, null, null, null);
        }

        @Override
        public void applyImageSettings()
        {
            // The test takes this call as the views listing their overlays again.
            overlaysListed = true;
        }
    }
}
