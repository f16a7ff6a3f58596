package com.syrobex.core.scheduling.lib;

import com.google.inject.Inject;
import com.google.inject.Provider;

import org.quartz.Job;
import org.quartz.Scheduler;
import org.quartz.spi.JobFactory;
import org.quartz.spi.TriggerFiredBundle;

/**
 * Creates a plain job through its Guice provider each time its trigger fires, so the job gets all
 * of its dependencies injected.
 */
class ProviderJobFactory<J extends Job> implements JobFactory {

    private final Provider<J> mProvider;

    @Inject
    ProviderJobFactory(Provider<J> provider) {
        mProvider = provider;
    }

    @Override
    public Job newJob(TriggerFiredBundle bundle, Scheduler scheduler) {
        return mProvider.get();
    }
}
