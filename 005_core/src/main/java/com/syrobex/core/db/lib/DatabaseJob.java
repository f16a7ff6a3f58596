/*
 * Contract for a scheduled database job: it can reschedule itself after a failed run and supplies
 * the connection context it works in.
 */
package com.syrobex.core.db.lib;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

public interface DatabaseJob {
    /**
     * Binding annotation that marks the injected database job info registry.
     */
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @BindingAnnotation
    @interface DatabaseJobInfoRegistry {
    }

    void reschedule(JobExecutionContext context, Exception exception) throws SchedulerException;

    ConnectionContext getConnectionContext();
}
