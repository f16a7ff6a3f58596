/*
 * Writes structured log events through a logback logger. Each public event or level call builds an
 * argument array with LoggingEventArgumentHelper.prepareEvent from a fixed semantic uid, an event
 * class, the tag set for its level and the arguments made by the argument factory. It then hands
 * that array to log, which asks the LogEventPolicy whether to write it. Per-thread state
 * (execution context, traceable entity) and the process-wide application context are read from the
 * shared EventRecordingMdc. Tag sets are fixed at construction, and tag returns a new recorder
 * rather than changing this one.
 */
package com.syrobex.core.eventrecording.lib;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import org.slf4j.spi.LocationAwareLogger;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadFactory;

public class EventRecorderImpl implements EventRecorder {

    private final EventRecordingMdc mEventRecordingMdc;
    private final EmitterArgumentFactory mArgumentFactory;
    private final TraceableEntityFactory mTraceableEntityFactory;
    private final Logger mLogger;
    /**
     * Base tags with every NarrativeType constant removed and NarrativeType.info added; used for
     * every info-level event, including the lifecycle and entity events.
     */
    private final Set<EventTag> mInfoTags;
    /**
     * Like mInfoTags but with NarrativeType.warn, and with every InfoGranularity constant also
     * removed, so granularity tags reach only info events.
     */
    private final Set<EventTag> mWarnTags;
    /**
     * Same rule as mWarnTags, with NarrativeType.error as the narrative type.
     */
    private final Set<EventTag> mErrorTags;
    /**
     * Consulted by log before each event is written; never null, since the constructor checks it.
     */
    private final LogEventPolicy mPolicy;

    /**
     * Guice assisted constructor: the caller of the factory supplies the recorder class and
     * injection supplies the rest. The logger is looked up by that class. No base tags are passed,
     * so the varargs array is empty rather than null.
     */
    @AssistedInject
    EventRecorderImpl(final EventRecordingMdc eventRecordingMdc,
                      final EmitterArgumentFactory argumentFactory,
                      final TraceableEntityFactory traceableEntityFactory,
                      final LoggerContext loggerContext,
                      final LogEventPolicy policy,
                      @Assisted final Class<?> recorderClass) {
        this(eventRecordingMdc, argumentFactory, traceableEntityFactory, loggerContext.getLogger(recorderClass),
                policy);
    }

    private EventRecorderImpl(final EventRecordingMdc eventRecordingMdc,
                              final EmitterArgumentFactory argumentFactory,
                              final TraceableEntityFactory traceableEntityFactory,
                              final Logger logger,
                              final LogEventPolicy policy,
                              final EventTag... baseTags) {
        mEventRecordingMdc = eventRecordingMdc;
        mArgumentFactory = argumentFactory;
        mTraceableEntityFactory = traceableEntityFactory;
        mLogger = logger;
        // Each getTags call builds a fresh set, so the three fields never share a set and
        // removeInfoGranularity can change its argument in place.
        mInfoTags = getTags(NarrativeType.info, baseTags);
        mWarnTags = removeInfoGranularity(getTags(NarrativeType.warn, baseTags));
        mErrorTags = removeInfoGranularity(getTags(NarrativeType.error, baseTags));
        mPolicy = Preconditions.checkNotNull(policy);
    }

    @Override
    public EventRecorder tag(final EventTag... tags) {
        return new EventRecorderImpl(mEventRecordingMdc, mArgumentFactory, mTraceableEntityFactory, mLogger,
                mPolicy, tags);
    }

    @Override
    public TraceableEntity serviceNewTraceableEntity(final UUID classId) {
        final TraceableEntity traceableEntity = mTraceableEntityFactory.create(classId);
        serviceTraceableEntity(EventClass.serviceNewTraceableEntity, traceableEntity, "7f09afd0-52f9-42d6-acc5-4d0b1ee2463b",
                "This execution context now services new traceable entity {1}");
        return traceableEntity;
    }

    @Override
    public void serviceTraceableEntity(final TraceableEntity traceableEntity) {
        serviceTraceableEntity(EventClass.serviceTraceableEntity, traceableEntity, "17704edd-823c-479c-8b3c-8a2248ee2e58",
                "This execution context now services existing traceable entity {1}");
    }

    /**
     * Shared body of both service events. The entity is logged as argument {1} under the info tags
     * before it is registered in the MDC, so the event is written even when registration then
     * fails.
     */
    private void serviceTraceableEntity(final EventClass serviceEvent, final TraceableEntity traceableEntity, final String semanticUid, final String narrative) {
        info(narrative,
                LoggingEventArgumentHelper.prepareEvent(semanticUid, serviceEvent, mInfoTags,
                        newEntityArgument(traceableEntity)),
                null);
        mEventRecordingMdc.registerTraceableEntity(traceableEntity);
    }

    @Override
    public void abandonTraceableEntity() {
        // Removes this thread's entity and logs only when one was registered. With none registered
        // the call is a silent no-op. Afterwards the thread may register a new entity.
        final TraceableEntity traceableEntity = mEventRecordingMdc.removeTraceableEntity();
        if (traceableEntity != null) {
            info("This execution context abandons traceable entity {1}",
                    LoggingEventArgumentHelper.prepareEvent("9e35060a-8790-42fb-b0e8-70ce73718339", EventClass.abandonTraceableEntity, mInfoTags,
                            newEntityArgument(traceableEntity)),
                    null);
        }
    }

    @Override
    public void emitExecutionContextStart() {
        // The application context is process-wide and may not be set yet. Without it the event
        // carries only thread name, thread id and pid ({1} to {3}); with it, four application and
        // host values follow ({4} to {7}).
        if (mEventRecordingMdc.getApplicationContext() == null) {
            info("Thread {1} started (id {2}, pid {3})",
                    prepareWithExecutionContext("ef587c25-99d8-4cdf-979d-54e8c0e344aa", EventClass.emitExecutionContextStart), null);
        } else {
            info("Thread {1} started (id {2}, pid {3}). This thread belongs to application {4} (id {5}, running id {6}) on host {7}",
                    prepareWithApplicationContext("4b117e3a-ab89-4322-8a55-78d11e9f7034", EventClass.emitExecutionContextStart), null);
        }
    }

    @Override
    public void emitExecutionContextEnd() {
        // Same choice as emitExecutionContextStart, with its own semantic uids for the stopping
        // event.
        if (mEventRecordingMdc.getApplicationContext() == null) {
            info("Thread {1} is stopping (id {2}, pid {3})",
                    prepareWithExecutionContext("5bfc4695-d342-4804-94dd-c5468d9c597d", EventClass.emitExecutionContextEnd), null);
        } else {
            info("Thread {1} is stopping (id {2}, pid {3}). This thread belongs to application {4} (id {5}, running id {6}) on host {7}",
                    prepareWithApplicationContext("43ead79a-90e7-4766-8cfe-68c52c3eb56c", EventClass.emitExecutionContextEnd), null);
        }
    }

    @Override
    public ThreadFactory wrapWithExecutionContextEmission(final ThreadFactory threadFactory) {
        // Fails when the factory is wrapped rather than when the first thread is created.
        Preconditions.checkNotNull(threadFactory);
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                // The start and end events are emitted inside run, on the new thread. This way the
                // MDC's thread-local execution context is created for that thread, not for the
                // thread calling newThread.
                final Runnable wrapped = new Runnable() {
                    @Override
                    public void run() {
                        emitExecutionContextStart();
                        try {
                            r.run();
                        } finally {
                            emitExecutionContextEnd();
                        }
                    }
                };
                // Thread creation, naming and other settings stay with the wrapped factory; only
                // the runnable is replaced.
                return threadFactory.newThread(wrapped);
            }
        };
    }

    @Override
    public void emitApplicationStart() {
        // Requires setApplicationContext on the MDC first, because with no application context the
        // getters below throw NullPointerException. Host name and host UUID fill {5} and {6}.
        final ApplicationContext applicationContext = mEventRecordingMdc.getApplicationContext();

        info("Application {1} (id {2}, running id {3}, pid {4}) started on host {5}-{6}",
                LoggingEventArgumentHelper.prepareEvent("66a38381-4615-486e-9ec2-a0a35f88e044", EventClass.emitApplicationStart, mInfoTags,
                        newArgument(InfrastructureDomain.applicationName, applicationContext.getApplicationName()),
                        newArgument(InfrastructureDomain.applicationUuid, applicationContext.getApplicationId()),
                        newArgument(InfrastructureDomain.applicationRunningUuid, applicationContext.getApplicationRunningId()),
                        newArgument(InfrastructureDomain.pid, Integer.valueOf(mEventRecordingMdc.getExecutionContext().getPid())),
                        newArgument(InfrastructureDomain.hostname, applicationContext.getHostname()),
                        newArgument(InfrastructureDomain.hostUuid, applicationContext.getHostUuid())),
                null);
    }

    @Override
    public void emitApplicationStop() {
        // Same arguments and the same precondition as emitApplicationStart.
        final ApplicationContext applicationContext = mEventRecordingMdc.getApplicationContext();

        info("Application {1} (id {2}, running id {3}, pid {4}) on host {5}-{6} is stopping",
                LoggingEventArgumentHelper.prepareEvent("c066c3d7-4e3a-4c89-a139-1cc3841c865b", EventClass.emitApplicationStop, mInfoTags,
                        newArgument(InfrastructureDomain.applicationName, applicationContext.getApplicationName()),
                        newArgument(InfrastructureDomain.applicationUuid, applicationContext.getApplicationId()),
                        newArgument(InfrastructureDomain.applicationRunningUuid, applicationContext.getApplicationRunningId()),
                        newArgument(InfrastructureDomain.pid, Integer.valueOf(mEventRecordingMdc.getExecutionContext().getPid())),
                        newArgument(InfrastructureDomain.hostname, applicationContext.getHostname()),
                        newArgument(InfrastructureDomain.hostUuid, applicationContext.getHostUuid())),
                null);
    }

    @Override
    public void emitRemoteCommandCreation(final RemoteEntity commandIdentifier) {
        // Requires a traceable entity registered on this thread, or the next line throws
        // NullPointerException. The command is added to the entity before the event goes to the
        // policy, so it is recorded even if the event is dropped.
        final TraceableEntity traceableEntity = mEventRecordingMdc.getTraceableEntity();
        traceableEntity.addCreatedRemoteCommand(commandIdentifier);
        info("Remote command {1} will now be tracked by traceable entity {2}",
                LoggingEventArgumentHelper.prepareEvent("97d93292-24a0-4dd2-8688-fcf918a166b4", EventClass.emitRemoteCommandCreate, mInfoTags,
                        newEntityArgument(traceableEntity),
                        newArgument(InfrastructureDomain.remoteCommandId, commandIdentifier)),
                null);
    }

    @Override
    public void serviceRemoteCommand(final RemoteEntity commandIdentifier) {
        // Same precondition and order as emitRemoteCommandCreation, but adds the command as
        // serviced.
        final TraceableEntity traceableEntity = mEventRecordingMdc.getTraceableEntity();
        traceableEntity.addServicedRemoteCommand(commandIdentifier);
        info("Traceable entity {1} is now servicing remote command {2}",
                LoggingEventArgumentHelper.prepareEvent("66c804ed-8eda-42e1-b277-6762e3335a24", EventClass.emitRemoteCommandService, mInfoTags,
                        newEntityArgument(traceableEntity),
                        newArgument(InfrastructureDomain.remoteCommandId, commandIdentifier)),
                null);
    }

    /**
     * The public level methods differ only in level, tag set and whether a throwable is passed on.
     * All of them use EventClass.narrative and pass the caller's semantic uid and arguments to
     * prepareEvent unchanged.
     */
    @Override
    public void error(String semanticUid, String narrative, EmitterArgument<?>... arguments) {
        error(narrative, LoggingEventArgumentHelper.prepareEvent(semanticUid, EventClass.narrative, mErrorTags, arguments), null);
    }

    @Override
    public void error(String semanticUid, Throwable exception, String narrative, EmitterArgument<?>... arguments) {
        error(narrative, LoggingEventArgumentHelper.prepareEvent(semanticUid, EventClass.narrative, mErrorTags, arguments), exception);
    }

    @Override
    public void info(final String semanticUid, final String narrative, final EmitterArgument<?>... arguments) {
        info(narrative, LoggingEventArgumentHelper.prepareEvent(semanticUid, EventClass.narrative, mInfoTags, arguments), null);
    }

    @Override
    public void info(String semanticUid, Throwable exception, String narrative, EmitterArgument<?>... arguments) {
        info(narrative, LoggingEventArgumentHelper.prepareEvent(semanticUid, EventClass.narrative, mInfoTags, arguments), exception);
    }

    @Override
    public void warn(final String semanticUid, final String narrative, final EmitterArgument<?>... arguments) {
        warn(narrative, LoggingEventArgumentHelper.prepareEvent(semanticUid, EventClass.narrative, mWarnTags, arguments), null);
    }

    @Override
    public void warn(String semanticUid, Throwable exception, String narrative, EmitterArgument<?>... arguments) {
        warn(narrative, LoggingEventArgumentHelper.prepareEvent(semanticUid, EventClass.narrative, mWarnTags, arguments), exception);
    }

    /**
     * Each newArgument overload hands its parameters unchanged to the matching overload of the
     * shared EmitterArgumentFactory.
     */
    @Override
    public <T> DomainValue<T> newArgument(final EventRecordingDomain domain, final T value) {
        return mArgumentFactory.newArgument(domain, value);
    }

    @Override
    public <T> NamedValue<T> newArgument(final String name, final T value) {
        return mArgumentFactory.newArgument(name, value);
    }

    @Override
    public <T extends Enum<T>> NamedValue<UnitValue<T>> newArgument(final String name, final long value, final T unit) {
        return mArgumentFactory.newArgument(name, value, unit);
    }

    @Override
    public NamedValue<Integer> newArgument(final String name, final int value) {
        return mArgumentFactory.newArgument(name, value);
    }

    @Override
    public NamedValue<Long> newArgument(final String name, final long value) {
        return mArgumentFactory.newArgument(name, value);
    }

    @Override
    public NamedValue<Boolean> newArgument(final String name, final boolean value) {
        return mArgumentFactory.newArgument(name, value);
    }

    @Override
    public NamedValue<Float> newArgument(final String name, final float value) {
        return mArgumentFactory.newArgument(name, value);
    }

    @Override
    public NamedValue<Double> newArgument(final String name, final double value) {
        return mArgumentFactory.newArgument(name, value);
    }

    @Override
    public DomainValue<Integer> newArgument(final EventRecordingDomain domain, final int value) {
        return mArgumentFactory.newArgument(domain, value);
    }

    @Override
    public DomainValue<Long> newArgument(final EventRecordingDomain domain, final long value) {
        return mArgumentFactory.newArgument(domain, value);
    }

    @Override
    public DomainValue<Boolean> newArgument(final EventRecordingDomain domain, final boolean value) {
        return mArgumentFactory.newArgument(domain, value);
    }

    @Override
    public DomainValue<Float> newArgument(final EventRecordingDomain domain, final float value) {
        return mArgumentFactory.newArgument(domain, value);
    }

    @Override
    public DomainValue<Double> newArgument(final EventRecordingDomain domain, final double value) {
        return mArgumentFactory.newArgument(domain, value);
    }

    @Override
    public <T extends Enum<T>> DomainValue<UnitValue<T>> newArgument(EventRecordingDomain domain, long value, T unit) {
        return mArgumentFactory.newArgument(domain, value, unit);
    }

    /**
     * Private overloads take the argument array that has already been prepared, and map each level
     * to its SLF4J LocationAwareLogger constant for log.
     */
    private void info(final String narrative, final Object[] arguments, final Throwable t) {
        log(LocationAwareLogger.INFO_INT, narrative, arguments, t);
    }

    private void warn(final String narrative, final Object[] arguments, final Throwable t) {
        log(LocationAwareLogger.WARN_INT, narrative, arguments, t);
    }

    private void error(final String narrative, final Object[] arguments, final Throwable t) {
        log(LocationAwareLogger.ERROR_INT, narrative, arguments, t);
    }

    private void log(final int level, final String narrative, final Object[] eventArguments, final Throwable t) {
        // The policy sees the level, the whole prepared array and the MDC. An event it rejects is
        // dropped before it reaches logback.
        if (!mPolicy.evaluateOutputPolicy(level, eventArguments, mEventRecordingMdc)) {
            return;
        }
        // Calls logback's location-aware log with no marker, with the logger's own name as the
        // fully qualified caller class name and with the prepared array as message arguments; t
        // may be null.
        mLogger.log(null, mLogger.getName(), level, narrative, eventArguments, t);
    }

    /**
     * Every traceable entity argument uses the InfrastructureDomain.traceableEntity domain.
     */
    private DomainValue<TraceableEntity> newEntityArgument(final TraceableEntity traceableEntity) {
        return newArgument(InfrastructureDomain.traceableEntity, traceableEntity);
    }

    /**
     * Builds the seven arguments for thread events when an application context exists, in
     * placeholder order {1} to {7}. Despite its name, emitApplicationStart is passed as the event
     * class for both start and end events.
     */
    private Object[] prepareWithApplicationContext(final String semanticUid,
                                                   final EventClass emitApplicationStart) {
        final ExecutionContext executionContext = mEventRecordingMdc.getExecutionContext();
        final ApplicationContext applicationContext = mEventRecordingMdc.getApplicationContext();
        return LoggingEventArgumentHelper.prepareEvent(semanticUid, emitApplicationStart, mInfoTags,
                newArgument(InfrastructureDomain.threadName, executionContext.getThread().getName()),
                newArgument(InfrastructureDomain.threadId, Long.valueOf(executionContext.getThread().getId())),
                newArgument(InfrastructureDomain.pid, Integer.valueOf(executionContext.getPid())),
                newArgument(InfrastructureDomain.applicationName, applicationContext.getApplicationName()),
                newArgument(InfrastructureDomain.applicationUuid, applicationContext.getApplicationId()),
                newArgument(InfrastructureDomain.applicationRunningUuid, applicationContext.getApplicationRunningId()),
                newArgument(InfrastructureDomain.hostname, applicationContext.getHostname()));
    }

    /**
     * Three-argument variant used when no application context is set. The execution context is
     * read from the thread-local, so it describes the calling thread.
     */
    private Object[] prepareWithExecutionContext(final String semanticUid,
                                                 final EventClass eventClass) {
        final ExecutionContext executionContext = mEventRecordingMdc.getExecutionContext();
        return LoggingEventArgumentHelper.prepareEvent(semanticUid, eventClass, mInfoTags,
                newArgument(InfrastructureDomain.threadName, executionContext.getThread().getName()),
                newArgument(InfrastructureDomain.threadId, Long.valueOf(executionContext.getThread().getId())),
                newArgument(InfrastructureDomain.pid, Integer.valueOf(executionContext.getPid())));
    }

    private static Set<EventTag> removeInfoGranularity(final Set<EventTag> tags) {
        return removeAllEnums(tags, InfoGranularity.class);
    }

    /**
     * Changes and returns the given set, removing every constant of enumType. Callers pass only
     * sets built freshly by getTags.
     */
    private static <T extends Enum<T>> Set<EventTag> removeAllEnums(final Set<EventTag> tags, final Class<T> enumType) {
        tags.removeAll(EnumSet.allOf(enumType));
        return tags;
    }

    /**
     * A null array, reachable only through tag called with an explicit null, gives just the
     * narrative type. Otherwise duplicates collapse in the HashSet, any NarrativeType in the base
     * tags is dropped and the requested one is added, so each set holds exactly one NarrativeType.
     */
    private static Set<EventTag> getTags(NarrativeType narrativeType, EventTag[] baseTags) {
        if (baseTags == null) {
            // The cast sets the element type to EventTag so the set matches the return type.
            return Sets.newHashSet((EventTag) narrativeType);
        } else {
            final Set<EventTag> t = Sets.newHashSet(baseTags);
            removeAllEnums(t, NarrativeType.class);
            t.add(narrativeType);
            return t;
        }
    }
}
