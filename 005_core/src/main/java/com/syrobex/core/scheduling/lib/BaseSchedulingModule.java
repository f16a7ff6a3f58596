/*
 * Guice module for scheduling. It installs assisted-inject factories for JobReschedulingHelper and
 * SchedulerCloser, and binds the module-builder and job-binder interfaces to their
 * implementations. It also provides two qualified singleton concurrent registries: one keyed by
 * job key, the other by result-provider class. A private graphing module installs it and provides
 * EventRecorderFactory as null.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.collect.MapMaker;
import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.syrobex.common.utilities.lib.GraphGenerator;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.util.concurrent.ConcurrentMap;

import org.quartz.Job;
import org.quartz.spi.JobFactory;

/**
 * A module that defines basic bindings for scheduling.
 * 
 */
public class BaseSchedulingModule extends AbstractModule {

    @Override
    protected void configure() {
        // JobReschedulingHelper is implemented by itself, so the factory builds the concrete class
        // directly with its assisted parameters.
        install(new FactoryModuleBuilder().implement(JobReschedulingHelper.class, JobReschedulingHelper.class)
                .build(JobReschedulingHelperFactory.class));
        install(new FactoryModuleBuilder().implement(SchedulerCloser.class, SchedulerCloserImpl.class).build(
                SchedulerCloserFactory.class));
        bind(SchedulerModuleBuilder.class).to(SchedulerModuleBuilderImpl.class);
        bind(QuartzJobBinder.class).to(QuartzJobBinderImpl.class);
    }

    @Provides
    @SchedulerModuleBuilder.JobFactoryRegistry
    @Singleton
    ConcurrentMap<Key<? extends Job>, JobFactory> getJobFactoryRegistry() {
        // Singleton scope gives every injection point of this qualified map one shared instance,
        // so factories registered in one place are visible wherever it is injected.
        return new MapMaker().concurrencyLevel(16).makeMap();
    }

    @Provides
    @JobResultProviderFactory.JobResultProviderRegistry
    @Singleton
    ConcurrentMap<Class<? extends JobResultProvider<?, ?>>, JobResultProviderFactory<?>> getJobResultProviderRegistry() {
        return new MapMaker().concurrencyLevel(16).makeMap();
    }

    @GraphGenerator
    private static Module forGraphing() {
        return new AbstractModule() {
            @Override
            protected void configure() {
                install(new BaseSchedulingModule());
            }

            @Provides
            EventRecorderFactory getRecorderFactory() {
                return null;
            }
        };
    }
}
