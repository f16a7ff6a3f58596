/*
 * Turns recorded logback events into human-readable YAML by registering a custom representer for
 * each class that can appear inside an event. The LoggingEvent representer builds an ordered map
 * from the event's argument array and the injected MDC. SnakeYAML then hands each nested value
 * (tag set, argument list, each argument, throwable, stack frame, packaging data) to the
 * representer registered for its class. Every nested representer keeps a reference to this outer
 * representer, so nested values recurse through the same registry.
 */
package com.syrobex.core.eventrecording.lib;

import ch.qos.logback.classic.spi.ClassPackagingData;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.classic.spi.StackTraceElementProxy;
import ch.qos.logback.classic.spi.ThrowableProxy;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Represent;
import org.yaml.snakeyaml.representer.Representer;

public class HumanReadableRepresenter extends Representer {
    /**
     * Keys written at the top level of each event's YAML mapping; the emitter arguments appear
     * under the "value" key.
     */
    public static final String TIME_FIELD_LABEL = "time";
    public static final String TAGS_FIELD_LABEL = "tags";
    public static final String ATTRIBUTES_FIELD_LABEL = "value";
    public static final String EVENT_ID_FIELD_LABEL = "logEntryId";
    public static final String CONTEXT_ID_FIELD_LABEL = "executionContextId";
    public static final String TE_ID_FIELD_LABEL = "traceableEntityId";
    public static final String THROWABLE_FIELD_LABEL = "throwable";
    public static final String CAUSE_FIELD = "cause";
    public static final String STACK_TRACE_FIELD = "stackTrace";
    /**
     * SimpleDateFormat pattern with millisecond precision and an RFC 822 zone offset (ZZZ).
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS ZZZ";

    @Inject
    HumanReadableRepresenter(EventRecordingMdc eventRecordingMdc) {
        super();
        // The representers map is keyed by exact runtime class, so subclasses such as LinkedList
        // or LinkedHashSet miss these entries and get SnakeYAML's default representation.
        representers.put(UUID.class, new RepresentAsString(this));
        representers.put(ArrayList.class, new RepresentList(this));
        representers.put(HashSet.class, new RepresentSet(this));
        representers.put(StackTraceElementProxy.class, new RepresentStackTraceElement(this));
        representers.put(ClassPackagingData.class, new RepresentClassPackagingData(this));
        // Only the event representer needs the MDC; it supplies the context and entity ids, which
        // the event does not carry.
        representers.put(LoggingEvent.class, new RepresentEventAsMap(this, eventRecordingMdc));
        representers.put(EventClass.class, new RepresentAsString(this));
        representers.put(EventTag.class, new RepresentEventTag(this));
        // Both argument kinds share one representer, which tells them apart by interface.
        representers.put(DomainValueImpl.class, new RepresentEmitterArgument(this));
        representers.put(NamedValueImpl.class, new RepresentEmitterArgument(this));
        representers.put(ThrowableProxy.class, new RepresentThrowableValue(this));
        representers.put(UnsafeRecordedObjectWrapper.class, new RepresentUnsafeRecordedObject(this));
    }

    /**
     * Renders as a literal block scalar ('|'), so line breaks in the rendered text survive. It is
     * registered for the wrapper class, so the cast requires the wrapper to be an
     * UnsafeRecordedObject.
     */
    private static class RepresentUnsafeRecordedObject implements Represent {
        private final HumanReadableRepresenter mRepresenter;

        private RepresentUnsafeRecordedObject(HumanReadableRepresenter representer) {
            mRepresenter = representer;
        }

        @Override
        public Node representData(Object o) {
            UnsafeRecordedObject unsafeRecordedObject = (UnsafeRecordedObject) o;
            return mRepresenter.representScalar(Tag.STR, unsafeRecordedObject.render(), '|');
        }
    }

    private static class RepresentThrowableValue implements Represent {
        private final HumanReadableRepresenter mRepresenter;

        private RepresentThrowableValue(HumanReadableRepresenter representer) {
            mRepresenter = representer;
        }

        @Override
        public Node representData(Object o) {
            IThrowableProxy throwableProxy = (IThrowableProxy) o;
            Map<String, Object> data = Maps.newLinkedHashMap();
            // The first key is the exception class name and its value is the message, e.g.
            // java.lang.IllegalStateException: bad state.
            data.put(throwableProxy.getClassName(), throwableProxy.getMessage());
            // The frame array becomes a sequence, and each frame goes through
            // RepresentStackTraceElement.
            data.put(STACK_TRACE_FIELD, throwableProxy.getStackTraceElementProxyArray());
            // A cause is added only when present, so the innermost exception has no cause key;
            // each cause nests one mapping deeper.
            if (throwableProxy.getCause() != null) {
                data.put(CAUSE_FIELD, throwableProxy.getCause());
            }
            return mRepresenter.representMapping(Tag.MAP, data, Boolean.FALSE);
        }
    }

    private static class RepresentStackTraceElement implements Represent {
        private final HumanReadableRepresenter mRepresenter;

        private RepresentStackTraceElement(HumanReadableRepresenter representer) {
            mRepresenter = representer;
        }

        @Override
        public Node representData(Object o) {
            StackTraceElementProxy stackTraceProxy = (StackTraceElementProxy) o;
            StackTraceElement ste = stackTraceProxy.getStackTraceElement();
            Map<String, Object> data = Maps.newLinkedHashMap();
            // The key joins class and method with a dot, e.g. com.example.Foo and run give
            // "com.example.Foo.run". The value is a three-element sequence: file name, line number
            // and packaging data.
            data.put(Joiner.on('.')
                            .join(ste.getClassName(), ste.getMethodName()),
                    new Object[] { ste.getFileName(), ste.getLineNumber(), stackTraceProxy.getClassPackagingData()});
            return mRepresenter.representMapping(Tag.MAP, data, Boolean.FALSE);
        }
    }

    private static class RepresentClassPackagingData implements Represent {
        private static final String VERSION_PREFIX = " v";
        private static final String UNKNOWN_JAR = "Unknown JAR";
        private final HumanReadableRepresenter mRepresenter;

        private RepresentClassPackagingData(HumanReadableRepresenter representer) {
            mRepresenter = representer;
        }

        @Override
        public Node representData(Object o) {
            ClassPackagingData pkgData = (ClassPackagingData) o;
            // Packaging data that logback could not pin down exactly prints as a fixed label
            // instead of a guessed location.
            if (!pkgData.isExact()) {
                return mRepresenter.representScalar(Tag.STR, UNKNOWN_JAR);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                // Location L and version V give "L vV".
                stringBuilder.append(pkgData.getCodeLocation()).append(VERSION_PREFIX).append(pkgData.getVersion());
                return mRepresenter.representScalar(Tag.STR, stringBuilder.toString());
            }
        }
    }

    private static class RepresentList implements Represent {
        private final HumanReadableRepresenter mRepresenter;

        private RepresentList(HumanReadableRepresenter representer) {
            mRepresenter = representer;
        }

        @Override
        public Node representData(Object o) {
            List<EmitterArgument<?>> list = (List<EmitterArgument<?>>) o;
            Map<Object, Object> data = Maps.newLinkedHashMap();
            // Transform list of arguments to map for pretty printout of attributes
            for (Object listEntry : list) {
                // Keys are 1-based positions, so arguments print as numbered entries, e.g. [a, b]
                // becomes {1: a, 2: b}. Each value then goes through its own representer.
                data.put(list.indexOf(listEntry) + 1, listEntry);
            }
            return mRepresenter.representMapping(Tag.MAP, data, Boolean.FALSE);
        }
    }

    private static class RepresentSet implements Represent {
        private final HumanReadableRepresenter mRepresenter;

        private RepresentSet(HumanReadableRepresenter representer) {
            mRepresenter = representer;
        }

        @Override
        public Node representData(Object o) {
            Set<EventTag> eventTags = (Set<EventTag>) o;
            List<String> tags = Lists.newArrayList();
            for (EventTag eventTag : eventTags) {
                // Tags are reduced to their toString form before output.
                tags.add(eventTag.toString());
            }
            // Boolean.TRUE selects flow style, so the tags print on one line, e.g. [info, x].
            return mRepresenter.representSequence(Tag.SEQ, tags, Boolean.TRUE);
        }
    }

    private static class RepresentEmitterArgument implements Represent {
        private final HumanReadableRepresenter mRepresenter;

        private RepresentEmitterArgument(HumanReadableRepresenter representer) {
            mRepresenter = representer;
        }

        @Override
        public Node representData(Object data) {
            EmitterArgument<?> emitterArgument = (EmitterArgument<?>) data;
            String name = getName(emitterArgument);
            Object value = emitterArgument.getValue();

            // An unsafe value becomes a block mapping from name to wrapper, so its rendered text
            // gets its own literal block rather than sitting inside a one-line sequence.
            if (value instanceof UnsafeRecordedObject) {
                Map<String, Object> map = Maps.newLinkedHashMap();
                UnsafeRecordedObject unsafeObject = (UnsafeRecordedObject) value;
                map.put(name, new UnsafeRecordedObjectWrapper(unsafeObject));
                return mRepresenter.representMapping(Tag.MAP, map, Boolean.FALSE);
            }

            // Every other value becomes a flow sequence that starts with the argument's name.
            List<Object> list = Lists.newArrayList();
            list.add(name);
            // A UnitValue yields [name, value, unit], e.g. name size, value 12, unit MB gives
            // [size, 12, MB]. The value stays an object so its own representer applies.
            if (value instanceof UnitValue) {
                // Maintain distinct units
                UnitValue<?> unitValue = (UnitValue<?>) value;
                list.add(unitValue.getValue());
                list.add(String.valueOf(unitValue.getUnit()));
            } else if (value instanceof TraceableEntity) {
                TraceableEntity te = (TraceableEntity) value;
                list.add(String.valueOf(te.getId()));
                list.add(String.valueOf(te.getClassId()));
            } else {
                // String.valueOf turns a null value into the text "null" instead of failing.
                list.add(String.valueOf(value));
            }
            return mRepresenter.representSequence(Tag.SEQ, list, Boolean.TRUE);
        }

        /**
         * An argument that is not a NamedValue must be a DomainValue, or the cast throws
         * ClassCastException. The domain is stringified, so an enum domain prints as its constant
         * name.
         */
        private static String getName(EmitterArgument<?> emitterArgument) {
            if (emitterArgument instanceof NamedValue) {
                return ((NamedValue<?>) emitterArgument).getName();
            } else {
                return String.valueOf(((DomainValue<?>) emitterArgument).getDomain());
            }
        }
    }

    private static class RepresentEventTag implements Represent {
        private final HumanReadableRepresenter mRepresenter;

        private RepresentEventTag(HumanReadableRepresenter representer) {
            mRepresenter = representer;
        }

        @Override
        public Node representData(Object data) {
            return mRepresenter.representScalar(Tag.SEQ, data.toString());
        }
    }

    private static class RepresentEventAsMap implements Represent {

        /**
         * Each representer instance owns its own formatter.
         */
        private final SimpleDateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT);
        private final HumanReadableRepresenter mRepresenter;
        private final EventRecordingMdc mMdc;

        private RepresentEventAsMap(HumanReadableRepresenter representer, EventRecordingMdc mdc) {
            mRepresenter = representer;
            mMdc = mdc;
        }

        @Override
        public Node representData(Object data) {
            ILoggingEvent event = (ILoggingEvent) data;
            // A LinkedHashMap keeps the output order: time, tags, event class, value, logEntryId,
            // executionContextId, traceableEntityId, then throwable if present.
            Map<String, Object> data1 = Maps.newLinkedHashMap();
            data1.put(TIME_FIELD_LABEL, mDateFormat.format(event.getTimeStamp()));
            // These helpers assume the argument array was built by
            // LoggingEventArgumentHelper.prepareEvent; any other layout fails with a cast or index
            // exception.
            data1.put(TAGS_FIELD_LABEL, LoggingEventArgumentHelper.getTags(event));
            // The event class's string form is the key and the formatted message its value, so
            // each entry reads as "eventClass: message".
            data1.put(String.valueOf(LoggingEventArgumentHelper.getEventClass(event)), event.getMessage());
            data1.put(ATTRIBUTES_FIELD_LABEL, LoggingEventArgumentHelper.getEmitterArguments(event));
            data1.put(EVENT_ID_FIELD_LABEL, LoggingEventArgumentHelper.getEventId(event));
            // Read from the injected MDC when the event is dumped, not from the event itself. The
            // execution context must be set here, unlike the traceable entity.
            data1.put(CONTEXT_ID_FIELD_LABEL, mMdc.getExecutionContext().getId());
            // The key is always written, holding null when no traceable entity is set.
            data1.put(TE_ID_FIELD_LABEL,
                    mMdc.getTraceableEntity() == null ? null : mMdc.getTraceableEntity().getId());
            // The throwable key is added only for events that carry an exception.
            if (event.getThrowableProxy() != null) {
                data1.put(THROWABLE_FIELD_LABEL, event.getThrowableProxy());
            }
            return mRepresenter.representMapping(Tag.MAP, data1, Boolean.FALSE);
        }
    }

    private static class RepresentAsString implements Represent {
        private final HumanReadableRepresenter mRepresenter;

        private RepresentAsString(HumanReadableRepresenter representer) {
            mRepresenter = representer;
        }

        @Override
        public Node representData(Object data) {
            // Used for UUID and EventClass, which print as a plain string from toString.
            return mRepresenter.representScalar(Tag.STR, data.toString());
        }
    }
}
