package com.syrobex.core.scheduling.lib;

import com.google.inject.Injector;
import com.google.inject.Module;
import com.syrobex.core.utilities.lib.BindingRegistrar;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.quartz.Job;

/**
 * A fluent interface for registering jobs and their injection. The job injector can be anywhere in the injected
 * object graph, so there's no real limitation to the kind of dependency a job can have.
 */
public interface QuartzJobBinder extends BindingRegistrar {
    /**
     * Specifies that <code>jobClass</code> is plain job that needs to be injected whenever it is scheduled for
     * execution. Check
     * {@link ProviderJobFactory} javadoc for how the <code>jobClass</code> will be injected.
     */
    QuartzJobBinder bind(Class<? extends Job> jobClass);

    /**
     * Specifies that <code>jobClass</code> with <code>bindingAnnotation</code> is plain job that needs to be
     * injected whenever it is scheduled for
     * execution. Check
     * {@link ProviderJobFactory} javadoc for how the <code>jobClass</code> will be injected.
     */
    QuartzJobBinder bindAnnotated(Class<? extends Job> jobClass,
        Class<? extends Annotation> bindingAnnotation);

    /**
     * Specifies that <code>jobClass</code> with <code>bindingAnnotation</code> is plain job that needs to be
     * injected whenever it is scheduled for
     * execution. Check
     * {@link ProviderJobFactory} javadoc for how the <code>jobClass</code> will be injected.
     */
    QuartzJobBinder bindAnnotated(Class<? extends Job> jobClass, Annotation bindingAnnotation);


    /**
     * Specifies that <code>jobClass</code> needs to be injected using
     * assisted injection with <code>jobFactory</code> whenever it is scheduled for execution.
     * Check {@link AssistedInjectionJobFactory} javadoc for how <code>jobClass</code> will be injected.
     */
    QuartzJobBinder bind(Class<? extends Job> jobClass, Class<?> jobFactory);

    /**
     * Specifies that <code>jobClass</code> with <code>bindingAnnotation</code> needs to be injected using
     * assisted injection with <code>jobFactory</code> whenever it is scheduled for execution.
     * Check {@link AssistedInjectionJobFactory} javadoc for how <code>jobClass</code> will be injected.
     */
    QuartzJobBinder bindAnnotated(Class<? extends Job> jobClass,
        Class<? extends Annotation> bindingAnnotation,
        Class<?> jobFactory);

    /**
     * Specifies that <code>jobClass</code> with <code>bindingAnnotation</code> needs to be injected using
     * assisted injection with <code>jobFactory</code> whenever it is scheduled for execution.
     * Check {@link AssistedInjectionJobFactory} javadoc for how <code>jobClass</code> will be injected.
     */
    QuartzJobBinder bindAnnotated(Class<? extends Job> jobClass,
        Annotation bindingAnnotation,
        Class<?> jobFactory);

    /**
     * Registers a {@link JobResultProvider}. A corresponding {@link JobResultProviderFactory} is bound for it so it
     * can be used.
     */
    QuartzJobBinder bindProvider(Class<? extends JobResultProvider<?, ?>> jobResultProvider);

    /**
     * Adds optional modules that are installed together with the job bindings.
     */
    QuartzJobBinder with(Module... modules);

    /**
     * Skips jobs and result providers that are already registered instead of failing on duplicates.
     */
    QuartzJobBinder ignoreDuplicateJobs();

    /**
     * Applies every binding collected so far and returns the injector that holds them; the
     * collected bindings are discarded afterwards, even on failure.
     */
    @Override
    Injector registerBindings(Injector injector);

    /**
     * Marks a parameter that names a trigger by its map key; an empty value is the default when
     * none is given.
     */
    @Retention(value = RetentionPolicy.RUNTIME)
    @Target(value = {ElementType.PARAMETER})
    public @interface TriggerMapKey {
        String value() default "";
    }

    /**
     * Marks a parameter that names a job by its map key; an empty value is the default when none
     * is given.
     */
    @Retention(value = RetentionPolicy.RUNTIME)
    @Target(value = {ElementType.PARAMETER})
    public @interface JobMapKey {
        String value() default "";
    }
}
