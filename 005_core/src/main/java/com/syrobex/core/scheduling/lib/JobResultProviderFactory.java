package com.syrobex.core.scheduling.lib;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Builds a result provider of type T over a job's future.
 */
public interface JobResultProviderFactory<T> {

    T newJobResultProvider(JobFuture future);

    /**
     * Marks the map of result provider classes to their factories.
     */
    @BindingAnnotation
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @interface JobResultProviderRegistry {
    }
}
