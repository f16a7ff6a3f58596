package com.syrobex.core.eventrecording.lib;

/**
 * The class of the event.  These should be concrete events within the "scope", so,
 * for example, scope "ACT" with an EventClass of "serviceCreate" would mean that
 * a call to the create() method in the service indicated the "ACT" AccessionId
 */
public enum EventClass {

	/**
	 * The constant names themselves are likely what gets recorded, so renaming one changes the
	 * recorded output.
	 */
	abandonTraceableEntity,			// When the current scope is no longer valid
	emitApplicationStart,			// When an application start is emitted
	emitApplicationStop,			// When an application stop is emitted
	emitExecutionContextStart,		// When an execution context start is emitted
	emitExecutionContextEnd,		// When an execution context is no longer valid
	emitRemoteCommandCreate,		// When a remote command is created and ready for queuing
	emitRemoteCommandService,		// When a remote command is about to be emitted
	/**
	 * Used for nested calls into the recorder, so it has to be told apart from a new scope.
	 */
	narrative,						// When a re-entrant call into the event recorder occurs for a direct narrative inclusion
	serviceNewTraceableEntity,		// When a new scope is being set into the current event recorder
	serviceTraceableEntity			// Used for a javascript entity
}
