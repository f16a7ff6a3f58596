/*
 * Static bridge to the SpeechMike COM control: load connects once, each device call runs through
 * one shared sender, and unload tears it all down. load first passes the event dispatch thread
 * check. It then builds the event handler, the invoker wrapped around it and the ComMessageSender,
 * and sets the loaded flag only if connect succeeds. Each device operation wraps one invoker call
 * in a Callable and passes it to speechMikeCall, which returns null without effect while not
 * loaded and otherwise runs it through the sender. Listeners are kept in the event handler, so
 * they can only be added after load has created it.
 */
package com.syrobex.rwl.integration.speechmike;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.ComMessageSender;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDisplayState;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeLedColor;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeLedState;
import com.syrobex.rwl.integration.speechmike.com32server.SpeechMikeEventHandler;
import com.syrobex.rwl.integration.speechmike.com32server.SpeechMikeInvoker;

import ezjcom.JComException;

import java.util.concurrent.Callable;

public class SpeechMikeControlCommunicator {
    // COM identifiers of the SpeechMike control
    public static final String CO_CLASS_UIID = "{AAA44754-CC81-4692-91AF-7064E58EB22A}";

    public static final String I_SPEECH_MIKE_CONTROL_UIID = "{D153FC68-6086-4AC4-BB4D-B2E042988A41}";
    public static final String D_SPEECH_MIKE_CONTROL_EVENTS_UIID = "{D7540EDE-E5D5-422C-AD4A-A7324431F640}";

    /**
     * Shared state for the whole class; the handler, invoker and sender are created together by
     * load and dropped together by unload.
     */
    private static SpeechMikeEventHandler sSpeechMikeEventHandler = null;
    static SpeechMikeInvoker mSpeechMikeInvoker = null;
    /**
     * Gate for every device call; true only between a successful connect and the end of unload.
     */
    private static boolean sLoaded = false;

    private static ComMessageSender sComMessageSender = null;

    public static void load() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Once connected, further loads return here; after a failed connect the flag stays false,
        // so the next load builds new objects and tries again.
        if (sLoaded) {
            return;
        }

        DebugUtilities.printDebug("Load of SpeechMikeController.");
        sSpeechMikeEventHandler = new SpeechMikeEventHandler();
        // The handler must exist first because the invoker is built around it; the sender must
        // exist before setLoaded so the flag reaches it.
        mSpeechMikeInvoker = new SpeechMikeInvoker(sSpeechMikeEventHandler);
        sComMessageSender = new ComMessageSender();

        try {
            mSpeechMikeInvoker.connect();
            // Reached only when connect did not throw, so the flag is not set for a link that
            // failed.
            setLoaded(true);
        } catch (JComException ex) {
            DebugUtilities.printException("SpeechMikeController failed to connect to Com32Server.", ex);
        }
    }

    public static void unload() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (!sLoaded) {
            return;
        }

        DebugUtilities.printDebug("Unload of SpeechMikeController.");
        // Deactivate then deinitialize, the reverse of initialize then activate; a failure here is
        // logged and the teardown still runs in the finally block.
        try {
            mSpeechMikeInvoker.deactivate();
            mSpeechMikeInvoker.deinitialize();
        } catch (JComException ex) {
            DebugUtilities.printException("SpeechMikeController cannot be deinitialize gracefully.", ex);
        } finally {
            try {
                if (sSpeechMikeEventHandler != null) {
                    sSpeechMikeEventHandler.shutDown();
                }
                // Clearing the handler turns later addListener and removeListener calls into
                // no-ops.
                sSpeechMikeEventHandler = null;
                mSpeechMikeInvoker.disconnect();
                mSpeechMikeInvoker = null;
                sComMessageSender = null;
                setLoaded(false);
            } catch (JComException ex1) {
                DebugUtilities.printException("SpeechMikeController failed to disconnect from Com32Server.", ex1);
            }
        }
    }

    /**
     * @return the loaded
     */
    public static boolean isLoaded() {
        return sLoaded;
    }

    public static void addListener(SpeechMikeListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (sSpeechMikeEventHandler != null) {
            sSpeechMikeEventHandler.addListener(listener);
        }
    }

    public static void removeListener(SpeechMikeListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (sSpeechMikeEventHandler != null) {
            sSpeechMikeEventHandler.removeListener(listener);
        }
    }

    /**
     * Like every device call below, this returns without effect when not loaded, and any failure
     * inside the sender surfaces as SpeechMikeException.
     */
    public static void initialize() throws SpeechMikeException {
        speechMikeCall(new Callable() {
            @Override
            public Object call() throws Exception {
                mSpeechMikeInvoker.initialize(false);
                return null;
            }
        });
    }

    public static void activate() throws SpeechMikeException {
        speechMikeCall(new Callable() {
            @Override
            public Object call() throws Exception {
                mSpeechMikeInvoker.activate();
                return null;
            }
        });
    }

    public static void deinitialize() throws SpeechMikeException {
        speechMikeCall(new Callable() {
            @Override
            public Object call() throws Exception {
                mSpeechMikeInvoker.deinitialize();
                return null;
            }
        });
    }

    public static void deactivate() throws SpeechMikeException {
        speechMikeCall(new Callable() {
            @Override
            public Object call() throws Exception {
                mSpeechMikeInvoker.deactivate();
                return null;
            }
        });
    }

    public static int getNumberOfDevices() throws SpeechMikeException {
        // The count from the invoker passes back through speechMikeCall as an Object and is cast
        // back to Integer here.
        return (Integer) speechMikeCall(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return mSpeechMikeInvoker.getNumberOfDevices();
            }
        });
    }

    /**
     * deviceId, index, color and state go to the invoker unchanged; no range check is made here.
     */
    public static void setLed(final int deviceId, final int index, final SpeechMikeLedColor color, final SpeechMikeLedState state) throws SpeechMikeException {
        speechMikeCall(new Callable() {
            @Override
            public Object call() throws Exception {
                mSpeechMikeInvoker.setLed(deviceId, index, color, state);
                return null;
            }
        });
    }

    public static void displayState(final int deviceId, final SpeechMikeDisplayState state) throws SpeechMikeException {
        speechMikeCall(new Callable() {
            @Override
            public Object call() throws Exception {
                mSpeechMikeInvoker.setDisplayState(deviceId, state);
                return null;
            }
        });
    }

    /**
     * Keeps the sender's own loaded flag in step with sLoaded whenever a sender exists.
     */
    private static void setLoaded(boolean isLoaded) {
        sLoaded = isLoaded;
        if (sComMessageSender != null) {
            sComMessageSender.setLoaded(isLoaded);
        }
    }

    private static Object speechMikeCall(Callable function) throws SpeechMikeException {
        if (!sLoaded) {
            return null;
        }

        try {
            // Any Throwable, checked or not, becomes a SpeechMikeException with the original as
            // its cause, so callers handle one exception type.
            return sComMessageSender.execute(function);
        } catch (Throwable ex) {
            throw new SpeechMikeException("SpeechMike cannot communicate", ex);
        }
    }
}
