/*
 * Guice wiring for event recording: binds Yaml to its provider, the logback layout to
 * RecordedEventLayout, and an assisted factory that builds an EventRecorderImpl per recorded
 * class. It also provides a single logback LoggerContext, reconfigured so root-logger output goes
 * through that layout to standard error.
 */
package com.syrobex.core.eventrecording.lib;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.ConsoleAppender;
import ch.qos.logback.core.LayoutBase;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

public class BaseEventRecorderModule extends AbstractModule {

	private static final String APPENDER_TARGET = "System.err";
	private static final String APPENDER_NAME = "console";

	@Override
	protected void configure() {
		bind(Yaml.class).toProvider(HumanReadableEntryProvider.class);
		bind(new TypeLiteral<LayoutBase<ILoggingEvent>>() {}).to(RecordedEventLayout.class);
		install(new FactoryModuleBuilder()
				.implement(EventRecorder.class, EventRecorderImpl.class)
				.build(EventRecorderFactory.class));
	}

	/**
	 * As a singleton, the reset and appender setup below run at most once per injector.
	 */
	@Provides
	@Singleton
	LoggerContext getLoggerContext(LayoutBase<ILoggingEvent> layout) {
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
		// reset drops previously configured appenders and levels, so the console appender added
		// below is the only one left on the root logger.
		context.reset();

		ConsoleAppender<ILoggingEvent> appender = new ConsoleAppender<ILoggingEvent>();
		appender.setContext(context);
		appender.setName(APPENDER_NAME);
		appender.setLayout(layout);
		appender.setTarget(APPENDER_TARGET);
		// Logback appenders ignore events until started, so this comes after the context, layout
		// and target are set.
		appender.start();

		Logger rootLogger = context.getLogger(Logger.ROOT_LOGGER_NAME);
		rootLogger.addAppender(appender);
		// With Level.ALL no event is dropped by level at the root.
		rootLogger.setLevel(Level.ALL);

		return context;
	}

}
