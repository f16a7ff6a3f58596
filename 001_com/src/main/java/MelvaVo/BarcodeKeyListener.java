/*
 * Watches every key event in the application and turns a Ctrl+G press, the characters typed after
 * it and a closing Ctrl+G press into one scanned string, which it hands to
 * ShortcutKeyConstants.lookupOrder. It keeps a small state machine: idle or scanning, a buffer of
 * typed characters, the time of the last typed character, and a flag that swallows the single key
 * event following each Ctrl+G press. A scan is dropped when more than 500 ms pass between events.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

final class BarcodeKeyListener implements AWTEventListener {

    private StringBuffer buffer;
    private boolean scanning;
    private long lastKeyTime;
    private boolean suppressNext;
    final WorklistFeatureAdapter worklistAdapter;
    final ViewerSession session;
    final ViewerFrame frame;

    BarcodeKeyListener(WorklistFeatureAdapter adapter, ViewerSession p, ViewerFrame c) {
        worklistAdapter = adapter;
        session = p;
        frame = c;
        buffer = new StringBuffer();
    }

    @Override
    public void eventDispatched(AWTEvent e) {
        // The cast relies on the listener being registered with KEY_EVENT_MASK only, as
        // ShortcutKeyConstants does.
        KeyEvent ke = (KeyEvent) e;
        if (suppressNext) {
            suppressNext = false;
            ke.consume();
            return;
        }
        if (scanning) {
            // Example: if the last character came at t=1000 and the next event comes at t=1600,
            // the 600 ms gap ends the scan, and that event passes through unconsumed.
            if (System.currentTimeMillis() - lastKeyTime > 500L) {
                DebugManager.getDefault().printTrace("Barcode scan failed");
                scanning = false;
                return;
            }
            // While scanning, every event is consumed, so pressed and released events never reach
            // components; only KEY_TYPED characters are buffered and refresh the timer.
            ke.consume();
            //if shortcut keys detected signals end of barcode
            if (ShortcutKeyConstants.isShortcutKey(ke)) {
                String str = buffer.toString();
                DebugManager.getDefault().printTrace("Barcode scanned input: " + str);
                scanning = false;
                suppressNext = true;
                ShortcutKeyConstants.lookupOrder(worklistAdapter, session, frame, str);
            } else if (ke.getID() == KeyEvent.KEY_TYPED) {
                lastKeyTime = System.currentTimeMillis();
                buffer.append(ke.getKeyChar());
            }
        } else {
            //if a shortcut key detected, start barcode scan
            if (ShortcutKeyConstants.isShortcutKey(ke)) {
                // While a modal dialog is up, Ctrl+G is left for the dialog and no scan starts.
                if (session.isModalDialogShowing()) {
                    return;
                }
                DebugManager.getDefault().printTrace("Barcode scan started");
                suppressNext = true;
                scanning = true;
                ke.consume();
                lastKeyTime = System.currentTimeMillis();
                // The buffer is cleared only here, so text from a timed-out scan is discarded when
                // the next scan starts.
                buffer.setLength(0);
            }
        }
        //otherwise, do nothing with the event
    }
}
