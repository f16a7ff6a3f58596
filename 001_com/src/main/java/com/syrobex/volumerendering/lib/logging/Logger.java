package com.syrobex.volumerendering.lib.logging;

import com.syrobex.core.eventrecording.lib.EmitterArgument;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugEventRecorder;

/**
 * Logs the messages of the volume rendering code through an event recorder. Each parameter is
 * passed as an argument named after the message's key at the same position; parameters beyond the
 * keys are named by their position.
 */
public class Logger {

    private static volatile Logger sGlobalLogger;

    private final EventRecorder mRecorder;

    public Logger(EventRecorder recorder) {
        mRecorder = recorder;
    }

    public static Logger getGlobalLogger() {
        return sGlobalLogger;
    }

    public static void setGlobalLogger(Logger logger) {
        sGlobalLogger = logger;
    }

    public void log(String msgId, Message.MessageEnum message, Object... parameters) {
        log(msgId, message, null, parameters);
    }

    public void log(String msgId, Message.MessageEnum message, Throwable exception, Object... parameters) {
        Message msg = message.getMessage();
        String[] keys = msg.getKeys();
        EmitterArgument<?>[] arguments = new EmitterArgument<?>[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            String name = i < keys.length ? keys[i] : String.valueOf(i + 1);
            arguments[i] = mRecorder.newArgument(name, parameters[i]);
        }
        switch (msg.getType()) {
            case ERROR:
                mRecorder.error(msgId, exception, msg.getBody(), arguments);
                break;
            case ALWAYS:
                mRecorder.tag(DebugEventRecorder.PrintType.ALWAYS).info(msgId, exception, msg.getBody(), arguments);
                break;
            case WARNING:
                mRecorder.warn(msgId, exception, msg.getBody(), arguments);
                break;
            default:
                mRecorder.info(msgId, exception, msg.getBody(), arguments);
        }
    }
}
