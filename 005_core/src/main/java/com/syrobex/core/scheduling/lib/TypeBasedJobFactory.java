/*
 * Creates Quartz jobs by delegating to per-job factories, found by a Guice Key built from the job
 * class plus an optional annotation stored in the job data map. Each job built this way is wrapped
 * in InterruptableJobWrapper. Any failure, including a missing factory, is rethrown as
 * JobInstantiationException carrying the bundle and scheduler.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.collect.Maps;
import com.google.inject.Key;

import java.lang.annotation.Annotation;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.spi.JobFactory;
import org.quartz.spi.TriggerFiredBundle;

final class TypeBasedJobFactory implements JobFactory {

	/**
	 * Holds the caller's map by reference, so factories registered after construction are still
	 * found.
	 */
	private final Map<Key<? extends Job>, JobFactory> mFactories;

	TypeBasedJobFactory(Map<Key<? extends Job>, JobFactory> factories) {
		mFactories = factories;
	}

	@Override
	public Job newJob(TriggerFiredBundle bundle, Scheduler scheduler) throws SchedulerException {
		Job job;
		// Catches Throwable so that errors from delegate factories also surface as
		// JobInstantiationException.
		try {
			job = tryNewJob(bundle, scheduler);
		} catch (Throwable t) {
			throw new JobInstantiationException(bundle, scheduler,
					"Unable to instantiate job of class '" + bundle.getJobDetail().getJobClass().getName() + "'",
					t);
		}
		return new InterruptableJobWrapper(job);
	}

	private Job tryNewJob(TriggerFiredBundle bundle, Scheduler scheduler) throws SchedulerException {
		JobDetail jobDetail = bundle.getJobDetail();
		JobFactory jobFactory = mFactories.get(getKey(jobDetail));
		if (jobFactory == null) {
			throw new SchedulerException("Unable to find a suitable factory to create job of type '"
					+ jobDetail.getJobClass().getName()
					+ "'. Is the factory bound later, or not bound at all ? + the factory map info: \n"
					+ getFactoryInfo(Maps.newHashMap(mFactories)));
		}
		return jobFactory.newJob(bundle, scheduler);
	}

	private static String getFactoryInfo(Map<Key<? extends Job>, JobFactory> factories) {
		StringBuilder factoryInfo = new StringBuilder();
		for (Map.Entry<Key<? extends Job>, JobFactory> entry : factories.entrySet()) {
			Key<? extends Job> key = entry.getKey();
			JobFactory factory = entry.getValue();
			factoryInfo.append("job type: (").append(key.getTypeLiteral().getRawType().getName());
			Annotation annotation = key.getAnnotation();
			// Keys without an annotation leave out that part, giving lines like "job type:
			// (com.x.MyJob) factory (...)".
			if (annotation != null) {
				factoryInfo.append(") annotation: (").append(annotation.annotationType().getName());
			}
			factoryInfo.append(") factory (").append(factory.toString()).append(")\n");
		}
		return factoryInfo.toString();
	}

	@SuppressWarnings("unchecked")
	private Key<? extends Job> getKey(JobDetail jobDetail) {
		Class<? extends Job> jobClass = jobDetail.getJobClass();
		// The stored value may be an Annotation instance or an annotation Class; any other value
		// fails the cast, and newJob reports that as an instantiation failure.
		Object annotation = jobDetail.getJobDataMap().get(SchedulerModuleBuilder.JOB_ANNOTATION_KEY);
		if (annotation == null) {
			return Key.get(jobClass);
		} else if (annotation instanceof Annotation) {
			return Key.get(jobClass, (Annotation) annotation);
		} else {
			return Key.get(jobClass, (Class<? extends Annotation>) annotation);
		}
	}

}
