/*
 * Routes key presses for a viewer frame through three layers in turn: actions registered for the
 * keystroke with the frame's action manager, then listeners bound here per keystroke, then
 * built-in navigation keys. A layer that handles the key consumes the event, and every key event
 * method returns early on a consumed event. Navigation uses the layout's grid strategy in a
 * ViewingFrame and series paging elsewhere. Subclasses add keys by overriding handleNavigationKey.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class DefaultKeyHandler implements ExtensionContext
{
    protected BaseViewerFrame mainFrame;
    /**
     * Keyed by KeyStroke; binding the same keystroke again replaces the earlier listener.
     */
    protected Map keyListeners;

    public DefaultKeyHandler(BaseViewerFrame mainFrame)
    {
        this.mainFrame = mainFrame;
        keyListeners = Maps.newHashMap();
    }

    private KeyListener getListener(KeyEvent e)
    {
        // getKeyStrokeForEvent yields a distinct stroke for press, release and typed events, so a
        // listener only matches events of the kind it was bound for.
        return (KeyListener) keyListeners.get(KeyStroke.getKeyStrokeForEvent(e));
    }

    @Override
    public void bind(KeyStroke keystroke, KeyListener listener)
    {
        keyListeners.put(keystroke, listener);
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        // An event that another listener already consumed is ignored, so the key is not acted on
        // twice.
        if (e.isConsumed())
        {
            return;
        }
        // Frame actions take precedence over bound listeners and navigation keys.
        if (processBoundAction(e))
        {
            e.consume();
            return;
        }
        KeyListener keyListener = getListener(e);
        if (keyListener != null)
        {
            keyListener.keyPressed(e);
            e.consume();
        }
        else
        {
            // Navigation is tried only when neither an action nor a bound listener matched.
            handleNavigationKey(e);
        }
    }

    private boolean processBoundAction(KeyEvent e)
    {
        KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
        Optional<Action> action = mainFrame.getActionManager().getActionForKeyStroke(ks);
    
        DebugUtilities.printDebug("DefaultKeyHandler.processBoundAction event: " + e);
    
        if (!action.isPresent())
        {
            return false;
        }
    
        DebugUtilities.printTrace(MessageFormat.format("DefaultKeyHandler: processing keystroke [{0}] and executing action [{1}].",
            ks, action.get().getValue(Action.ACTION_COMMAND_KEY)));
        // The action runs with the event's source and modifiers; true is returned whenever an
        // action was found, whatever notifyAction reports.
        SwingUtilities.notifyAction(action.get(), ks, e, e.getSource(), e.getModifiers());
        return true;
    }

    protected static boolean hasNoModifiers(KeyEvent e)
    {
        // Tests the extended Shift, Ctrl, Meta, Alt and AltGr bits. Shift+Up, for example, gives a
        // non-zero result, so the method returns false.
        return (e.getModifiersEx() & (
                KeyEvent.SHIFT_DOWN_MASK |
                KeyEvent.CTRL_DOWN_MASK |
                KeyEvent.META_DOWN_MASK |
                KeyEvent.ALT_DOWN_MASK |
                KeyEvent.ALT_GRAPH_DOWN_MASK)) == 0;
    }

    /**
     * A ViewingFrame navigates through its layout; other frames page through the series.
     */
    private void moveDown(SeriesView sv)
    {
        if (mainFrame instanceof ViewingFrame)
        {
            ((ViewingFrame) mainFrame).getViewerLayout().getGridStrategy().dispatchNavigation(sv,
                                                                           LayoutNavigation.DOWN);
        }
        else
        {
            SeriesNavigator.pageForward(sv);
        }
    }

    private void moveUp(SeriesView sv)
    {
        if (mainFrame instanceof ViewingFrame)
        {
            ((ViewingFrame) mainFrame).getViewerLayout().getGridStrategy().dispatchNavigation(sv,
                                                                           LayoutNavigation.UP);
        }
        else
        {
            SeriesNavigator.pageBackward(sv);
        }
    }

    protected void handleNavigationKey(KeyEvent e)
    {
        if (e.isConsumed())
        {
            return;
        }
        if (!hasNoModifiers(e))
        {
            return;
        }

        // The source must be an ImageView, because its SeriesView context is what navigation
        // moves; any other component type throws ClassCastException.
        ImageView imageView = (ImageView) e.getSource();
        SeriesView sv = imageView.getContext();
        if (e.getKeyCode() == KeyEvent.VK_UP)
        {
            moveUp(sv);
        }
        else if (e.getKeyCode() == KeyEvent.VK_DOWN)
        {
            moveDown(sv);
        }
        else if (e.getKeyCode() == KeyEvent.VK_LEFT)
        {
            // Left and right do nothing outside a ViewingFrame, but the event is still consumed.
            if (mainFrame instanceof ViewingFrame)
            {
                ((ViewingFrame) mainFrame).getViewerLayout().getGridStrategy().dispatchNavigation(sv,
                                                                               LayoutNavigation.LEFT);
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
        {
            if (mainFrame instanceof ViewingFrame)
            {
                ((ViewingFrame) mainFrame).getViewerLayout().getGridStrategy().dispatchNavigation(sv,
                                                                               LayoutNavigation.RIGHT);
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_HOME)
        {
            // Home and End move within the layout in a ViewingFrame; in other frames they jump to
            // the series' first or last image.
            if (mainFrame instanceof ViewingFrame)
            {
                ((ViewingFrame) mainFrame).getViewerLayout().getGridStrategy().dispatchNavigation(sv,
                                                                               LayoutNavigation.HOME);
            }
            else
            {
                SeriesNavigator.goToFirstImage(sv);
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_END)
        {
            if (mainFrame instanceof ViewingFrame)
            {
                ((ViewingFrame) mainFrame).getViewerLayout().getGridStrategy()
                        .dispatchNavigation(sv, LayoutNavigation.END);
            }
            else
            {
                SeriesNavigator.goToLastImage(sv);
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            // Escape ends the stacking session's current interaction in any frame type.
            mainFrame.getStackingSession().endInteraction();
        }
        else
        {
            // Unrecognised keys leave the event unconsumed, so a subclass override that calls this
            // method can still handle them.
            return;
        }

        e.consume();
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        if (e.isConsumed())
        {
            return;
        }
        // Releases and typed keys reach only bound listeners; frame actions and navigation apply
        // only to presses.
        KeyListener keyListener = getListener(e);
        if (keyListener != null)
        {
            keyListener.keyReleased(e);
            e.consume();
        }
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
        if (e.isConsumed())
        {
            return;
        }
        KeyListener keyListener = getListener(e);
        if (keyListener != null)
        {
            keyListener.keyTyped(e);
            e.consume();
        }
    }
}
