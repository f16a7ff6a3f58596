/*
 * Assisted factory, built by Guice in BaseEventRecorderModule, returning EventRecorderImpl
 * instances.
 */
package com.syrobex.core.eventrecording.lib;

public interface EventRecorderFactory {
	EventRecorder newEventRecorder(Class<?> recordedClass);
}
