/*
 * Fixes the layout of the four-slot argument array that carries an event through logback:
 * prepareEvent fills each slot at its index constant, and each getter reads one slot back. The
 * getters assume the array came from prepareEvent; any other array fails with a cast or index
 * exception.
 */
package com.syrobex.core.eventrecording.lib;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public class LoggingEventArgumentHelper {

    public static final int EVENT_CLASS_INDEX = 0;
    public static final int SEMANTIC_UID_INDEX = 1;
    public static final int EVENT_TAGS_INDEX = 2;
    public static final int EVENT_ARGS_INDEX = 3;

    public static Set<EventTag> getTags(ILoggingEvent event) {
        return (Set<EventTag>) event.getArgumentArray()[EVENT_TAGS_INDEX];
    }

    public static UUID getEventId(ILoggingEvent event) {
        return (UUID) event.getArgumentArray()[SEMANTIC_UID_INDEX];
    }

    public static EventClass getEventClass(ILoggingEvent event) {
        return (EventClass) event.getArgumentArray()[EVENT_CLASS_INDEX];
    }

    public static List<EmitterArgument<?>> getEmitterArguments(ILoggingEvent event) {
        // Copies the varargs array into an ArrayList, which HumanReadableRepresenter prints as a
        // numbered map.
        return Lists.newArrayList((EmitterArgument<?>[]) event.getArgumentArray()[EVENT_ARGS_INDEX]);
    }

    public static Object[] prepareEvent(String semanticUid, EventClass eventClass, Set<EventTag> tags, EmitterArgument<?>... args) {
        Object[] eventArgs = new Object[4];
        eventArgs[EVENT_CLASS_INDEX] = eventClass;
        // Throws IllegalArgumentException when semanticUid is not a valid UUID string.
        eventArgs[SEMANTIC_UID_INDEX] = UUID.fromString(semanticUid);
        eventArgs[EVENT_TAGS_INDEX] = tags;
        eventArgs[EVENT_ARGS_INDEX] = args;
        return eventArgs;
    }
}
