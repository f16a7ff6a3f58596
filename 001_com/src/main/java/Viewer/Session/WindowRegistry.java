/*
 * Tracks a session's frames in three sets, every registered frame, the managed ones and the main
 * frames, where each main frame is also managed and each managed frame also registered, because
 * the add and remove methods cascade. Registering a frame attaches the session's event listener
 * and removing it detaches it. The mutating methods and copying getters synchronize on the
 * registry; the focus-listener helpers and the static findPreferredWindow do not. Besides
 * bookkeeping, it hides, shows and disposes frames in bulk and reports the latest focus time
 * across them.
 */
package Viewer.Session;

import GuiUtilities.Event.EventListener;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.MainFrame;
import Viewer.Gui.Mainframe.ViewerFrame;

import java.awt.Frame;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import Viewer.Feature.FrameExtender;

/**
 * Collection of all the windows for a session
 */
public class WindowRegistry
{
    /**
     * Subset of managedWindows holding MainFrame instances.
     */
    private Set mainframeWindows;
    private Set managedWindows;
    /**
     * Every registered frame, each carrying eventListener while it is in the set.
     */
    private Set windows;
    private EventListener eventListener;

    WindowRegistry(EventListener eventListener)
    {
        mainframeWindows = new HashSet();
        managedWindows = new HashSet();
        windows = new HashSet();
        this.eventListener = eventListener;
    }

    synchronized Set getMainframeWindows()
    {
        // Returns a copy, so callers can iterate without holding the registry lock.
        return new HashSet(mainframeWindows);
    }
    synchronized Set getManagedWindows()
    {
        return new HashSet(managedWindows);
    }

    synchronized void addMainframeWindow(MainFrame mainFrame)
    {
        // Cascades into the managed and general sets, attaching the event listener too.
        addManagedWindow(mainFrame);
        mainframeWindows.add(mainFrame);
    }

    synchronized void removeMainframeWindow(MainFrame mainFrame)
    {
        removeManagedWindow(mainFrame);
        mainframeWindows.remove(mainFrame);
    }

    synchronized void addWindow(ViewerFrame frame)
    {
        windows.add(frame);
        // Registered under EventObject.class; removeWindow and disposeAll detach it with the same
        // key.
        frame.addEventListener(EventObject.class, eventListener);
    }

    synchronized void removeWindow(ViewerFrame frame)
    {
        windows.remove(frame);
        frame.removeEventListener(EventObject.class, eventListener);
    }

    synchronized void addManagedWindow(ViewerFrame window)
    {
        addWindow(window);
        managedWindows.add(window);
    }

    synchronized void removeManagedWindow(ViewerFrame window)
    {
        removeWindow(window);
        managedWindows.remove(window);
    }

    /**
     * Picks, among the given frames of the wanted type, the one to use: a
     * non-iconified frame wins over an iconified one, otherwise the most
     * recently focused one. The ignored frame only counts if it is the first
     * frame of the wanted type.
     *
     * @return the chosen frame, or null if no frame has the wanted type
     */
    public static ViewerFrame findPreferredWindow(Collection frames, FrameExtender.FrameType type, ViewerFrame ignoredFrame)
    {
        ViewerFrame maxFrame = null;
        boolean maxIsIconified = false;
        for (Iterator iter = frames.iterator(); iter.hasNext();)
        {
            ViewerFrame frame = (ViewerFrame)iter.next();
            if (frame.getFrameType() != type)
            {
                continue;
            }
            // The first frame of the wanted type is taken even if it is ignoredFrame; later ones
            // are compared only when they are not ignoredFrame.
            if (null == maxFrame)
            {
                maxFrame = frame;
            }
            else if (frame != ignoredFrame)
            {
                boolean frameIsNewer = frame.getLastFocusTime() > maxFrame.getLastFocusTime();
                boolean frameIsIconified = (frame.getExtendedState() & Frame.ICONIFIED) != 0;
                // Example: the current pick is iconified with focus time 10 and a normal candidate
                // has 5, so the candidate wins; a later normal frame with 8 then replaces it as
                // newer, and equal times keep the earlier pick.
                if (maxIsIconified && !frameIsIconified || (maxIsIconified == frameIsIconified && frameIsNewer))
                {
                    maxFrame = frame;
                }
            }
            // Refreshed every round so the next comparison uses the current pick's state.
            maxIsIconified = (maxFrame.getExtendedState() & Frame.ICONIFIED) != 0;
        }

        return maxFrame;
    }

    synchronized void hideAll()
    {
        for (Iterator iter = windows.iterator(); iter.hasNext();)
        {
            ViewerFrame frame = (ViewerFrame)iter.next();
            // Only hides; frames stay registered and keep their listener.
            frame.setVisible(false);
        }
    }

    synchronized void disposeAll()
    {
        // Iterates a copy so changes to windows during disposal cannot break the loop; each
        // frame's content is reset before its listener is removed and it is disposed.
        for (Iterator iter = new ArrayList(windows).iterator(); iter.hasNext();)
        {
            ViewerFrame frame = (ViewerFrame)iter.next();
            frame.initContent();
            frame.removeEventListener(EventObject.class, eventListener);
            frame.dispose();
        }
        // Empties all three sets, so the registry can be filled again afterwards.
        mainframeWindows.clear();
        windows.clear();
        managedWindows.clear();
    }

    synchronized Set getVisibleMainframeWindows()
    {
        // Collects the MainFrames among active frames and, as a side effect, makes every active
        // frame visible, main frame or not.
        Set oldMainFrames = new HashSet();
        for (Iterator iter = windows.iterator(); iter.hasNext();)
        {
            ViewerFrame frame = (ViewerFrame)iter.next();
            if (frame == null) continue;

            if (frame.isFrameActive())
            {
                if (frame instanceof MainFrame)
                {
                    oldMainFrames.add((MainFrame)frame);
                }
                frame.setVisible(true);
            }
        }
        return oldMainFrames;
    }

    synchronized long getLatestActivityTime()
    {
        // Stays Long.MIN_VALUE when no window is registered; covers all registered frames, not
        // only managed ones.
        long maxTimestamp = Long.MIN_VALUE;
        for (Iterator iter = windows.iterator(); iter.hasNext();)
        {
            ViewerFrame frame = (ViewerFrame)iter.next();
            maxTimestamp = Math.max(frame.getLastFocusTime(), maxTimestamp);
        }
        return maxTimestamp;
    }

    /**
     * Not synchronized. Only frames active now get the listener, and main frames start ignoring
     * state changes, so pair it with removeWindowFocusListener; a frame whose active state changes
     * in between is handled by only one of the two calls.
     */
    public void addWindowFocusListener(WindowFocusListener listener)
    {
        for (Iterator iter = windows.iterator(); iter.hasNext();)
        {
            ViewerFrame frame = (ViewerFrame)iter.next();
            if (frame == null) continue;

            if (frame.isFrameActive())
            {
                frame.addWindowFocusListener(listener);
                if (frame instanceof MainFrame) ((MainFrame)frame).setIgnoreStateChanges(true);
            }
        }
    }

    public void removeWindowFocusListener(WindowFocusListener listener)
    {
        for (Iterator iter = windows.iterator(); iter.hasNext();)
        {
            ViewerFrame frame = (ViewerFrame)iter.next();
            if (frame == null) continue;

            if (frame.isFrameActive())
            {
                frame.removeWindowFocusListener(listener);
                if (frame instanceof MainFrame) ((MainFrame)frame).setIgnoreStateChanges(false);
            }
        }
    }
}
