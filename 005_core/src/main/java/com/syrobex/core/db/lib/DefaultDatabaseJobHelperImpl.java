/*
 * Adapts database jobs of five kinds, told apart by which job interface they implement. getApis
 * reads a job class's generic type arguments to list the API types it needs, putting MessageBusApi
 * first for the messaging kinds. invoke then takes an array of API objects in that same order and
 * passes them to the job's typed execute method. wrap puts a job inside a wrapper of the same kind
 * whose execute opens a transaction before delegating and commits after it returns. isMessagingApi
 * and checkJobType answer membership questions over the same five kinds.
 */
package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;
import com.google.inject.TypeLiteral;
import com.google.inject.internal.MoreTypes;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusApi;

import java.lang.reflect.ParameterizedType;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

public class DefaultDatabaseJobHelperImpl implements DefaultDatabaseJobHelper
{
	/**
	 * Wrapper for a single-API job. It exposes the job with an Object result and a plain
	 * DatabaseApi parameter, so every such job has one signature, and it puts a transaction around
	 * execute. reschedule and getConnectionContext pass straight through to the wrapped job.
	 */
	private static final class SingleApiWrapper implements SingleApiJob<Object, DatabaseApi>
	{
		/**
		 * The job being adapted. Its type arguments are unknown here, which is why execute goes
		 * through the generic invoke helper.
		 */
		private final SingleApiJob<?, ?> mImplementation;

		private SingleApiWrapper(SingleApiJob<?, ?> implementation)
		{
			mImplementation = implementation;
		}

		@Override
		public void reschedule(JobExecutionContext aContext, Exception aCause) throws SchedulerException
		{
			mImplementation.reschedule(aContext, aCause);
		}

		@Override
		public Object execute(JobExecutionContext aContext, DatabaseApi aApi) throws Exception
		{
			// The transaction is named after the wrapped job's class rather than this wrapper's,
			// so the name identifies the actual job. commit runs only after execute returns
			// normally; if the job throws, commit is skipped and the exception propagates.
			aApi.beginTransaction(mImplementation.getClass().getSimpleName());
			Object result = invoke(mImplementation, aApi, aContext);
			aApi.commit();

			return result;
		}

		@Override
		public ConnectionContext getConnectionContext()
		{
			return mImplementation.getConnectionContext();
		}

		/**
		 * Captures the wildcard types of the stored job into the named variables T and D. This
		 * lets the plain DatabaseApi be cast to D and passed to execute, which would not compile
		 * with wildcards alone. The cast is erased, so an API of the wrong type fails with a
		 * ClassCastException only when the job's own typed execute is reached.
		 */
		@SuppressWarnings("unchecked")
		private <T, D extends DatabaseApi> Object invoke(SingleApiJob<T, D> aImplementation, DatabaseApi aApi,
			JobExecutionContext aContext) throws Exception
		{
			final D castedApi = (D)aApi;
			return aImplementation.execute(aContext, castedApi);
		}
	}

	/**
	 * Works like the single-API wrapper, but the job also receives the message bus. The
	 * transaction is begun and committed on the database API, while the bus is passed through
	 * untouched.
	 */
	private static final class SingleApiWithMessagingWrapper implements SingleApiJobWithMessaging<Object, DatabaseApi>
	{
		private final SingleApiJobWithMessaging<?, ?> mImplementation;

		private SingleApiWithMessagingWrapper(SingleApiJobWithMessaging<?, ?> implementation)
		{
			mImplementation = implementation;
		}

		@Override
		public void reschedule(JobExecutionContext aContext, Exception aCause) throws SchedulerException
		{
			mImplementation.reschedule(aContext, aCause);
		}

		@Override
		public Object execute(JobExecutionContext aContext, MessageBusApi aMessageBus, DatabaseApi aApi)
			throws Exception
		{
			aApi.beginTransaction(mImplementation.getClass().getSimpleName());
			Object result = invoke(mImplementation, aMessageBus, aApi, aContext);
			aApi.commit();

			return result;
		}

		@Override
		public ConnectionContext getConnectionContext()
		{
			return mImplementation.getConnectionContext();
		}

		@SuppressWarnings("unchecked")
		private <T, D extends DatabaseApi> Object invoke(
			SingleApiJobWithMessaging<T, D> aImplementation,
			MessageBusApi aMessageBus, DatabaseApi aApi, JobExecutionContext aContext) throws Exception
		{
			final D castedApi = (D)aApi;
			return aImplementation.execute(aContext, aMessageBus, castedApi);
		}
	}

	/**
	 * Wrapper for jobs that are given two database APIs. It has the same Object-typed signature
	 * and pass-through behaviour as the single-API wrapper.
	 */
	private static final class DoubleApiWrapper implements DoubleApiJob<Object, DatabaseApi, DatabaseApi>
	{
		private final DoubleApiJob<?, ?, ?> mImplementation;

		private DoubleApiWrapper(DoubleApiJob<?, ?, ?> implementation)
		{
			mImplementation = implementation;
		}

		@Override
		public void reschedule(JobExecutionContext aContext, Exception aCause) throws SchedulerException
		{
			mImplementation.reschedule(aContext, aCause);
		}

		@Override
		public Object execute(JobExecutionContext aContext, DatabaseApi aApi1, DatabaseApi aApi2) throws Exception
		{
			// Only the first API gets beginTransaction and commit here. The second is handed to
			// the job without either call.
			aApi1.beginTransaction(mImplementation.getClass().getSimpleName());
			Object result = invoke(mImplementation, aApi1, aApi2, aContext);
			aApi1.commit();

			return result;
		}

		@Override
		public ConnectionContext getConnectionContext()
		{
			return mImplementation.getConnectionContext();
		}

		/**
		 * Captures three type variables so that each API can be cast to its own declared type
		 * before the call.
		 */
		@SuppressWarnings("unchecked")
		private <T, D extends DatabaseApi, D2 extends DatabaseApi> Object invoke(
			DoubleApiJob<T, D, D2> aImplementation, DatabaseApi aApi1, DatabaseApi aApi2, JobExecutionContext aContext)
			throws Exception
		{
			final D castedApi = (D)aApi1;
			final D2 castedApi2 = (D2)aApi2;
			return aImplementation.execute(aContext, castedApi, castedApi2);
		}
	}

	/**
	 * Combines the double-API and messaging cases: the bus plus two APIs, with the transaction
	 * again opened on the first API only.
	 */
	private static final class DoubleApiWithMessagingWrapper
		implements DoubleApiJobWithMessaging<Object, DatabaseApi, DatabaseApi>
	{
		private final DoubleApiJobWithMessaging<?, ?, ?> mImplementation;

		private DoubleApiWithMessagingWrapper(DoubleApiJobWithMessaging<?, ?, ?> implementation)
		{
			mImplementation = implementation;
		}

		@Override
		public void reschedule(JobExecutionContext aContext, Exception aCause) throws SchedulerException
		{
			mImplementation.reschedule(aContext, aCause);
		}

		@Override
		public Object execute(JobExecutionContext aContext, MessageBusApi aMessageBus, DatabaseApi aApi1,
			DatabaseApi aApi2) throws Exception
		{
			aApi1.beginTransaction(mImplementation.getClass().getSimpleName());
			Object result = invoke(mImplementation, aMessageBus, aApi1, aApi2, aContext);
			aApi1.commit();

			return result;
		}

		@Override
		public ConnectionContext getConnectionContext()
		{
			return mImplementation.getConnectionContext();
		}

		@SuppressWarnings("unchecked")
		private <T, D extends DatabaseApi, D2 extends DatabaseApi> Object invoke(
			DoubleApiJobWithMessaging<T, D, D2> aImplementation, MessageBusApi aMessageBus, DatabaseApi aApi1,
			DatabaseApi aApi2, JobExecutionContext aContext) throws Exception
		{
			final D castedApi = (D)aApi1;
			final D2 castedApi2 = (D2)aApi2;
			return aImplementation.execute(aContext, aMessageBus, castedApi, castedApi2);
		}
	}

	/**
	 * Wrapper for jobs that need only the message bus. With no database API present, the
	 * transaction is begun and committed on the bus itself, under the job's class name.
	 */
	private static final class MessagingWrapper implements MessagingOnlyJob<Object>
	{
		private final MessagingOnlyJob<?> mImplementation;

		private MessagingWrapper(MessagingOnlyJob<?> implementation)
		{
			mImplementation = implementation;
		}

		@Override
		public void reschedule(JobExecutionContext aContext, Exception aCause) throws SchedulerException
		{
			mImplementation.reschedule(aContext, aCause);
		}

		@Override
		public Object execute(JobExecutionContext aContext, MessageBusApi aMessageBus) throws Exception
		{
			aMessageBus.beginTransaction(mImplementation.getClass().getSimpleName());
			Object result = invoke(mImplementation, aMessageBus, aContext);
			aMessageBus.commit();

			return result;
		}

		@Override
		public ConnectionContext getConnectionContext()
		{
			return mImplementation.getConnectionContext();
		}

		/**
		 * No cast is needed here because the bus already has the type the job expects; the helper
		 * only captures T.
		 */
		private <T> Object invoke(MessagingOnlyJob<T> aImplementation, MessageBusApi aMessageBus,
			JobExecutionContext aContext) throws Exception
		{
			return aImplementation.execute(aContext, aMessageBus);
		}
	}

	/**
	 * These private overloads are chosen at compile time from the static argument type, which is
	 * why the public wrap casts before each call.
	 */
	private SingleApiJob<Object, DatabaseApi> wrap(SingleApiJob<?, ?> aImplementation)
	{
		return new SingleApiWrapper(aImplementation);
	}

	private SingleApiJobWithMessaging<Object, DatabaseApi> wrap(
		SingleApiJobWithMessaging<?, ?> aImplementation)
	{
		return new SingleApiWithMessagingWrapper(aImplementation);
	}

	private DoubleApiJob<Object, DatabaseApi, DatabaseApi> wrap(DoubleApiJob<?, ?, ?> aImplementation)
	{
		return new DoubleApiWrapper(aImplementation);
	}

	private DoubleApiJobWithMessaging<Object, DatabaseApi, DatabaseApi> wrap(
		DoubleApiJobWithMessaging<?, ?, ?> aImplementation)
	{
		return new DoubleApiWithMessagingWrapper(aImplementation);
	}

	private MessagingOnlyJob<Object> wrap(MessagingOnlyJob<?> aImplementation)
	{
		return new MessagingWrapper(aImplementation);
	}

	/**
	 * Returns a wrapper that implements the same job interface as the input, so a wrapped job
	 * still passes checkJobType and takes the same branch in invoke. Branches are tested in order
	 * and the first match wins. A job of none of the five kinds throws IllegalArgumentException
	 * naming its class; a null job fails with NullPointerException at getClass().
	 */
	@Override
	public DatabaseJob wrap(DatabaseJob aJob)
	{
		if(aJob instanceof SingleApiJob<?, ?>)
		{
			return wrap((SingleApiJob<?, ?>)aJob);
		}
		else if(aJob instanceof SingleApiJobWithMessaging<?, ?>)
		{
			return wrap((SingleApiJobWithMessaging<?, ?>)aJob);
		}
		else if(aJob instanceof DoubleApiJob<?, ?, ?>)
		{
			return wrap((DoubleApiJob<?, ?, ?>)aJob);
		}
		else if(aJob instanceof DoubleApiJobWithMessaging<?, ?, ?>)
		{
			return wrap((DoubleApiJobWithMessaging<?, ?, ?>)aJob);
		}
		else if(aJob instanceof MessagingOnlyJob<?>)
		{
			return wrap((MessagingOnlyJob<?>)aJob);
		}
		else
		{
			throw new IllegalArgumentException("Job " + aJob.getClass().getName()
				+ " is not applicable to be wrapped");
		}
	}

	/**
	 * Determines what APIs a job class needs by looking at the generic type arguments of its job interface
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Class<?>[] getApis(Class<? extends DatabaseJob> aJobClass)
	{
		// Branches are tried in order, and the first interface the class is assignable to decides
		// the array returned.
		if(MessagingOnlyJob.class.isAssignableFrom(aJobClass))
		{
			return new Class[] {MessageBusApi.class};
		}
		else if(SingleApiJob.class.isAssignableFrom(aJobClass))
		{
			// Index 0 of the type arguments is the result type, so the API type sits at index 1,
			// and index 2 for two-API jobs. The cast to Class assumes the job names a concrete
			// class there; a type variable or parameterized type in that position would make it
			// throw ClassCastException.
			final ParameterizedType singleApiType = getParameterizedType(aJobClass, SingleApiJob.class);

			final Class<? extends DatabaseApi> singleApi =
				(Class<? extends DatabaseApi>)singleApiType.getActualTypeArguments()[1];

			// A job whose only database API is MessageBusApi or a subtype of it is rejected with
			// IllegalArgumentException, and the message points it to MessagingOnlyJob.
			Preconditions.checkArgument(!MessageBusApi.class.isAssignableFrom(singleApi),
				"Job '%s' should implement interface '%s' if it only needs API '%s'",
				aJobClass.getName(), MessagingOnlyJob.class.getName(), MessageBusApi.class.getName());

			return new Class[] {singleApi};
		}
		else if(SingleApiJobWithMessaging.class.isAssignableFrom(aJobClass))
		{
			final ParameterizedType singleApiType =
				getParameterizedType(aJobClass, SingleApiJobWithMessaging.class);

			final Class<? extends DatabaseApi> singleApi =
				(Class<? extends DatabaseApi>)singleApiType.getActualTypeArguments()[1];

			Preconditions.checkArgument(!MessageBusApi.class.isAssignableFrom(singleApi),
				"Job '%s' should implement interface '%s' if it only needs API '%s'",
				aJobClass.getName(), MessagingOnlyJob.class.getName(), MessageBusApi.class.getName());

			// The bus goes first, matching invoke, which reads aApis[0] as the MessageBusApi for
			// this kind. For example, a class implementing SingleApiJobWithMessaging<R, A> gets
			// {MessageBusApi.class, A.class}.
			return new Class[] {MessageBusApi.class, singleApi};
		}
		else if(DoubleApiJob.class.isAssignableFrom(aJobClass))
		{
			final ParameterizedType doubleApiType = getParameterizedType(aJobClass, DoubleApiJob.class);

			final Class<? extends DatabaseApi> firstApi =
				(Class<? extends DatabaseApi>)doubleApiType.getActualTypeArguments()[1];

			final Class<? extends DatabaseApi> secondApi =
				(Class<? extends DatabaseApi>)doubleApiType.getActualTypeArguments()[2];

			// Neither type argument may be MessageBusApi or a subtype of it; otherwise the call
			// throws IllegalArgumentException.
			Preconditions.checkArgument(!MessageBusApi.class.isAssignableFrom(firstApi)
				&& !MessageBusApi.class.isAssignableFrom(secondApi),
				"Job '%s' should implement interface '%s' if it needs API '%s' in addition to its own API",
				aJobClass.getName(), SingleApiJob.class.getName(), MessageBusApi.class.getName());

			return new Class[] {firstApi, secondApi};
		}
		else if(DoubleApiJobWithMessaging.class.isAssignableFrom(aJobClass))
		{
			final ParameterizedType doubleApiType =
				getParameterizedType(aJobClass, DoubleApiJobWithMessaging.class);

			final Class<? extends DatabaseApi> firstApi =
				(Class<? extends DatabaseApi>)doubleApiType.getActualTypeArguments()[1];

			final Class<? extends DatabaseApi> secondApi =
				(Class<? extends DatabaseApi>)doubleApiType.getActualTypeArguments()[2];

			Preconditions.checkArgument(!MessageBusApi.class.isAssignableFrom(firstApi)
				&& !MessageBusApi.class.isAssignableFrom(secondApi),
				"Job '%s' should implement interface '%s' if it needs API '%s' in addition to another API",
				aJobClass.getName(), SingleApiJobWithMessaging.class.getName(), MessageBusApi.class.getName());

			// Returns three entries, the bus first and then the two APIs in type-argument order,
			// which is the layout invoke expects for this kind.
			return new Class[] {MessageBusApi.class, firstApi, secondApi};
		}
		else
		{
			throw new IllegalArgumentException("Unsupported '" + DatabaseJob.class.getName()
				+ "' sub-interface '" + aJobClass.getName() + "'");
		}
	}

	/**
	 * Looks up the generic form of aDatabaseJobSubInterface as it appears in aJobClass's type
	 * hierarchy, using Guice's type utilities. The cast to ParameterizedType assumes the interface
	 * is given type arguments rather than used raw.
	 */
	private ParameterizedType getParameterizedType(
		Class<? extends DatabaseJob> aJobClass, Class<?> aDatabaseJobSubInterface)
	{
		final TypeLiteral<?> jobType = TypeLiteral.get(aJobClass);

		return (ParameterizedType)MoreTypes.getGenericSupertype(
			jobType.getType(), aJobClass, aDatabaseJobSubInterface);
	}

	/**
	 * Throws IllegalArgumentException, with no message, when the job is none of the five kinds. A
	 * null job also fails, since instanceof is false for null.
	 */
	@Override
	public void checkJobType(DatabaseJob aDatabaseJob)
	{
		Preconditions.checkArgument(
			aDatabaseJob instanceof MessagingOnlyJob<?>
			|| aDatabaseJob instanceof SingleApiJob<?, ?>
			|| aDatabaseJob instanceof SingleApiJobWithMessaging<?, ?>
			|| aDatabaseJob instanceof DoubleApiJob<?, ?, ?>
			|| aDatabaseJob instanceof DoubleApiJobWithMessaging<?, ?, ?>);
	}

	/**
	 * Dispatches on the job's interface and reads aApis by position, so the array must follow the
	 * layout getApis gives for the same kind. That layout is [api] for single, [bus, api] for
	 * single with messaging, [api1, api2] for double, [bus, api1, api2] for double with messaging,
	 * and [bus] for messaging-only. A shorter array throws ArrayIndexOutOfBoundsException, and
	 * extra entries are ignored.
	 */
	@Override
	public Object invoke(DatabaseJob aJob, JobExecutionContext aContext, DatabaseApi[] aApis) throws Exception
	{
		if(aJob instanceof SingleApiJob<?, ?>)
		{
			return invoke((SingleApiJob<?, ?>)aJob, aContext, aApis[0]);
		}
		else if(aJob instanceof SingleApiJobWithMessaging<?, ?>)
		{
			// This is a checked cast, so if the first entry is not a MessageBusApi it throws
			// ClassCastException before the job runs.
			return invoke((SingleApiJobWithMessaging<?, ?>)aJob, aContext, (MessageBusApi)aApis[0], aApis[1]);
		}
		else if(aJob instanceof DoubleApiJob<?, ?, ?>)
		{
			return invoke((DoubleApiJob<?, ?, ?>)aJob, aContext, aApis[0], aApis[1]);
		}
		else if(aJob instanceof DoubleApiJobWithMessaging<?, ?, ?>)
		{
			return invoke((DoubleApiJobWithMessaging<?, ?, ?>)aJob, aContext, (MessageBusApi)aApis[0], aApis[1],
				aApis[2]);
		}
		else if(aJob instanceof MessagingOnlyJob<?>)
		{
			return invoke((MessagingOnlyJob<?>)aJob, aContext, (MessageBusApi)aApis[0]);
		}
		else
		{
			throw new IllegalArgumentException("Unsupported '" + DatabaseJob.class.getName()
				+ "' sub-interface '" + aJob.getClass().getName() + "'");
		}
	}

	/**
	 * These typed overloads capture the job's type variables so each API can be cast to what
	 * execute expects. The casts are unchecked, so a mismatch shows up only inside the job's
	 * execute. Unlike the wrappers, these overloads make no transaction calls.
	 */
	@SuppressWarnings("unchecked")
	private <T, D1 extends DatabaseApi, D2 extends DatabaseApi> T invoke(
		DoubleApiJobWithMessaging<T, D1, D2> aJob, JobExecutionContext aContext,
		MessageBusApi aMessageBus, DatabaseApi aApi1, DatabaseApi aApi2) throws Exception
	{
		final D1 api1 = (D1)aApi1;
		final D2 api2 = (D2)aApi2;

		return aJob.execute(aContext, aMessageBus, api1, api2);
	}

	@SuppressWarnings("unchecked")
	private <T, D1 extends DatabaseApi, D2 extends DatabaseApi> T invoke(DoubleApiJob<T, D1, D2> aJob,
		JobExecutionContext aContext, DatabaseApi aApi1, DatabaseApi aApi2) throws Exception
	{
		final D1 api1 = (D1)aApi1;
		final D2 api2 = (D2)aApi2;

		return aJob.execute(aContext, api1, api2);
	}

	@SuppressWarnings("unchecked")
	private <T, D extends DatabaseApi> T invoke(SingleApiJobWithMessaging<T, D> aJob,
		JobExecutionContext aContext, MessageBusApi aMessageBus, DatabaseApi aApi) throws Exception
	{
		final D api = (D)aApi;

		return aJob.execute(aContext, aMessageBus, api);
	}

	@SuppressWarnings("unchecked")
	private <T, D extends DatabaseApi> T invoke(SingleApiJob<T, D> aJob, JobExecutionContext aContext,
		DatabaseApi aApi) throws Exception
	{
		final D api = (D)aApi;

		return aJob.execute(aContext, api);
	}

	private <T, D extends DatabaseApi> T invoke(MessagingOnlyJob<T> aJob, JobExecutionContext aContext,
		MessageBusApi aMessageBus) throws Exception
	{
		return aJob.execute(aContext, aMessageBus);
	}

	/**
	 * Returns true for the three kinds whose getApis array starts with MessageBusApi. It returns
	 * false for the other two kinds and for any class implementing none of them.
	 */
	@Override
	public boolean isMessagingApi(Class<? extends DatabaseJob> aDatabaseJob)
	{
		return MessagingOnlyJob.class.isAssignableFrom(aDatabaseJob)
			|| SingleApiJobWithMessaging.class.isAssignableFrom(aDatabaseJob)
			|| DoubleApiJobWithMessaging.class.isAssignableFrom(aDatabaseJob);
	}
}
