/*
 * Runs a database job under Quartz by walking a fixed pipeline in execute. It finds the DBMS data
 * directory for log messages, gets a Database connection from the provider and records execution
 * information once. It then applies the job's connection context, builds the requested API objects
 * from the connection, has the helper invoke the job, stores the result on the Quartz context and
 * resets the connection state. Failures roll back where a connection exists, log and close the
 * connection. Connection and connection-state failures also ask the job to reschedule itself. The
 * execution-information reference is state shared between execute and getExecutionInformation.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Optional;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.google.protobuf.Message;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;
import com.syrobex.core.db.lib.DbmsAvailabilityMap.DbmsAvailabilityInfo;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;
import com.syrobex.core.scheduling.lib.QuartzJobBinder.JobMapKey;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

/**
 * Quartz job that runs a {@link DatabaseJob}.<p/>
 * The implementation of this class will execute {@link DatabaseApi}s using an ambient connection.<p/>
 */
public final class DefaultDatabaseJob implements Job {
    private static final String DBMS_KEY = "defaultDatabaseJob.dbms";
    private static final String APIS_KEY = "defaultDatabaseJob.apis";
    private static final String DATABASE_KEY = "defaultDatabaseJob.database";
    private static final String DB_JOB_INSTANCE_KEY = "defaultDatabaseJob.databaseJobInstance";
    private static final String CONNECTION_KEY = "defaultDatabaseJob.connection";
    /**
     * Directory text used in reschedule-failure logs when the DBMS is not configured in the
     * availability map.
     */
    private static final String NOT_AVAILABLE = "N/A";
    private final EventRecorder mEventRecorder;
    private final Class<? extends DatabaseApi>[] mApis;
    private final Class<? extends Database> mDbClass;
    private final DatabaseJob mDatabaseJob;
    private final UUID mDbms;
    private final DatabaseProvider mDbProvider;
    private final Class<? extends Annotation> mConnectionAnnotation;
    private final DefaultDatabaseJobHelper mDbHelper;
    private final DbmsAvailabilityMap mDbmsAvailabilityMap;
    /**
     * Starts empty and is filled by compareAndSet from null, so a second run of execute on the
     * same instance fails with IllegalStateException in setExecutionInfo.
     */
    private final AtomicReference<DatabaseJobExecutionInformation> mExecutionInfo;

    @AssistedInject
    DefaultDatabaseJob(
            @Assisted UUID dbms,
            @Assisted Class<? extends DatabaseApi>[] apis,
            @Assisted Class<? extends Database> dbClass,
            @Assisted DatabaseJob databaseJob,
            @Assisted Class<? extends Annotation> connectionAnnotation,
            DatabaseProvider databaseProvider,
            DefaultDatabaseJobHelper dbHelper,
            DbmsAvailabilityMap dbmsAvailabilityMap,
            EventRecorderFactory eventRecorderFactory) {
        mDbmsAvailabilityMap = checkNotNull(dbmsAvailabilityMap);
        // An empty array gives IllegalArgumentException; a null array throws NullPointerException
        // from the length access before the message is built.
        checkArgument(apis.length > 0, "At least one '%s' must be specified for the '.execute()' method of a '%s' sub-interface",
                DatabaseApi.class.getName(), DatabaseJob.class.getName());
        mEventRecorder = eventRecorderFactory.newEventRecorder(getClass());
        mApis = apis;
        mDbClass = checkNotNull(dbClass);
        mDbHelper = checkNotNull(dbHelper);
        // The job type is validated before the job is stored, so a job whose declared result or
        // APIs do not match its implementation never yields an instance.
        mDbHelper.checkJobType(checkNotNull(databaseJob));
        mDatabaseJob = checkNotNull(databaseJob);
        mConnectionAnnotation = checkNotNull(connectionAnnotation);
        mDbms = checkNotNull(dbms);
        mDbProvider = checkNotNull(databaseProvider);
        mExecutionInfo = new AtomicReference<>();
    }

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // Looked up before any connection work so that every reschedule-failure log in the later
        // steps can name the data directory.
        String dbmsDirectory = getDbmsDirectory();
        Database db = getDatabaseConnection(context, dbmsDirectory);
        prepConnection(context, db, dbmsDirectory);
        Object result = invokeDatabaseJob(context, db);
        context.setResult(result);
        // Reached only when every earlier step succeeded, because each failure path throws; it
        // undoes the state applied by prepConnection.
        db.resetConnectionState(mDatabaseJob.getConnectionContext());
    }

    /**
     * Get information about the database this job is (or was) executing against.
     * @return information about the database this job is (or was) executing against if it was able to do so; absent otherwise.
     */
    public Optional<DatabaseJobExecutionInformation> getExecutionInformation() {
        // Absent before execute reaches setExecutionInfo, or when getting the connection fails
        // with an exception other than SQLException or DatabaseException. After those two it holds
        // the DBMS with absent properties and connection info.
        return Optional.fromNullable(mExecutionInfo.get());
    }

    private Database getDatabaseConnection(JobExecutionContext context, String dbmsDirectory) throws JobExecutionException {
        Database db;
        DatabaseJobExecutionInformation executionInfo;
        try {
            // The provider picks the connection by database class, connection-style annotation and
            // DBMS UUID together.
            db = mDbProvider.get(mDbClass, mConnectionAnnotation, mDbms);
            // The backend connection info Optional is unwrapped with get(), so a database without
            // backend info fails here with an exception that neither catch clause handles; the
            // obtained connection is closed before any failure here propagates.
            try {
                executionInfo = setExecutionInfo(context, db.getDataSourceProperties(),
                        db.getBackendConnectionInfo().get());
            } catch (Throwable t) {
                // Closing here keeps the just-obtained connection from leaking. The rethrow passes
                // the same throwable on, so an SQLException or DatabaseException still reaches the
                // outer handlers below.
                db.close();
                throw t;
            }
        } catch (SQLException e) {
            // Both nulls are recorded so callers can still learn which DBMS the job targeted even
            // though no connection exists.
            setExecutionInfo(context, null, null);
            logForConnection(e, context);
            // Rescheduling is attempted before the failure is thrown; a scheduler error during it
            // is only logged, so the original exception is what the caller sees.
            tryReschedule(context, e, dbmsDirectory);
            throw wrap(e);
        } catch (DatabaseException e) {
            setExecutionInfo(context, null, null);
            logForConnection(e, context);
            tryReschedule(context, e, dbmsDirectory);
            throw wrap(e);
        }
        // Guards against the provider returning a connection for a different DBMS than the one
        // this job was built for.
        checkState(mDbms.equals(db.getDbms()),
                "The DBMS requested was %s which does not match the DBMS %s associated to the connection",
                mDbms, db.getDbms());
        // The backend info Optional is present here because setExecutionInfo was given the
        // non-null value unwrapped above.
        mEventRecorder.tag(InfoGranularity.minutia).info("1a991cab-f091-4b14-8a7c-edffc63e670c",
                "Job {1} (key: {2}) will execute using the following backend connection info:\n{3}",
                mEventRecorder.newArgument(InfrastructureDomain.className, mDatabaseJob.getClass().getName()),
                mEventRecorder.newArgument(InfrastructureDomain.job, context.getJobDetail().getKey()),
                mEventRecorder.newArgument("backend connection info", executionInfo.getInitialBackendConnectionInfo().get())
                );
        return db;
    }

    private DatabaseJobExecutionInformation setExecutionInfo(JobExecutionContext context, DataSourceProperties dataSourceProperties,
            Message backendConnectionInfo) {
        // The XOR is true when exactly one argument is null. For example, properties set and info
        // null gives false ^ true = true, negated to false, so the check fails; both null or both
        // set pass.
        checkState(!((dataSourceProperties == null) ^ (backendConnectionInfo == null)),
                "Data source properties and backend connection info are either both null or both available");
        DatabaseJobExecutionInformation info;
        if (dataSourceProperties == null) {
            info = new DatabaseJobExecutionInformation(context, mDbms, null, null);
        } else {
            info = new DatabaseJobExecutionInformation(context, mDbms, dataSourceProperties, backendConnectionInfo);
        }
        // compareAndSet succeeds only while the reference is still null, which enforces the single
        // assignment without a lock.
        checkState(mExecutionInfo.compareAndSet(null, info), "Job execution info can be set at most once");
        return info;
    }

    private void prepConnection(JobExecutionContext context, Database db, String dbmsDirectory) throws JobExecutionException {
        try {
            // A failure here rolls back and closes the connection, then tries to reschedule like a
            // connection failure, because the job never started.
            db.setConnectionState(mDatabaseJob.getConnectionContext());
        } catch (SQLException e) {
            rollbackAndClose(e, db);
            tryReschedule(context, e, dbmsDirectory);
            throw wrap(e);
        }
    }

    /**
     * Errors and RuntimeExceptions are rethrown unchanged after cleanup; checked exceptions come
     * out as JobExecutionException through wrap. The catch order matters because the final
     * Exception clause would otherwise also catch RuntimeException.
     */
    private Object invokeDatabaseJob(JobExecutionContext context, Database db) throws JobExecutionException, Error {
        DatabaseApi[] apis = getApis(db);
        Object result;
        try {
            result = mDbHelper.invoke(mDatabaseJob, context, apis);
        } catch (Error e) {
            rollbackAndClose(e, db);
            throw e;
        } catch (RuntimeException e){
            rollbackAndClose(e, db);
            throw e;
        } catch (SQLException e) {
            rollbackAndClose(e, db);
            throw wrap(e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before cleanup so code further up the thread can
            // still see the interruption that the catch cleared.
            Thread.currentThread().interrupt();
            rollbackAndClose(e, db);
            throw wrap(e);
        } catch (Exception e) {
            // Checked exceptions other than SQLException and InterruptedException, including a
            // JobExecutionException thrown by the job itself, are rolled back, logged and closed;
            // a JobExecutionException is rethrown as is.
            rollbackAndClose(e, db);
            // A JobExecutionException thrown by the job passes through wrap unchanged; any other
            // checked type is wrapped.
            throw wrap(e);
        }
        return result;
    }

    /**
     * Returns the directory from the last known availability info for this DBMS, or "N/A" when the
     * map reports the DBMS as not configured.
     */
    private String getDbmsDirectory() {
        String dbmsDirectory = NOT_AVAILABLE;
        DbmsAvailabilityInfo dbmsInfo;
        try {
            dbmsInfo = mDbmsAvailabilityMap.getLastKnownDbmsInfo(mDbms);
        } catch (DbmsNotConfiguredException e) {
            //the dbmsInfo will be null in this scenario
            return dbmsDirectory;
        }
        return dbmsInfo.getConfiguration().getBaseDbmsConfig().getDirectory();
    }

    /**
     * Leaves the rescheduling policy to the job. A SchedulerException is logged with the job
     * class, DBMS UUID and directory and is then swallowed.
     */
    private void tryReschedule(JobExecutionContext context, Exception dbException, String dbmsDirectory) {
        try {
            mDatabaseJob.reschedule(context, dbException);
        } catch (SchedulerException e) {
            mEventRecorder.error("2f44c08f-75ba-45b2-9bfc-f58fd725e2e1", e,
                    "Unable to reschedule job {1} against DBMS {2} at datadir '{3}'",
                    mEventRecorder.newArgument(InfrastructureDomain.className, mDatabaseJob.getClass().getName()),
                    mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mDbms),
                    mEventRecorder.newArgument(InfrastructureDomain.dbmsDir, dbmsDirectory));
        }
    }

    /**
     * Builds one API object per requested class in the same order as mApis, so the helper receives
     * them in the order the job declared. A failure on any element rolls back and closes the
     * connection; unlike the connection steps, it does not reschedule.
     */
    private DatabaseApi[] getApis(Database db) throws JobExecutionException {
        DatabaseApi[] args = new DatabaseApi[mApis.length];
        for (int i = 0; i < mApis.length; ++i) {
            try {
                args[i] = db.getApi(mApis[i]);
            } catch (SQLException e) {
                rollbackAndClose(e, db);
                throw wrap(e);
            }
        }
        return args;
    }

    private void log(Throwable t) {
        mEventRecorder.error("d7621f8b-8523-4b5d-919f-12dfd873fbc0", t, "Execution of job {1} failed unexpectedly",
                mEventRecorder.newArgument(InfrastructureDomain.className, mDatabaseJob.getClass().getName()));
    }

    private void logForConnection(Throwable t, JobExecutionContext context) {
        mEventRecorder.error("f9c36e92-84f5-4d67-8c02-78b46cecf5ba", t,
                "Failed to get a database of type {1} with a connection style {2} for job {3} (key: {4})",
                mEventRecorder.newArgument(InfrastructureDomain.className, mDbClass.getName()),
                mEventRecorder.newArgument(InfrastructureDomain.className, mConnectionAnnotation.getName()),
                mEventRecorder.newArgument(InfrastructureDomain.className, mDatabaseJob.getClass().getName()),
                mEventRecorder.newArgument(InfrastructureDomain.job, context.getJobDetail().getKey()));
    }

    /**
     * A rollback failure is only warned about, so the original failure is still logged and the
     * connection is still closed. The rollback comes before the close because it needs the open
     * connection.
     */
    private void rollbackAndClose(Throwable t, Database db) {
        try {
            db.rollback();
        } catch (SQLException e) {
            mEventRecorder.warn("5b16f4a5-e951-467f-9fae-1aa75fb24a2a", e,
                    "Failed to execute a preemptive rollback on the transaction. If this is due to the absence of autocommit then don't worry...");
        }
        log(t);
        db.close();
    }

    /**
     * Passing a JobExecutionException through avoids wrapping it twice. For example, an
     * SQLException becomes a JobExecutionException whose message names java.sql.SQLException and
     * whose cause is the original.
     */
    private JobExecutionException wrap(Throwable e) {
        if (e instanceof JobExecutionException) {
            return (JobExecutionException) e;
        } else {
            return new JobExecutionException("Job execution failed due to a '" + e.getClass().getName() + "' exception", e);
        }
    }

    /**
     * {@link DefaultDatabaseJob} Factory providing instances of a {@link DefaultDatabaseJob}.
     */
    public interface DefaultDatabaseJobFactory {
        DefaultDatabaseJob newJob(
                @JobMapKey(DBMS_KEY) UUID dbms,
                @JobMapKey(APIS_KEY) Class<? extends DatabaseApi>[] apis,
                @JobMapKey(DATABASE_KEY) Class<? extends Database> database,
                @JobMapKey(DB_JOB_INSTANCE_KEY) DatabaseJob databaseJob,
                @JobMapKey(CONNECTION_KEY) Class<? extends Annotation> connectionAnnotation);
    }

    /**
     * Information about a database that a {@link DatabaseJob} is executing against.
     */
    public static final class DatabaseJobExecutionInformation {
        private final JobExecutionContext mJobExecutionContext;
        private final UUID mDbms;
        private final Optional<DataSourceProperties> mDataSourceProperties;
        private final Optional<Message> mBackendConnectionInfo;

        /**
         * Only the enclosing class creates instances. The context and DBMS are required, and null
         * properties or connection info become absent Optionals.
         */
        private DatabaseJobExecutionInformation(JobExecutionContext executionContext,
                UUID dbms, DataSourceProperties dataSourceProperties, Message backendConnectionInfo) {
            this.mJobExecutionContext = checkNotNull(executionContext);
            this.mDbms = checkNotNull(dbms);
            this.mDataSourceProperties = Optional.fromNullable(dataSourceProperties);
            this.mBackendConnectionInfo = Optional.fromNullable(backendConnectionInfo);
        }

        /**
         * Get the DBMS UUID of the database that the associated {@link DatabaseJob} is executing against.
         * @return The DBMS UUID of the database that the associated {@link DatabaseJob} is executing against.
         */
        public UUID getDbms() {
            return mDbms;
        }

        /**
         * Get the JDBC data source properties that the associated {@link DatabaseJob} is executing against.
         * @return The JDBC data source properties that the associated {@link DatabaseJob} is executing against if it is a database
         * with JDBC data source properties; absent otherwise.
         */
        public Optional<DataSourceProperties> getDataSourceProperties() {
            return mDataSourceProperties;
        }

        /**
         * Get the backend connection info that the associated {@link DatabaseJob} is executing against.
         * @return The backend connection info that the associated {@link DatabaseJob} is executing against if it is a database
         * with backend connection info; absent otherwise.
         */
        public Optional<Message> getInitialBackendConnectionInfo() {
            // Holds the connection info captured when the connection was obtained in
            // getDatabaseConnection.
            return mBackendConnectionInfo;
        }

        /**
         * Get the {@link JobExecutionContext} of the {@link DatabaseJob}.
         * @return The {@link JobExecutionContext} of the {@link DatabaseJob}.
         */
        public JobExecutionContext getJobExecutionContext() {
            return mJobExecutionContext;
        }
    }
}
