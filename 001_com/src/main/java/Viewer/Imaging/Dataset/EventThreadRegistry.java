package Viewer.Imaging.Dataset;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the checkers the program registers at startup, so the memory manager can tell whether it
 * runs on the event thread without knowing Swing.
 */
public class EventThreadRegistry {
    private final CopyOnWriteArrayList checkers = new CopyOnWriteArrayList();

    public void addListener(EventThreadChecker checker) {
        checkers.addIfAbsent(checker);
    }

    public void removeListener(EventThreadChecker checker) {
        checkers.remove(checker);
    }

    /** True when a registered checker reports the event thread; false while none is registered. */
    public boolean isEventThread() {
        for (Iterator iter = checkers.iterator(); iter.hasNext();) {
            if (((EventThreadChecker) iter.next()).isEventThread()) {
                return true;
            }
        }
        return false;
    }
}
