/*
 * A Quartz job that, each time it fires, asks the injected proxying handler to deal with requests
 * older than a fixed timeout. The timeout in seconds comes from a binding marked with the nested
 * annotation, so both values are set once at injection and reused on every run.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.BindingAnnotation;
import com.google.inject.Inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

public class MessageQueueMonitorJob implements Job{
    private final long mTimeoutInSeconds;
    private final ProxyingHandler mProxyingHander;

    @Inject
    public MessageQueueMonitorJob(@ProxyResponseTimeoutInSeconds final long timeoutInSeconds,
            final ProxyingHandler proxyingHander){
        this.mProxyingHander = Preconditions.checkNotNull(proxyingHander);
        this.mTimeoutInSeconds = timeoutInSeconds;
    }

    @Override
    public void execute(final JobExecutionContext context){
        // The job context is ignored, and every run passes the same timeout.
        mProxyingHander.handleExpiredRequests(mTimeoutInSeconds);
    }

    /**
     * Binds the time a request in the message queue will expire.
     */
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @BindingAnnotation
    public static @interface ProxyResponseTimeoutInSeconds {
    }
}
