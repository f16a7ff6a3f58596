/*
 * Switches barcode scanning on and off by installing at most one global key listener, a
 * BarcodeKeyListener, and holds the Ctrl+G test and the order-lookup launch that this listener
 * calls. A finished scan runs the patient-ID lookup in the background and sends its result to
 * OrderLookupCallback on the event thread.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public class ShortcutKeyConstants {

    public static final ShortcutKeysSequence barcodeShortcut = ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_G);
    private static final long scanTimeoutMs = 500L; // 1/2 second
    /**
     * Stays null until scanning is first enabled and again after it is disabled.
     */
    private static AWTEventListener listener = null;

    private ShortcutKeyConstants() {
    }

    public static void enableBarcodeScan(WorklistFeatureAdapter worklistAdapter, ViewerSession p, ViewerFrame c) {
        DebugManager.getDefault().printTrace("Barcode scan is enabled");
        // The old listener is removed first, so repeated enabling never stacks listeners; the AWT
        // Toolkit does nothing when given null.
        Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        listener = createListener(worklistAdapter, p, c);
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.KEY_EVENT_MASK);
    }

    public static void disableBarcodeScan() {
        DebugManager.getDefault().printTrace("Barcode scan is disabled");
        Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        listener = null;
    }

    private static AWTEventListener createListener(final WorklistFeatureAdapter worklistAdapter, final ViewerSession p, final ViewerFrame c) {
        return new BarcodeKeyListener(worklistAdapter, p, c);
    }

    static void lookupOrder(WorklistFeatureAdapter worklistAdapter, final ViewerSession p, final ViewerFrame c, String accNumber) {
        // The callable runs in the background, and EVENT_THREAD_INVOKER delivers its result to the
        // callback.
        CallableUtilities.execute(new PatientIdLookupCallable(worklistAdapter, accNumber), new OrderLookupCallback(c, accNumber, p),  Invoker.EVENT_THREAD_INVOKER);
    }

    static boolean isShortcutKey(KeyEvent e) {
        // Only a KEY_PRESSED event for G whose modifiers are exactly Ctrl matches, so Ctrl+Shift+G
        // and the typed or released events for G do not.
        return e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_G && e.getModifiers() == InputEvent.CTRL_MASK;
    }

}
