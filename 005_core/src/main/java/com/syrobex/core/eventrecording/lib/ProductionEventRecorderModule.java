/*
 * Wires event recording for production. It binds the YAML dumper, the YAML layout and an
 * assisted-inject EventRecorder factory, and provides a singleton logback LoggerContext. The
 * provider discards any existing logback configuration and routes the root logger, at every level,
 * into one rolling file appender. That appender writes an active .log file in a per-run folder and
 * rolls it into hourly gzip archives, using a TimeBasedRollingPolicy whose triggering policy is
 * the injected SpaceRemainingAndTimeBasedRollingPolicy.
 */
package com.syrobex.core.eventrecording.lib;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.LayoutBase;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedFileNamingAndTriggeringPolicy;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.rolling.helper.CompressionMode;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.syrobex.common.utilities.lib.ResourceBundle;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder;
import com.syrobex.common.utilities.lib.SystemPropertiesHelper;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.common.utilities.lib.ThisApplicationName;

import java.io.File;
import java.util.UUID;

import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

public class ProductionEventRecorderModule extends AbstractModule {
    /**
     * %d{yyyy-MM-dd_HH} makes the roll period one hour, and the literal 0000 follows the hour. The
     * .gz ending is what makes logback choose GZIP compression, which the check before the return
     * enforces.
     */
    private static final String LOG_FILE_NAME_SUFFIX = "-%d{yyyy-MM-dd_HH}0000.log.gz";
    /**
     * Max history counts roll periods, so with hourly rolling, 240 keeps ten days of archives.
     */
    private static final int MAX_HISTORY_HOURS = 240;
    private static final String APPENDER_NAME = "file";

    @Override
    protected void configure() {
        bind(Yaml.class).toProvider(HumanReadableEntryProvider.class);
        bind(new TypeLiteral<LayoutBase<ILoggingEvent>>() {}).to(RecordedEventLayout.class);

        install(new FactoryModuleBuilder().implement(EventRecorder.class, EventRecorderImpl.class)
            .build(EventRecorderFactory.class));

        bind(SpaceRemainingAndTimeBasedRollingPolicy.class);
    }

    @Provides @Singleton
    LoggerContext getLogger(LayoutBase<ILoggingEvent> layout,
                            SpaceRemainingAndTimeBasedRollingPolicy spaceTimeRollingPolicy,
                            @ThisApplication UUID applicationUid,
                            @ThisApplicationName String applicationName,
                            @ResourceBundleBuilder.CommonResources ResourceBundle common,
                            SystemPropertiesHelper helper) {

        // Replace any existing configuration
        final LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Drops the appenders and levels left by logback's own startup configuration.
        loggerContext.reset();

        // Time-triggered rolling configuration
        TimeBasedFileNamingAndTriggeringPolicy<ILoggingEvent> timeTriggeringPolicy = spaceTimeRollingPolicy;

        // Time-based rolling configuration
        TimeBasedRollingPolicy<ILoggingEvent> timeBasedRollingPolicy = new TimeBasedRollingPolicy<>();
        timeBasedRollingPolicy.setFileNamePattern(
                generateFilename(common.getFolder(helper.getBaseLogFolder()).getAbsolutePath(),
                        applicationName, applicationUid, LOG_FILE_NAME_SUFFIX));
        timeBasedRollingPolicy.setMaxHistory(MAX_HISTORY_HOURS);
        timeBasedRollingPolicy.setContext(loggerContext);
        timeTriggeringPolicy.setTimeBasedRollingPolicy(timeBasedRollingPolicy);
        timeTriggeringPolicy.setContext(loggerContext);

        // Rolling appender configuration
        final RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<>();
        appender.setContext(loggerContext);
        // Prudent mode, which lets several processes share one file, is off.
        appender.setPrudent(false);
        appender.setName(APPENDER_NAME);
        appender.setLayout(layout);
        // Active file: base folder /logs, name app and run id U give /logs/app-U/app.log where the
        // separator is '/'.
        appender.setFile(generateFilename(common.getFolder(helper.getBaseLogFolder()).getAbsolutePath(),
                        applicationName, applicationUid, ".log"));
        timeBasedRollingPolicy.setParent(appender);
        // Attached before start() so the rolling policy uses this policy instead of creating a
        // default one.
        timeBasedRollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(timeTriggeringPolicy);
        appender.setRollingPolicy(timeBasedRollingPolicy);
        appender.setTriggeringPolicy(timeTriggeringPolicy);
        timeBasedRollingPolicy.start();
        appender.start();
        timeTriggeringPolicy.start();

        // Ensure that we are accepting log statements regardless of what logback tries to configure us with
        Logger rootLogger = loggerContext.getLogger(ch.qos.logback.classic.Logger.ROOT_LOGGER_NAME);
        rootLogger.addAppender(appender);
        rootLogger.setLevel(Level.ALL);

        // The compression mode is derived from the file name pattern during start(), so this fails
        // fast with IllegalArgumentException if the suffix no longer ends in .gz.
        Preconditions.checkArgument(timeBasedRollingPolicy.getCompressionMode().equals(CompressionMode.GZ),
                "Compression mode is expected to be GZIP but was %s", timeBasedRollingPolicy.getCompressionMode());
        return loggerContext;
    }

    /**
     * Builds filePath/applicationName-uid/applicationName+extension, so each run id gets its own
     * folder, shared by the active file and its archives.
     */
    private static String generateFilename(String filePath, String applicationName, UUID applicationRunningUid, String
            fileExtension) {
        StringBuilder fileName = new StringBuilder();
        fileName.append(applicationName)
                .append('-')
                .append(applicationRunningUid);
        return Joiner.on(File.separatorChar)
                .join(filePath, fileName, new Object[]{applicationName + fileExtension});
    }
}
