/*
 * Turns event-recorder calls into formatted text lines and hands them to a DebugProxy, which by
 * default wraps a Debug. Tags given at construction fix one print type: info goes to the debug,
 * always or trace channel accordingly, while error and warn keep their own channels. Every message
 * is built by format, which renders arguments as strings, fills indexed MessageFormat placeholders
 * and appends the message id in angle brackets. The thread hooks log the current thread's name, id
 * and process id, so threads made by newThreadFactory report their own start and stop.
 */
package com.syrobex.lib.logging;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Sets;
import com.syrobex.core.eventrecording.lib.EmitterArgument;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventTag;
import com.syrobex.core.eventrecording.lib.InfoGranularity;

import java.lang.management.ManagementFactory;
import java.text.MessageFormat;
import java.util.Set;

public class DebugEventRecorder extends AbstractEventRecorder {

    private final DebugProxy mDebugProxy;
    private final PrintType mPrintType;

    /**
     * A null debug is replaced by a default Debug that writes to stdout, accepts all keys and
     * prints thread ids.
     */
    public DebugEventRecorder(Debug debug, EventTag... eventTags) {
        this(createDebugProxy(debug), eventTags);
    }

    public DebugEventRecorder(DebugProxy debugProxy, EventTag... eventTags) {
        mDebugProxy = Preconditions.checkNotNull(debugProxy);
        mPrintType = createPrintType(eventTags);
    }

    /**
     * Returns null when the proxy is anything other than an IdentityDebugProxy, since only that
     * type exposes its Debug.
     */
    public Debug getDebug() {
        Debug debug = null;
        if(mDebugProxy instanceof IdentityDebugProxy) {
            debug = ((IdentityDebugProxy)mDebugProxy).getDebug();
        }
        return debug;
    }

    /**
     * The new recorder shares the proxy, but its print type comes only from the given tags;
     * earlier tags are not carried over, so tag() with no tags yields trace-level info.
     */
    @Override
    public EventRecorder tag(EventTag... tags) {
        return new DebugEventRecorder(mDebugProxy, tags);
    }

    @Override
    public void info(String msgId, String format, EmitterArgument... args) {
        info(msgId, null, format, args);
    }

    @Override
    public void info(String msgId, Throwable e, String format, EmitterArgument... args) {
        String outString = format(msgId, format, args);
        info(outString, e);
    }

    @Override
    public void error(String msgId, String format, EmitterArgument... args) {
        error(msgId, null, format, args);
    }

    @Override
    public void error(String msgId, Throwable e, String format, EmitterArgument... args) {
        String outString = format(msgId, format, args);
        mDebugProxy.printError(outString, e);
    }

    @Override
    public void warn(String msgId, String format, EmitterArgument... args) {
        warn(msgId, null, format, args);
    }

    @Override
    public void warn(String msgId, Throwable e, String format, EmitterArgument... args) {
        String outString = format(msgId, format, args);
        mDebugProxy.printWarning(outString, e);
    }

    @Override
    public void emitExecutionContextStart() {
        info("3f66aee7-f880-4d9d-8fe0-bb88375bc411", "Thread {1} started (id {2}, pid {3})");
    }

    @Override
    public void emitExecutionContextEnd() {
        info("61928a0a-a854-4107-abd1-ba7283415a93", "Thread {1} is stopping (id {2}, pid {3})");
    }

    private static String format(String msgId, String format, EmitterArgument... args) {
        // Indexed arguments start from index 1 not 0.
        int index = 0;
        // Three arguments need four slots, with slot 0 left blank. For example "Thread {1} started
        // (id {2}, pid {3})" with main, 1 and 4242 gives "Thread main started (id 1, pid 4242)
        // <msgId>". Values are turned into strings first, a Class shows its simple name and null
        // shows NULL, so numbers appear without locale grouping.
        String[] stringArgs = new String[args.length+1];
        stringArgs[index++] = "";
        for(EmitterArgument argument : args) {
            Object value = argument.getValue();
            if(value instanceof Class) {
                value = ((Class<?>)value).getSimpleName();
            }
            stringArgs[index++] = (value == null) ? "NULL" : value.toString();
        }
        return MessageFormat.format(format, (Object[])stringArgs) + " <" + msgId + ">";
    }

    private void info(String msgId, String format) {
        String jvmName = ManagementFactory.getRuntimeMXBean().getName();
        // Takes the text before '@' in the runtime name, e.g. 4242 from "4242@host"; a name
        // without a numeric prefix makes parseInt throw NumberFormatException.
        int pid = Integer.parseInt(Splitter.on('@').split(jvmName).iterator().next());
        info(msgId, format,
                newArgument(Domain.THREAD_NAME.name(), Thread.currentThread().getName()),
                newArgument(Domain.THREAD_ID.name(), Thread.currentThread().getId()),
                newArgument(Domain.PID.name(), pid));
    }

    private void info(String outString, Throwable e) {
        switch(mPrintType) {
            case DEBUG:
                mDebugProxy.printDebug(outString, e);
                break;
            case ALWAYS:
                mDebugProxy.printAlways(outString, e);
                break;
            default:
                mDebugProxy.printTrace(outString, e);
        }
    }

    private static DebugProxy createDebugProxy(Debug debug) {
        if(debug == null) {
            debug = createDefaultDebug();
        }
        return new IdentityDebugProxy(debug);
    }

    private static Debug createDefaultDebug() {
        Debug debug = new Debug("Default DebugEventRecorder", "stdout", "ALL");
        debug.setPrintThreadId(true);
        return debug;
    }

    /**
     * Precedence is minutia, then ALWAYS, then DEBUG. Tags ALWAYS and DEBUG together give ALWAYS,
     * and no matching tag gives OTHER, which info sends to trace.
     */
    private static PrintType createPrintType(EventTag... eventTags) {
        Set<EventTag> tags = Sets.newHashSet(eventTags);
        PrintType result;
        if(tags.contains(InfoGranularity.minutia)) {
            result = PrintType.DEBUG;
        } else if(tags.contains(PrintType.ALWAYS)) {
            result = PrintType.ALWAYS;
        } else if(tags.contains(PrintType.DEBUG)) {
            result = PrintType.DEBUG;
        } else {
            result = PrintType.OTHER;
        }
        return result;
    }

    public enum PrintType implements EventTag {
        ALWAYS,
        DEBUG,
        OTHER;
    }

    public interface EventRecordingDomain {
    }

    enum Domain implements EventRecordingDomain {
        THREAD_NAME,
        THREAD_ID,
        PID;
    }
}
