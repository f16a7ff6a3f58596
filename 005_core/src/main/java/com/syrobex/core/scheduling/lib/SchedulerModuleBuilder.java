package com.syrobex.core.scheduling.lib;

import com.google.inject.BindingAnnotation;
import com.google.inject.Module;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Builds the scheduler module, using pre-defined or default parameters.
 */
public interface SchedulerModuleBuilder {
    /**
     * Built from the class's toString, so the key begins with the word "interface" followed by the
     * qualified name.
     */
    String JOB_ANNOTATION_KEY = SchedulerModuleBuilder.class + ".jobClassAnnotation";

    SchedulerModuleBuilder withConfig(CoreSchedulingStructures.SchedulerConfig schedulerBindings);

    /**
     * Sets the annotation used for job classes during registration.
     */
    SchedulerModuleBuilder annotatedWith(Class<? extends Annotation> jobClassAnnotation);

    /**
     * Allow a specific number of job to be executed concurrently.
     */
    SchedulerModuleBuilder withMaxThreads(int maxThreads);

    /**
     * During shutdown, the scheduler will wait for all jobs to finish their execution.
     */
    SchedulerModuleBuilder waitForJobs();

    /**
     * Returns a module built from the options set so far on this builder.
     */
    Module build();

    /**
     * Binding annotation on the shared job-factory map that QuartzJobBinderImpl fills, keyed by
     * the job's Guice key.
     */
    @BindingAnnotation
    @Target(value = {ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    @interface JobFactoryRegistry {
    }
}
