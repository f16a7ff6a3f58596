package com.syrobex.core.eventrecording.lib;

import java.util.UUID;
import java.util.concurrent.ThreadFactory;

/**
 * Records structured events: narratives with arguments, tagged by level, and the life cycle of
 * applications, execution contexts, traceable entities and remote commands.
 */
public interface EventRecorder extends EmitterArgumentFactory {

	/** Returns a recorder whose events carry the given tags instead of this one's. */
	EventRecorder tag(EventTag... tags);

	TraceableEntity serviceNewTraceableEntity(UUID classId);

	void serviceTraceableEntity(TraceableEntity traceableEntity);

	void abandonTraceableEntity();

	void emitExecutionContextStart();

	void emitExecutionContextEnd();

	/**
	 * Wraps the factory so that each thread emits its execution context start and end around its
	 * work.
	 */
	default ThreadFactory wrapWithExecutionContextEmission(final ThreadFactory threadFactory) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(final Runnable r) {
				return threadFactory.newThread(new Runnable() {
					@Override
					public void run() {
						emitExecutionContextStart();
						try {
							r.run();
						} finally {
							emitExecutionContextEnd();
						}
					}
				});
			}
		};
	}

	void emitApplicationStart();

	void emitApplicationStop();

	void emitRemoteCommandCreation(RemoteEntity commandIdentifier);

	void serviceRemoteCommand(RemoteEntity commandIdentifier);

	void error(String semanticUid, String narrative, EmitterArgument<?>... arguments);

	void error(String semanticUid, Throwable exception, String narrative, EmitterArgument<?>... arguments);

	void info(String semanticUid, String narrative, EmitterArgument<?>... arguments);

	void info(String semanticUid, Throwable exception, String narrative, EmitterArgument<?>... arguments);

	void warn(String semanticUid, String narrative, EmitterArgument<?>... arguments);

	void warn(String semanticUid, Throwable exception, String narrative, EmitterArgument<?>... arguments);
}
