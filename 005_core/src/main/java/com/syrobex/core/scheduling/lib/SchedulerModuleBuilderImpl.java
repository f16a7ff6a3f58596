/*
 * Builds a Guice private module that creates and owns one Quartz scheduler per binding annotation,
 * configured from the builder's thread count, thread pool class and wait-for-jobs setting. The
 * setters change fields, and build copies them into finals captured by an anonymous PrivateModule,
 * then restores the defaults so the builder can be reused. Inside the module, newScheduler creates
 * the raw scheduler through StdSchedulerFactory with a TypeBasedJobFactory and two logging
 * listeners, then fetches it from SchedulerRepository by name. The unannotated Scheduler provider
 * registers a shutdown hook that closes that scheduler. Only Scheduler, AtlasShutdownHook and
 * JobSubmitter are exposed, each under the caller's annotation.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.inject.BindingAnnotation;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.PrivateModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.syrobex.common.utilities.lib.AtlasShutdownHook;
import com.syrobex.common.utilities.lib.AtlasShutdownHookHelper;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerListener;
import org.quartz.Trigger;
import org.quartz.impl.SchedulerRepository;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.EverythingMatcher;
import org.quartz.listeners.JobListenerSupport;
import org.quartz.listeners.SchedulerListenerSupport;
import org.quartz.simpl.SimpleThreadPool;
import org.quartz.spi.JobFactory;

class SchedulerModuleBuilderImpl implements SchedulerModuleBuilder {

	/**
	 * Turns array values into lists so that logged job data maps show the elements instead of the
	 * array's identity string; null and non-array values pass through unchanged. Reflective Array
	 * access also handles primitive arrays by boxing each element, so an int[] of 1 and 2 logs as
	 * [1, 2].
	 */
	private static final Function<Object, Object> ARRAY_TO_LIST = new Function<Object, Object>() {

		@Override
		public Object apply(Object value) {
			if (value == null) {
				return null;
			}

			if (!value.getClass().isArray()) {
				return value;
			}

			List<Object> result = Lists.newArrayList();
			for (int i = 0; i < Array.getLength(value); ++i) {
				result.add(Array.get(value, i));
			}
			return result;
		}
	};

	/**
	 * LISTENER_SUFFIX goes after the annotation's full name to name the job listener;
	 * SHUTDOWN_HOOK_SUFFIX goes after its simple name to name the hook thread, so an annotation
	 * Foo gives the thread name "Foo-SchedulerShutdown".
	 */
	private static final String LISTENER_SUFFIX = "_ExceptionLogger";
	private static final String SHUTDOWN_HOOK_SUFFIX = "-SchedulerShutdown";

	/**
	 * Builder state, read only when tryBuild takes its snapshot; mAnnotation stays null until
	 * annotatedWith is called, and the module uses it as both binding key and scheduler name.
	 */
	private Class<? extends Annotation> mAnnotation;
	private int mThreadCount;
	private boolean mWaitForJob;
	private String mThreadPoolClass;

	@Inject
	SchedulerModuleBuilderImpl() {
		// Starts from the defaults: one thread, no waiting for jobs on shutdown, and
		// SimpleThreadPool.
		reset();
	}

	@Override
	public SchedulerModuleBuilder annotatedWith(Class<? extends Annotation> annotation) {
		// Null is rejected here rather than later, when the module is configured.
		mAnnotation = Preconditions.checkNotNull(annotation);
		return this;
	}

	@Override
	public SchedulerModuleBuilder withMaxThreads(int threadCount) {
		// Zero or negative counts throw IllegalArgumentException, because the value becomes the
		// Quartz threadCount property.
		Preconditions.checkArgument(threadCount > 0);
		mThreadCount = threadCount;
		return this;
	}

	@Override
	public SchedulerModuleBuilder waitForJobs() {
		mWaitForJob = true;
		return this;
	}

	@Override
	public SchedulerModuleBuilder withConfig(CoreSchedulingStructures.SchedulerConfig config) {
		// Goes through withMaxThreads so config values get the same positive check; unlike
		// waitForJobs(), the config can also turn waiting back off.
		withMaxThreads(config.getNumWorkers());
		mWaitForJob = config.getWaitForJobs();
		return this;
	}

	@Override
	public Module build() {
		// The finally block resets even if tryBuild fails, so settings from one build never carry
		// into the next.
		try {
			return tryBuild();
		} finally {
			reset();
		}
	}

	private void reset() {
		mAnnotation = null;
		mThreadCount = 1;
		mWaitForJob = false;
		mThreadPoolClass = SimpleThreadPool.class.getName();
	}

	/**
	 * Copies the fields into finals, so later builder calls, including the reset in build, do not
	 * change a module that was already returned; unlike build, this does not reset the builder.
	 */
	public Module tryBuild() {
		final Class<? extends Annotation> annotation = mAnnotation;
		final int threadCount = mThreadCount;
		final boolean waitForJob = mWaitForJob;
		final String threadPoolClass = mThreadPoolClass;

		return new PrivateModule() {

			@Override
			@SuppressWarnings({ "PMD.ExcessiveMethodLength", "PMD.AccessorClassGeneration" })
			protected void configure() {
				// Links the annotated key to the private unannotated Scheduler binding, which
				// getScheduler provides; exposing only the annotated key lets several scheduler
				// modules coexist in one injector.
				bind(Scheduler.class).annotatedWith(annotation).to(Scheduler.class);
				expose(Scheduler.class).annotatedWith(annotation);

				bind(AtlasShutdownHook.class).annotatedWith(annotation).to(AtlasShutdownHook.class);
				expose(AtlasShutdownHook.class).annotatedWith(annotation);

				// JobSubmitterImpl resolves inside this private module, so it sees this module's
				// scheduler and notifier, not those of other scheduler modules.
				bind(JobSubmitter.class).annotatedWith(annotation).to(JobSubmitterImpl.class);
				expose(JobSubmitter.class).annotatedWith(annotation);
				// Kept private and singleton, so each scheduler module has its own notifier.
				bind(JobFutureNotifier.class).to(JobFutureNotifierImpl.class).in(Singleton.class);
			}

			// Singleton, so the scheduler is created once per module. createScheduler returns the
			// name under which StdSchedulerFactory registered the scheduler, and the lookup
			// fetches that same instance.
			@Provides
			@Singleton
			@InternalScheduler
			Scheduler newScheduler(@JobFactoryRegistry ConcurrentMap<Key<? extends Job>, JobFactory> factories,
					EventRecorderFactory recorderFactory) throws SchedulerException {
				JobFactory jobFactory = new TypeBasedJobFactory(factories);
				String name = createScheduler(jobFactory, recorderFactory);
				return SchedulerRepository.getInstance().lookup(name);
			}

			// The shutdown hook is registered here, and because this provider is a singleton it is
			// registered once, the first time the scheduler is requested.
			@Provides
			@Singleton
			Scheduler getScheduler(@InternalScheduler Scheduler implementation,
					AtlasShutdownHook sh, AtlasShutdownHookHelper helper) {
				helper.register(sh);
				return implementation;
			}

			// Not scoped, so every injection of AtlasShutdownHook, including the exposed annotated
			// key, builds a new hook with its own closer over the same scheduler.
			@Provides
			AtlasShutdownHook getShutdownHook(
					@InternalScheduler final Scheduler implementation,
					SchedulerCloserFactory closerFactory) {
				final SchedulerCloser closer = closerFactory.newCloser(implementation, waitForJob);
				final String threadName = annotation.getSimpleName() + SHUTDOWN_HOOK_SUFFIX;
				AtlasShutdownHook sh = new AtlasShutdownHook() {
					@Override
					public void run() {
						closer.close();
					}

					@Override
					public String getThreadName() {
						return threadName;
					}
				};
				return sh;
			}

			// Job-level logging; the recorder is created once per listener and shared by all
			// callbacks.
			private JobListener newJobLogger(final String schedulerName,
					EventRecorderFactory recorderFactory) {
				final EventRecorder eventRecorder = recorderFactory.newEventRecorder(
						SchedulerModuleBuilder.class);
				return new JobListenerSupport() {

					@Override
					public String getName() {
						return annotation.getName() + LISTENER_SUFFIX;
					}

					@Override
					public void jobToBeExecuted(@SuppressWarnings("PMD.ShortVariable") JobExecutionContext context) {
						JobDetail jobDetail = context.getJobDetail();
						JobDataMap dataMap = context.getMergedJobDataMap();
						// Reads the merged map, so the suppression flag may be set on either the
						// job or the trigger.
						if (suppressJobExecutionLogging(dataMap)) {
							return;
						}

						eventRecorder.tag(InfoGranularity.minutia).info(
								"c9e99503-54a6-4dfa-b23a-61c70219f9d9",
								"Job of class {1} with key {2} will be executed by scheduler {3}. Job data map is:\n{4}",
								eventRecorder.newArgument(InfrastructureDomain.className, jobDetail.getJobClass()),
								eventRecorder.newArgument(InfrastructureDomain.job, jobDetail.getKey()),
								eventRecorder.newArgument(InfrastructureDomain.scheduler, schedulerName),
								eventRecorder.newArgument("job data map", Maps.transformValues(dataMap, ARRAY_TO_LIST)));
					}

					// Vetoes are always logged; no suppression flag is checked.
					@Override
					public void jobExecutionVetoed(@SuppressWarnings("PMD.ShortVariable") JobExecutionContext context) {
						JobDetail jobDetail = context.getJobDetail();

						eventRecorder.tag(InfoGranularity.minutia).info(
								"145a7e40-1556-4988-b3e5-275c89ff2d1a",
								"Job of class {1} with key {2} was vetoed by scheduler {3}",
								eventRecorder.newArgument(InfrastructureDomain.className, jobDetail.getJobClass()),
								eventRecorder.newArgument(InfrastructureDomain.job, jobDetail.getKey()),
								eventRecorder.newArgument(InfrastructureDomain.scheduler, schedulerName));
					}

					@Override
					public final void jobWasExecuted(
							@SuppressWarnings("PMD.ShortVariable") JobExecutionContext context,
							JobExecutionException jobException) {
						JobDetail jobDetail = context.getJobDetail();
						// Failures are always logged as warnings, even when the job asks to
						// suppress execution logging; only successful runs honour that flag.
						if (jobException != null) {
							eventRecorder.warn("01c2c686-7294-4815-964c-4c3e0e581257", jobException,
									"Job of class {1} with key {2} has thrown an exception within scheduler {3}."
									+ " Total execution was {4} millis",
									eventRecorder.newArgument(InfrastructureDomain.className, jobDetail.getJobClass()),
									eventRecorder.newArgument(InfrastructureDomain.job, jobDetail.getKey()),
									eventRecorder.newArgument(InfrastructureDomain.scheduler, schedulerName),
									eventRecorder.newArgument(InfrastructureDomain.duration, context.getJobRunTime(), TimeUnit.MILLISECONDS));
						} else {
							if (suppressJobExecutionLogging(context.getMergedJobDataMap())) {
								return;
							}
							eventRecorder.tag(InfoGranularity.minutia).info(
									"f5393a9f-44b0-43f9-b408-153e4cf7d194",
									"Job of class {1} with key {2} has successfully completed within scheduler {3}."
									+ " Total execution was {4} millis",
									eventRecorder.newArgument(InfrastructureDomain.className, jobDetail.getJobClass()),
									eventRecorder.newArgument(InfrastructureDomain.job, jobDetail.getKey()),
									eventRecorder.newArgument(InfrastructureDomain.scheduler, schedulerName),
									eventRecorder.newArgument(InfrastructureDomain.duration, context.getJobRunTime(), TimeUnit.MILLISECONDS));
						}
					}

					// Logging is suppressed only when the key is present and its value is true; a
					// missing key means logging goes ahead.
					private boolean suppressJobExecutionLogging(JobDataMap dataMap) {
						String key = CommonDataMapKeys.SuppressJobExecutionLogging.getKey();
						return dataMap.containsKey(key)
								&& dataMap.getBooleanValue(key);
					}
				};
			}

			// Scheduler-level logging; it needs the scheduler itself so that jobScheduled can look
			// up the job behind a trigger.
			private SchedulerListener newSchedulerLogger(
					final Scheduler scheduler, final String schedulerName,
					EventRecorderFactory recorderFactory) {
				final EventRecorder eventRecorder = recorderFactory.newEventRecorder(
						SchedulerModuleBuilder.class);
				return new SchedulerListenerSupport() {

					@Override
					public void schedulerError(String msg, SchedulerException cause) {
						// The Quartz message is concatenated into the template text, while the
						// scheduler name stays a structured argument.
						eventRecorder.warn("a40b47ce-2909-4c0f-ae72-9e562892b15c", cause,
								"The following error was reported for scheduler {1}:\n" + msg,
								eventRecorder.newArgument(InfrastructureDomain.scheduler, schedulerName));
					}

					@Override
					public void jobAdded(JobDetail jobDetail) {
						// Checks only the job's own data map, since no trigger is involved in
						// adding a job.
						if (suppressJobSchedulingLogging(jobDetail.getJobDataMap())) {
							return;
						}

						eventRecorder.tag(InfoGranularity.minutia).info(
								"54ccb8cd-296a-4e96-a0e8-b8c9801b2dda",
								"Added job of class {1} with key {2} to scheduler {3}. Job details are:\n{4}",
								eventRecorder.newArgument(InfrastructureDomain.className, jobDetail.getJobClass()),
								eventRecorder.newArgument(InfrastructureDomain.job, jobDetail.getKey()),
								eventRecorder.newArgument(InfrastructureDomain.scheduler, schedulerName),
								eventRecorder.newArgument("job detail", jobDetail));
					}

					@Override
					public void jobScheduled(Trigger trigger) {
						// A flag on the trigger's map suppresses logging before any lookup;
						// otherwise the job detail is fetched so its map can be checked and its
						// class logged.
						if (suppressJobSchedulingLogging(trigger.getJobDataMap())) {
							return;
						}

						JobDetail jobDetail;
						try {
							jobDetail = scheduler.getJobDetail(trigger.getJobKey());
						} catch (SchedulerException e) {
							// If the lookup fails, a warning with the trigger details is logged
							// instead, and the job-level flag cannot be checked.
							eventRecorder.warn("5ae7370d-4ae1-43ea-8898-5fe52e06fe1e", e,
									"Scheduled trigger for job key {1} on scheduler {2}. Trigger details are:\n{3}." +
									"\nUnable to retrieve job detail for this trigger",
									eventRecorder.newArgument(InfrastructureDomain.job, trigger.getJobKey()),
									eventRecorder.newArgument(InfrastructureDomain.scheduler, schedulerName),
									eventRecorder.newArgument("trigger detail", trigger));
							return;
						}

						if (suppressJobSchedulingLogging(jobDetail.getJobDataMap())) {
							return;
						}

						eventRecorder.tag(InfoGranularity.minutia).info(
								"15d33f08-c642-45cf-8ab6-84a0a3f260f7",
								"Scheduled trigger for job of class {1} with key {2} on scheduler {3}. Trigger details are:\n{4}",
								eventRecorder.newArgument(InfrastructureDomain.className, jobDetail.getJobClass()),
								eventRecorder.newArgument(InfrastructureDomain.job, trigger.getJobKey()),
								eventRecorder.newArgument(InfrastructureDomain.scheduler, schedulerName),
								eventRecorder.newArgument("trigger detail", trigger));
					}

					private boolean suppressJobSchedulingLogging(JobDataMap dataMap) {
						String key = CommonDataMapKeys.SuppressJobSchedulingLogging.getKey();
						return dataMap.containsKey(key)
								&& dataMap.getBooleanValue(key);
					}
				};
			}

			// Builds properties, creates the scheduler, then sets the job factory and both
			// listeners before returning its name; the scheduler is not started here.
			private String createScheduler(JobFactory jobFactory,
					EventRecorderFactory recorderFactory) throws SchedulerException {
				Properties properties = buildProperties();
				StdSchedulerFactory stdSchedulerFactory = new StdSchedulerFactory(properties);
				Scheduler scheduler = stdSchedulerFactory.getScheduler();
				String schedulerName = scheduler.getSchedulerName();
				scheduler.setJobFactory(jobFactory);
				scheduler.getListenerManager().addJobListener(
						newJobLogger(schedulerName, recorderFactory),
						EverythingMatcher.allJobs());
				scheduler.getListenerManager().addSchedulerListener(
						newSchedulerLogger(scheduler, schedulerName, recorderFactory));
				return schedulerName;
			}

			private Properties buildProperties() {
				Properties properties = new Properties();
				// The instance name is the annotation's full name, the same name newScheduler uses
				// to look the scheduler up.
				properties.setProperty("org.quartz.scheduler.instanceName", annotation.getName());
				properties.setProperty("org.quartz.scheduler.skipUpdateCheck", String.valueOf(Boolean.TRUE));
				// The thread pool class and count come from the builder snapshot, for example
				// SimpleThreadPool with one thread by default.
				properties.setProperty("org.quartz.threadPool.class", threadPoolClass);
				properties.setProperty("org.quartz.threadPool.threadCount", String.valueOf(threadCount));
				// Both flags make Quartz interrupt running interruptible jobs at shutdown, whether
				// or not the closer waits; the job factory wraps every job it creates in
				// InterruptableJobWrapper.
				properties.setProperty(
						"org.quartz.scheduler.interruptJobsOnShutdown",
						String.valueOf(Boolean.TRUE));
				properties.setProperty(
						"org.quartz.scheduler.interruptJobsOnShutdownWithWait",
						String.valueOf(Boolean.TRUE));
				return properties;
			}
		};
	}

	/**
	 * Marks the raw scheduler from newScheduler so it is a separate key from the unannotated
	 * Scheduler, whose provider adds hook registration; Guice needs RUNTIME retention to read it.
	 */
	@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
	@Retention(RetentionPolicy.RUNTIME)
	@BindingAnnotation
	private @interface InternalScheduler {
	}
}
