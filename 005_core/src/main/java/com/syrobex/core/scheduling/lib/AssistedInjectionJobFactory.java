/*
 * Quartz JobFactory that finds, once at construction, the single method of the factory type
 * returning a Job. On each firing it builds that method's arguments from the job's or the
 * trigger's data map, according to each parameter's annotation, and invokes it reflectively on the
 * injected factory. A missing annotation, a missing key, an inaccessible method or an exception
 * from the factory all surface as a SchedulerException.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.spi.JobFactory;
import org.quartz.spi.TriggerFiredBundle;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates a job through its assisted-inject factory F each time its trigger fires. The factory
 * method is the one of F that returns a Job; each of its parameters is taken from the job's data
 * map under the key of its {@link QuartzJobBinder.JobMapKey}, or from the trigger's data map under
 * the key of its {@link QuartzJobBinder.TriggerMapKey}.
 */
class AssistedInjectionJobFactory<J extends Job, F> implements JobFactory {

    private final F mFactory;
    private final Method mFactoryMethod;

    @Inject
    AssistedInjectionJobFactory(F factory, Class<F> factoryClass) {
        mFactory = Preconditions.checkNotNull(factory);
        Method factoryMethod = null;
        // getMethods lists only public methods, inherited ones included.
        for (Method method : factoryClass.getMethods()) {
            if (Job.class.isAssignableFrom(method.getReturnType())) {
                // A second method whose return type is assignable to Job makes construction fail;
                // finding none fails just below, so exactly one is allowed.
                Preconditions.checkArgument(factoryMethod == null, "Factory %s has more than one job method",
                        factoryClass.getName());
                factoryMethod = method;
            }
        }
        mFactoryMethod = Preconditions.checkNotNull(factoryMethod, "Factory %s has no method returning a job",
                factoryClass.getName());
    }

    @Override
    public Job newJob(TriggerFiredBundle bundle, Scheduler scheduler) throws SchedulerException {
        Annotation[][] annotations = mFactoryMethod.getParameterAnnotations();
        Object[] arguments = new Object[annotations.length];
        // Parameter annotation arrays follow declaration order, so entry i supplies parameter i.
        for (int i = 0; i < annotations.length; i++) {
            arguments[i] = getArgument(bundle, annotations[i], i);
        }
        try {
            return (Job) mFactoryMethod.invoke(mFactory, arguments);
        } catch (IllegalAccessException e) {
            throw new SchedulerException("Unable to call factory method " + mFactoryMethod, e);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the factory's own exception becomes the cause.
            throw new SchedulerException("Factory method " + mFactoryMethod + " failed", e.getCause());
        }
    }

    private Object getArgument(TriggerFiredBundle bundle, Annotation[] annotations, int index)
            throws SchedulerException {
        // The first JobMapKey or TriggerMapKey found in the parameter's annotations decides which
        // data map supplies the value.
        for (Annotation annotation : annotations) {
            if (annotation instanceof QuartzJobBinder.JobMapKey) {
                return get(bundle.getJobDetail().getJobDataMap(), ((QuartzJobBinder.JobMapKey) annotation).value());
            }
            if (annotation instanceof QuartzJobBinder.TriggerMapKey) {
                return get(bundle.getTrigger().getJobDataMap(), ((QuartzJobBinder.TriggerMapKey) annotation).value());
            }
        }
        throw new SchedulerException("Parameter " + index + " of " + mFactoryMethod
                + " has neither a JobMapKey nor a TriggerMapKey");
    }

    private static Object get(JobDataMap map, String key) throws SchedulerException {
        // Checks containsKey rather than a null result, so a key mapped to null passes null
        // through while an absent key fails.
        if (!map.containsKey(key)) {
            throw new SchedulerException("The data map has no value for key '" + key + "'");
        }
        return map.get(key);
    }
}
