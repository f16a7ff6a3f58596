/*
 * Drives local PostgreSQL engines by running external helper scripts as the OS account that owns
 * each data directory, and edits the engine's configuration files directly. Each public operation
 * delegates to a private try method that may throw IOException or InterruptedException, and wraps
 * those in DatabaseException. For interrupts it first restores the thread's interrupt flag. Engine
 * state is never tracked in memory: every call reruns the status script and reads the port, pid
 * and state phrases from its text output. Results are EngineProperties values that carry the
 * status, the optional port and pid, and either a last message or an error. Paths come from the
 * configured base folders plus the DBMS directory name.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.base.Strings.isNullOrEmpty;
import static com.syrobex.common.utilities.lib.ServiceName.DatabaseManagementService;
import static com.syrobex.core.db.lib.DbStructures.DbmsCreationStatus.Deleteable;
import static com.syrobex.core.db.lib.DbStructures.DbmsCreationStatus.Deleted;
import static com.syrobex.core.db.lib.DbStructures.DbmsCreationStatus.Retired;
import static com.syrobex.core.db.lib.DbStructures.EngineProperties.Status.RUNNING;
import static com.syrobex.core.db.lib.DbStructures.EngineProperties.Status.STOPPED;
import static com.syrobex.core.db.lib.DbStructures.EngineProperties.Status.UNKNOWN;
import static java.lang.Thread.currentThread;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.CommonScriptUtilities;
import com.syrobex.common.utilities.lib.CommonScriptUtilities.DefaultScriptOutcome;
import com.syrobex.common.utilities.lib.CommonStructures.BaseError;
import com.syrobex.common.utilities.lib.CommonStructures.ServiceError;
import com.syrobex.common.utilities.lib.CommonStructures.ServiceInformation;
import com.syrobex.common.utilities.lib.ConfigurationProperties;
import com.syrobex.common.utilities.lib.ConfigurationProperties.ConfigurationPropertiesFactory;
import com.syrobex.common.utilities.lib.MountedDevice;
import com.syrobex.common.utilities.lib.PostgresqlSystemHelper;
import com.syrobex.common.utilities.lib.PostgresqlSystemHelper.PostgresqlProperties;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.ResourceBundle;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder.CommonResources;
import com.syrobex.common.utilities.lib.SystemPropertiesHelper;
import com.syrobex.core.db.lib.DbStructures.BaseDbmsConfiguration;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;
import com.syrobex.core.db.lib.DbStructures.DbmsConfiguration;
import com.syrobex.core.db.lib.DbStructures.DbmsCreationStatus;
import com.syrobex.core.db.lib.DbStructures.EngineProperties;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.BaseRuntimeState;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.DbmsRuntimeState;
import com.syrobex.core.directory.lib.CoreDirectoryHelper;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.Socket;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only injected collaborators and no mutable state of its own, so every path and status is
 * recomputed from the DbmsConfiguration passed to each call.
 */
public class DatabaseScriptUtilitiesImpl implements DatabaseScriptUtilities {

    /**
     * Subfolder of pg_xlog whose plain files cleanPostgresSlaveDirectory also deletes.
     */
    private static final String ARCHIVE_STATUS = "archive_status";
    /**
     * Appended both to the directory on disk and to the directory stored in the configuration, so
     * the two stay matched after retirement; for example "db1" becomes "db1_retired".
     */
    private static final String RETIRED_SUFFIX = "_retired";
    /**
     * Platform line separator, used both for joining script output and for writing property files
     * back to disk.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    private static final Joiner JOINER = Joiner.on(LINE_SEP);

    private static final String CONF_FILENAME = "postgresql.conf";
    private static final String RECOVERY_FILENAME = "recovery.conf";
    private static final String KEY_CONNINFO = "primary_conninfo";
    /**
     * Needs the fields in the order port, host, user, followed by a closing single quote; for
     * example "'port=5433 host=h1 user=rep'" yields groups "5433", "h1" and "rep". This is the
     * same layout overwritePostgresRecoveryConfiguration writes.
     */
    private static final Pattern PATTERN_CONNINFO = Pattern.compile(".*port=(\\d+) host=(.+) user=(.+)'");

    /**
     * Key in postgresql.conf that changeHotStandbyOption sets to exactly ON or OFF.
     */
    private static final String PROPERTY_HOT_STANDBY = "hot_standby";
    private static final String ON = "on";
    private static final String OFF = "off";

    private static final String DATA_FOLDER = "base";
    /**
     * Entries inside a data directory whose plain files, or the pid file itself, are deleted when
     * a slave directory is cleaned.
     */
    private static final String PG_LOG = "pg_log";
    private static final String PG_XLOG = "pg_xlog";
    private static final String POSTMASTER_PID_FILE = "postmaster.pid";

    /**
     * Folder under the base log folder that holds one log folder per DBMS, named after the last
     * element of the data directory.
     */
    private static final String POSTGRES_LOG_SUBFOLDER = "postgres";

    /**
     * The port is taken from the first double-quoted run of digits in the status output, and the
     * pid from text such as "PID: 4242".
     */
    private static final Pattern PG_PORT_PATTERN = Pattern.compile("\"([0-9]+)\"");
    private static final Pattern PG_PID_PATTERN = Pattern.compile("PID: ([0-9]+)");

    // The following patterns come from the various atlasPg... scripts
    private static final String PG_SERVER_RUNNING = "server is running";
    /**
     * This phrase and PG_SERVER_RUNNING both map to RUNNING in inferStatusResult, so an ambiguous
     * report is treated as a live engine.
     */
    private static final String PG_SERVER_MIGHT_RUNNING = "another server might be running";
    private static final String PG_SERVER_STOPPED = "no server running";
    /**
     * When the create script prints this phrase, an existing database counts as success, so
     * repeated creation does not fail.
     */
    private static final String PG_ALREADY_EXISTS = "already exists";

    /**
     * Script names are resolved through libExec and always run impersonating the owner of the data
     * directory, or the explicit OS user passed in.
     */
    private static final String CMD_INIT = "atlasPgInit";
    private static final String CMD_CREATE = "atlasPgCreate";
    private static final String CMD_START = "atlasPgStart";
    private static final String CMD_STOP = "atlasPgStop";
    private static final String CMD_STATUS = "atlasPgStatus";
    private static final String CMD_PROMOTE = "atlasPgPromote";

    /**
     * Accepts only regular files, so listFiles never returns subfolders such as archive_status.
     * Those folders are listed separately by the slave cleanup.
     */
    private static final FileFilter FILE_FILTER = new FileFilter() {

        @Override
        public boolean accept(File pathname) {
            return pathname.isFile();
        }
    };

    private final EventRecorder mEventRecorder;
    private final SystemPropertiesHelper mSystemProperties;
    private final ResourceBundle mDefaultResources;
    private final Protobufs mProtobufs;
    private final PostgresqlSystemHelper mPgHelper;
    private final ConfigurationPropertiesFactory mPropertiesFactory;
    private final CommonScriptUtilities mScriptUtilities;
    private final CoreDirectoryHelper mDirectoryHelper;
    private final CoreDbmsHelper mDbmsHelper;

    /**
     * Every dependency except the factory is null-checked. A null factory fails instead with a
     * NullPointerException on the newEventRecorder call, before any check runs.
     */
    @Inject
    DatabaseScriptUtilitiesImpl(SystemPropertiesHelper systemProperties,
                                PostgresqlSystemHelper pgHelper,
                                EventRecorderFactory eventRecorderFactory,
                                Protobufs protobufs,
                                @CommonResources ResourceBundle defaultResources,
                                ConfigurationPropertiesFactory propertiesFactory,
                                CommonScriptUtilities scriptUtilities,
                                CoreDirectoryHelper directoryHelper,
                                CoreDbmsHelper DbmsHelper) {
        mEventRecorder = eventRecorderFactory.newEventRecorder(getClass());
        mSystemProperties = checkNotNull(systemProperties);
        mDefaultResources = checkNotNull(defaultResources);
        mProtobufs = checkNotNull(protobufs);
        mPgHelper = checkNotNull(pgHelper);
        mPropertiesFactory = checkNotNull(propertiesFactory);
        mScriptUtilities = checkNotNull(scriptUtilities);
        mDirectoryHelper = checkNotNull(directoryHelper);
        mDbmsHelper = checkNotNull(DbmsHelper);
    }

    /**
     * Reads the status first and only attempts a start for STOPPED or UNKNOWN. DOES_NOT_EXIST is
     * logged as an error and RUNNING as info, and in both cases the status result is returned
     * unchanged rather than thrown.
     */
    @Override
    public EngineProperties startPostgres(DbmsConfiguration dbms) throws DatabaseException {
        EngineProperties currentStatus = getPostgresStatus(dbms);
        switch (currentStatus.getStatus()) {
        case STOPPED:
        case UNKNOWN:
            try {
                return tryStartPostgres(dbms);
            } catch (IOException e) {
                throw new DatabaseException("Unable to start the following DBMS:\n" + dbms, e);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag before wrapping lets callers further up still see
                // that the thread was interrupted.
                currentThread().interrupt();
                throw new DatabaseException("Interrupted while starting following DBMS:\n" + dbms, e);
            }
        case DOES_NOT_EXIST:
            mEventRecorder.error("95c8af22-b154-41a0-9425-0f63a38a7e84",
                                 "Database {1} does not exist and cannot be started",
                                 mEventRecorder.newArgument(InfrastructureDomain.configuration, dbms));
            return currentStatus;
        case RUNNING:
            mEventRecorder.info("6f52ff84-f474-4477-9276-50657dbe53bf",
                                "Database {1} is already running",
                                mEventRecorder.newArgument(InfrastructureDomain.file,
                                                           dbms.getBaseDbmsConfig().getDirectory()));
            return currentStatus;
        default:
            // Reached only if EngineProperties.Status gains a value not listed in this switch.
            throw new IllegalStateException("Unknown engine status '" + currentStatus.getStatus() + "'. Only the following "
                                            + "values are allowed: " + EnumSet.allOf(EngineProperties.Status.class));
        }
    }

    /**
     * Returns a DOES_NOT_EXIST error result instead of running the script when the data directory
     * is absent at the moment of the call.
     */
    private EngineProperties tryStartPostgres(DbmsConfiguration dbms) throws IOException, InterruptedException {
        Optional<EngineProperties> error = missingPathError(dbms);
        if (error.isPresent()) {
            return error.get();
        }
        // Uses the configured port when one is set; otherwise the OS picks a free ephemeral port
        // that is passed to the start script.
        int port = dbms.getDataSource().hasPort() ? dbms.getDataSource().getPort() : getRandomPort();
        File dbmsPath = getDbmsPath(dbms);
        String dbLogPath = getLogDirectory(dbmsPath).getAbsolutePath();
        // The script runs as the owner of the data directory, so the engine starts under the same
        // account that owns its files.
        String osUser = mScriptUtilities.getOwner(dbmsPath);
        // Positional script arguments: data directory, port, log directory, then the Postgres bin
        // directory for the configured version.
        DefaultScriptOutcome outcome = mScriptUtilities.impersonateAndConsume(osUser,
                                                                              mScriptUtilities.libExec(CMD_START),
                                                                              dbmsPath.getAbsolutePath(),
                                                                              String.valueOf(port),
                                                                              dbLogPath,
                                                                              bin(dbms));
        // On a non-zero exit the status is inferred from the text output. For example, output
        // containing "another server might be running" gives RUNNING even though this start
        // failed. The pid is -1, so no pid is set on the result.
        if (outcome.getExitCode() != 0) {
            String stdout = joinLines(outcome.getProcessOutput());
            EngineProperties.Status status = inferStatusResult(stdout);
            EngineProperties errorProperties = newErrorProperties(dbms,
                                                                  port,
                                                                  -1,
                                                                  status,
                                                                  stdout,
                                                                  outcome.getProcessErrors());
            mEventRecorder.error("8e699607-59bf-4d50-8587-be1e2fe70fac",
                                 "Could not start the DBMS {1}: {2}",
                                 mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid,
                                                            dbms.getBaseDbmsConfig().getDbmsUuid()),
                                 mEventRecorder.newArgument("EngineProperties",
                                                            errorProperties));
            return errorProperties;
        }
        // After a successful start the status script runs again, so the returned port and pid are
        // those the engine reports rather than the port that was requested.
        String pgVersion = dbms.getDataSource().getDbmsVersion();
        return addDbmsConfig(computePostgresStatus(osUser, dbmsPath, pgVersion), dbms);
    }

    /**
     * Example: data directory ".../db1" maps to "<base log folder>/postgres/db1". getDbmsLogsPath
     * uses the configured directory string instead, and the two agree when that string is a single
     * name.
     */
    private File getLogDirectory(File dbmsPath) {
        return new File(getBasePostgresLogDirectory(), dbmsPath.getName());
    }

    /**
     * Binding with a null address picks the wildcard address and an ephemeral port. The socket is
     * closed before returning, so the port is free for Postgres to bind, but nothing reserves it
     * in between.
     */
    private static int getRandomPort() throws IOException {
        // create a socket bound to the wildcard with a port of 0 to let the OS decide the port
        Socket sock = new Socket();
        sock.bind(null);
        int port = sock.getLocalPort();
        sock.close();
        return port;
    }

    /**
     * Only UNKNOWN and DOES_NOT_EXIST lead to an init attempt; STOPPED and RUNNING mean an engine
     * already lives there. UNKNOWN is only produced when the directory exists, and tryInit refuses
     * existing directories, so that case returns the "already exists" error result.
     */
    @Override
    public EngineProperties initPostgres(String osUser, DbmsConfiguration dbms) throws DatabaseException {
        EngineProperties currentStatus = getPostgresStatus(dbms);
        switch (currentStatus.getStatus()) {
        case STOPPED:
            mEventRecorder.info("dd6ff4a3-b6fe-4eac-9d8c-126ffba95734",
                                "No need to initialize DBMS {1} since it is stopped",
                                mEventRecorder.newArgument(InfrastructureDomain.configuration, dbms));
            return currentStatus;
        case UNKNOWN:
        case DOES_NOT_EXIST:
            try {
                return tryInit(osUser, dbms);
            } catch (IOException e) {
                throw new DatabaseException("Unable to get initialize the following DBMS (OS user '" + osUser + "'):\n"
                                            + dbms, e);
            } catch (InterruptedException e) {
                currentThread().interrupt();
                throw new DatabaseException("Interrupted while initializing the following DBMS (OS user '" + osUser
                                            + "'):\n" + dbms, e);
            }
        case RUNNING:
            mEventRecorder.info("3ac3bf72-e55d-4d47-a822-6f23cf2f6889",
                                "No need to initialize DBMS {1} since it is running",
                                mEventRecorder.newArgument(InfrastructureDomain.configuration, dbms));
            return currentStatus;
        default:
            throw new IllegalStateException("Unknown engine status '" + currentStatus.getStatus() + "'. Only the "
                                            + "following values are allowed: " + EnumSet.allOf(EngineProperties.Status.class));
        }
    }

    /**
     * A missing OS user, DBMS user or password throws DatabaseException. Directory problems are
     * returned as UNKNOWN error results instead of being thrown.
     */
    private EngineProperties tryInit(String osUser, DbmsConfiguration dbms)
            throws IOException, InterruptedException, DatabaseException {
        if (isNullOrEmpty(osUser)) {
            throw new DatabaseException("The OS user is required when initializing a DBMS since it will be the owner of "
                                        + "the folder");
        }
        if (Strings.isNullOrEmpty(dbms.getDataSource().getUser())) {
            throw new DatabaseException("The dbms user must be present.");
        }
        if (Strings.isNullOrEmpty(dbms.getDataSource().getPassword())) {
            throw new DatabaseException("The dbms password must be present.");
        }
        File dbmsPath = getDbmsPath(dbms);
        // Refusing an existing directory keeps init from running over files that may belong to
        // another engine.
        if (dbmsPath.exists()) {
            return newErrorProperties(dbms,
                                      -1,
                                      -1,
                                      EngineProperties.Status.UNKNOWN,
                                      "Configured directory '" + dbmsPath.getAbsolutePath() + "' already exists, and may "
                                      + "be used by another Postgres engine.",
                                      Collections.<String>emptyList());
        }
        // mkdirs also creates missing parent folders, and returns false if creation fails or the
        // folder appeared meanwhile.
        if (!dbmsPath.mkdirs()) {
            return newErrorProperties(dbms,
                                      -1,
                                      -1,
                                      EngineProperties.Status.UNKNOWN,
                                      "Configured directory '" + dbmsPath.getAbsolutePath() + "' could not be created",
                                      Collections.<String>emptyList());
        }
        // The password goes to the init script through a temporary file path, so it never appears
        // among the process arguments. deleteOnExit is a fallback in case the explicit delete in
        // the finally block does not happen.
        File pwdFile = File.createTempFile("pwd", "tmp");
        pwdFile.deleteOnExit();
        // Written in ISO-8859-1, the same charset used for every configuration file this code
        // reads or writes.
        Files.write(dbms.getDataSource().getPassword(), pwdFile, Charsets.ISO_8859_1);
        DefaultScriptOutcome outcome;
        try {
            outcome = mScriptUtilities.impersonateAndConsume(osUser,
                                                             mScriptUtilities.libExec(CMD_INIT),
                                                             dbmsPath.getAbsolutePath(),
                                                             dbms.getDataSource().getUser(),
                                                             pwdFile.getAbsolutePath(),
                                                             bin(dbms));
        } finally {
            pwdFile.delete();
        }
        // The config edits are appended only after a successful init, and replication settings
        // only for a master or standalone DBMS. The result is STOPPED because init does not start
        // the engine.
        if (outcome.getExitCode() == 0) {
            modifyPgConfigFiles(dbmsPath);
            if (mDbmsHelper.isMasterOrStandalone(dbms)) {
                setAsReplicationMaster(dbmsPath);
            }
            return newSuccessProperties(dbms,
                                        -1,
                                        -1,
                                        EngineProperties.Status.STOPPED,
                                        joinLines(outcome.getProcessOutput()));
        }
        // The error result is built before the directory is deleted, so the script output is kept.
        // The directory is then removed as the OS user, which lets a later init retry, since init
        // refuses existing directories.
        EngineProperties errorMsg = newErrorProperties(dbms,
                                                       -1,
                                                       -1,
                                                       EngineProperties.Status.DOES_NOT_EXIST,
                                                       joinLines(outcome.getProcessOutput()),
                                                       outcome.getProcessErrors());
        mScriptUtilities.deleteRecursively(Optional.of(osUser), dbmsPath);
        return errorMsg;
    }

    /**
     * Unlike startPostgres, no status check runs first; the stop script's exit code and output
     * decide the result. The configuration is attached afterwards because tryStopPostgres builds
     * results without it.
     */
    @Override
    public EngineProperties stopPostgres(DbmsConfiguration dbms) throws DatabaseException {
        Optional<EngineProperties> error = missingPathError(dbms);
        if (error.isPresent()) {
            return error.get();
        }
        File dbmsPath = getDbmsPath(dbms);
        try {
            String osUser = mScriptUtilities.getOwner(dbmsPath);
            return addDbmsConfig(tryStopPostgres(osUser, dbmsPath, dbms.getDataSource().getDbmsVersion()), dbms);
        } catch (IOException e) {
            throw new DatabaseException("Unable to stop the following DBMS:\n" + dbms, e);
        } catch (InterruptedException e) {
            currentThread().interrupt();
            throw new DatabaseException("Interrupted while stopping the following DBMS:\n" + dbms, e);
        }
    }

    /**
     * Variant for callers that hold only a user, path and version. It does not check that the path
     * exists, and the result carries no DbmsConfiguration.
     */
    @Override
    public EngineProperties stopPostgres(String osUser, File dbmsPath, String pgVersion) throws DatabaseException {
        try {
            return tryStopPostgres(osUser, dbmsPath, pgVersion);
        } catch (IOException e) {
            throw new DatabaseException("Unable to stop the DBMS in path '" + dbmsPath.getAbsolutePath()
                                        + "' (OS user '" + osUser + "' and pg version '" + pgVersion + "')", e);
        } catch (InterruptedException e) {
            currentThread().interrupt();
            throw new DatabaseException("Interrupted while stopping the DBMS in path '" + dbmsPath.getAbsolutePath()
                                        + "' (OS user '" + osUser + "' and pg version '" + pgVersion + "')", e);
        }
    }

    /**
     * Exit 0 gives STOPPED with the output as the last message. Otherwise the status is inferred:
     * for example "no server running" yields STOPPED but still with an error attached.
     */
    private EngineProperties tryStopPostgres(String osUser, File dbmsPath, String pgVersion)
            throws IOException, InterruptedException {
        DefaultScriptOutcome outcome = mScriptUtilities.impersonateAndConsume(osUser,
                                                                              mScriptUtilities.libExec(CMD_STOP),
                                                                              dbmsPath.getAbsolutePath(),
                                                                              bin(pgVersion));
        String stopOutput = joinLines(outcome.getProcessOutput());
        if (outcome.getExitCode() == 0) {
            return newSuccessProperties(null, -1, -1, EngineProperties.Status.STOPPED, stopOutput);
        }
        return newErrorProperties(null,
                                  -1,
                                  -1,
                                  inferStatusResult(stopOutput),
                                  stopOutput,
                                  outcome.getProcessErrors());
    }

    /**
     * Wraps tryGetPostgresStatus. This status read is also the first step of start, init, create
     * and promote.
     */
    @Override
    public EngineProperties getPostgresStatus(DbmsConfiguration dbms) throws DatabaseException {
        try {
            return tryGetPostgresStatus(dbms);
        } catch (IOException e) {
            throw new DatabaseException("Unable to get the status of the following DBMS:\n" + dbms, e);
        } catch (InterruptedException e) {
            currentThread().interrupt();
            throw new DatabaseException("Interrupted while getting the status of the following DBMS:\n" + dbms, e);
        }
    }

    /**
     * A missing directory is reported as a successful DOES_NOT_EXIST result with an explanatory
     * message, not as an error. Otherwise the status script runs as the directory's owner.
     */
    private EngineProperties tryGetPostgresStatus(DbmsConfiguration dbms) throws IOException, InterruptedException {
        File dbmsPath = getDbmsPath(dbms);
        if (!dbmsPath.exists()) {
            return newSuccessProperties(dbms,
                                        -1,
                                        -1,
                                        EngineProperties.Status.DOES_NOT_EXIST,
                                        "Configured folder '" + dbmsPath.getAbsolutePath() + "' for DBMS '"
                                        + dbms.getBaseDbmsConfig().getDbmsUuid() + "' does not exist and must be "
                                        + "created by initializing a Postgres engine there");
        }
        String osUser = mScriptUtilities.getOwner(dbmsPath);
        String pgVersion = dbms.getDataSource().getDbmsVersion();
        return addDbmsConfig(computePostgresStatus(osUser, dbmsPath, pgVersion), dbms);
    }

    /**
     * Same check as the configuration-based variant, but the result has no DbmsConfiguration
     * attached.
     */
    @Override
    public EngineProperties getPostgresStatus(String osUser, File dbmsPath, String pgVersion)
            throws DatabaseException {
        if (!dbmsPath.exists()) {
            return newSuccessProperties(null,
                                        -1,
                                        -1,
                                        EngineProperties.Status.DOES_NOT_EXIST,
                                        "Requested directory '" + dbmsPath.getAbsolutePath() + "' (OS user '"
                                        + osUser + "', pg version '" + pgVersion + "') does not exist and must "
                                        + "be created by initializing a Postgres engine there");
        }
        try {
            return computePostgresStatus(osUser, dbmsPath, pgVersion);
        } catch (IOException e) {
            throw new DatabaseException("Unable to get status for DBMS in folder '"
                                        + dbmsPath.getAbsolutePath() + "' (user '" + osUser + "' and pg version '"
                                        + pgVersion + "')", e);
        } catch (InterruptedException e) {
            currentThread().interrupt();
            throw new DatabaseException("Interrupted while waiting to get status for DBMS in folder '"
                                        + dbmsPath.getAbsolutePath() + "' (user '" + osUser + "' and pg version '"
                                        + pgVersion + "')", e);
        }
    }

    /**
     * A non-zero exit is treated as information, not failure: the result is always a success
     * result, and standard error lines are appended to the message. Example: output holding
     * "server is running (PID: 4242)" and "\"5433\"" gives RUNNING, pid 4242 and port 5433.
     * Without those patterns, port and pid are -1 and stay unset.
     */
    private EngineProperties computePostgresStatus(String osUser, File dbmsPath, String pgVersion)
            throws IOException, InterruptedException {
        DefaultScriptOutcome outcome = mScriptUtilities.impersonateAndConsume(osUser,
                                                                              mScriptUtilities.libExec(CMD_STATUS),
                                                                              dbmsPath.getAbsolutePath(),
                                                                              bin(pgVersion));
        String outputLines = joinLines(outcome.getProcessOutput());
        // Port and pid are parsed before the exit code is checked, so they are reported whenever
        // the output contains them.
        int port = parsePort(outputLines);
        int pid = parsePid(outputLines);
        if (outcome.getExitCode() == 0) {
            return newSuccessProperties(null, port, pid, inferStatusResult(outputLines), outputLines);
        }
        return newSuccessProperties(null,
                                    port,
                                    pid,
                                    inferStatusResult(outputLines),
                                    outputLines + errorLines(outcome.getProcessErrors()));
    }

    /**
     * Wraps tryCreatePostgresDb with the same exception handling as the other public operations.
     */
    @Override
    public EngineProperties createPostgresDb(DbmsConfiguration dbms) throws DatabaseException {
        try {
            return tryCreatePostgresDb(dbms);
        } catch (IOException e) {
            throw new DatabaseException("Unable to create database for the following DBMS:\n" + dbms, e);
        } catch (InterruptedException e) {
            currentThread().interrupt();
            throw new DatabaseException("Interrupted while creating database for the following DBMS:\n" + dbms, e);
        }
    }

    /**
     * Needs a RUNNING engine; any other status is returned as is, without the create script
     * running. The script is given the DBMS user, the running port from the status read, and the
     * database name, not the data directory.
     */
    private EngineProperties tryCreatePostgresDb(DbmsConfiguration dbms)
            throws IOException, InterruptedException {
        EngineProperties currentStatus = tryGetPostgresStatus(dbms);
        if (currentStatus.getStatus() != RUNNING) {
            // TODO Should we bother enriching the output dbms configuration with the EngineProperties?
            return currentStatus;
        }

        File dbmsPath = getDbmsPath(dbms);
        String osUser = mScriptUtilities.getOwner(dbmsPath);
        DefaultScriptOutcome outcome = mScriptUtilities.impersonateAndConsume(osUser,
                                                                              mScriptUtilities.libExec(CMD_CREATE),
                                                                              dbms.getDataSource().getUser(),
                                                                              String.valueOf(currentStatus.getRunningPort()),
                                                                              dbms.getDataSource().getDatabaseName(),
                                                                              bin(dbms));
        String creationOutput = joinLines(outcome.getProcessOutput());
        // Treating "already exists" as success makes repeated creation idempotent even when the
        // script exits non-zero.
        if (outcome.getExitCode() == 0 || creationOutput.contains(PG_ALREADY_EXISTS)) {
            return newSuccessProperties(dbms,
                                        currentStatus.getRunningPort(),
                                        currentStatus.getPid(),
                                        RUNNING,
                                        creationOutput);
        }
        // A failed creation still reports RUNNING, because the engine itself was running when the
        // status was read.
        return newErrorProperties(dbms,
                                  currentStatus.getRunningPort(),
                                  currentStatus.getPid(),
                                  RUNNING,
                                  creationOutput,
                                  outcome.getProcessErrors());
    }

    /**
     * Wraps tryPromotePostgres with the same exception handling as the other public operations.
     */
    @Override
    public EngineProperties promotePostgresSlave(DbmsConfiguration dbms) throws DatabaseException {
        try {
            return tryPromotePostgres(dbms);
        } catch (IOException e) {
            throw new DatabaseException("Unable to promote the following DBMS to standalone:\n" + dbms, e);
        } catch (InterruptedException e) {
            currentThread().interrupt();
            throw new DatabaseException("Interrupted while promoting the following DBMS to standalone:\n" + dbms, e);
        }
    }

    /**
     * Needs a RUNNING engine; other statuses return unchanged. On failure the status is inferred
     * from the promote output, and the port and pid come from the earlier status read.
     */
    private EngineProperties tryPromotePostgres(DbmsConfiguration dbms)
            throws IOException, InterruptedException {
        EngineProperties currentStatus = tryGetPostgresStatus(dbms);
        if (currentStatus.getStatus() != RUNNING) {
            // TODO Should we bother enriching the output dbms configuration with the EngineProperties?
            return currentStatus;
        }
        File dbmsPath = getDbmsPath(dbms);
        String osUser = mScriptUtilities.getOwner(dbmsPath);
        DefaultScriptOutcome outcome = mScriptUtilities.impersonateAndConsume(osUser,
                                                                              mScriptUtilities.libExec(CMD_PROMOTE),
                                                                              dbmsPath.getAbsolutePath(),
                                                                              bin(dbms));
        if (outcome.getExitCode() != 0) {
            String promoteOutput = joinLines(outcome.getProcessOutput());
            EngineProperties.Status status = inferStatusResult(promoteOutput);
            return newErrorProperties(dbms,
                                      currentStatus.getRunningPort(),
                                      currentStatus.getPid(),
                                      status,
                                      promoteOutput,
                                      outcome.getProcessErrors());
        }
        // After a successful promotion the status is read again, so the result reflects the
        // engine's state after the script ran rather than before.
        return tryGetPostgresStatus(dbms);
    }

    /**
     * Expects properties that carry a DBMS configuration, since both the application name and the
     * data path are read from it. Pid and port are copied only when set, so the -1 placeholders
     * used elsewhere never reach the runtime state.
     */
    @Override
    public DbmsRuntimeState newRuntimeState(EngineProperties properties) {
        BaseRuntimeState.Builder baseBuilder = BaseRuntimeState.newBuilder()
                                                               .setMajorVersion(1)
                                                               .setMinorVersion(0)
                                                               .setApplication(properties.getDbms().getBaseDbmsConfig().getDbms())
                                                               .addService(ServiceInformation.newBuilder()
                                                                                             .setServiceName(DatabaseManagementService.getName()))
                                                               .setTimestamp(mProtobufs.now());
        if (properties.hasPid()) {
            baseBuilder.setPid(properties.getPid());
        }
        if (properties.hasRunningPort()) {
            baseBuilder.setMainServicePort(properties.getRunningPort());
        }
        // Partition space is added only on a best-effort basis; without a device report the state
        // is built without it.
        return appendPartitionSpaceInfo(DbmsRuntimeState.newBuilder()
                                                        .setBase(baseBuilder)
                                                        .setAbsolutePath(getDbmsPath(properties.getDbms()).getAbsolutePath())).build();
    }

    /**
     * IO failures and interrupts while reading the mounted device report return the builder
     * unchanged; for interrupts the thread flag is restored first.
     */
    private DbmsRuntimeState.Builder appendPartitionSpaceInfo(DbmsRuntimeState.Builder builder) {
        MountedDevice report;
        try {
            report = mScriptUtilities.getMountedDeviceReport(builder.getAbsolutePath());
        } catch (IOException e) {
            return builder;
        } catch (InterruptedException e) {
            currentThread().interrupt();
            return builder;
        }
        return builder.setDbmsPartitionSpace(mDirectoryHelper.newDiskSpaceReport(report));
    }

    /**
     * Reads primary_conninfo from recovery.conf and requires exactly one match of
     * PATTERN_CONNINFO: four entries, the whole match plus three groups. Example: "'port=5433
     * host=h1 user=rep'" gives port 5433, host "h1", user "rep".
     */
    @Override
    public DataSourceProperties getPostgresRecoveryProperties(DbmsConfiguration configuration) throws IOException {
        ConfigurationProperties props = loadPostgresProperties(configuration, RECOVERY_FILENAME);
        String connectionInfo = props.getProperty(KEY_CONNINFO);
        checkNotNull(connectionInfo, "Failed to read connection information from slave recovery file.");
        List<String> matches = parseConnectionString(connectionInfo);
        // Two matches would give eight entries and fail here with IllegalStateException, as would
        // no match at all.
        checkState(matches.size() == 4, "Failed to parse connection string from slave recovery file.");
        int port = Integer.valueOf(checkNotNull(matches.get(1)));
        String hostname = checkNotNull(matches.get(2));
        String user = checkNotNull(matches.get(3));
        mEventRecorder.info("acafe5a7-f42a-4e75-9766-70aec87361fb",
                            "Slave {1} recovery configuration currently indicates datadir {2}, port {3}, hostname {4}, "
                            + "and user {5}.",
                            mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid,
                                                       configuration.getBaseDbmsConfig().getDbmsUuid()),
                            mEventRecorder.newArgument(InfrastructureDomain.dbmsDir,
                                                       configuration.getBaseDbmsConfig().getDirectory()),
                            mEventRecorder.newArgument(InfrastructureDomain.port,
                                                       port),
                            mEventRecorder.newArgument(InfrastructureDomain.hostname,
                                                       hostname),
                            mEventRecorder.newArgument("username",
                                                       user));

        // buildPartial skips the completeness check that build would apply, since only port,
        // server name and user are set.
        return DataSourceProperties.newBuilder()
                                   .setPort(port)
                                   .setServerName(hostname)
                                   .setUser(user)
                                   .buildPartial();
    }

    /**
     * Reads every line of the named file in the data directory into ConfigurationProperties. A
     * missing file surfaces as an IOException.
     */
    private ConfigurationProperties loadPostgresProperties(DbmsConfiguration config, String filename)
            throws IOException {
        File file = new File(getDbmsPath(config), filename);
        List<String> lines = Files.readLines(file, Charsets.ISO_8859_1);
        return mPropertiesFactory.newProperties(lines);
    }

    /**
     * Overwrites the whole file with the properties' lines joined by the platform separator, with
     * no trailing separator.
     */
    private void savePostgresProperties(DbmsConfiguration config, String filename, ConfigurationProperties properties)
            throws IOException {
        File file = new File(getDbmsPath(config), filename);
        Files.write(JOINER.join(properties.getLines()), file, Charsets.ISO_8859_1);
    }

    /**
     * Collects groups 0 through groupCount for every match found, so the list size tells the
     * caller how many matches occurred; four entries per match.
     */
    private List<String> parseConnectionString(String connectionInfo) {
        // Expected: ...port=<port> host=<host> user=<user>'
        Matcher matcher = PATTERN_CONNINFO.matcher(connectionInfo);
        List<String> matches = Lists.newArrayList();
        while (matcher.find()) {
            for (int groupIndex = 0; groupIndex < matcher.groupCount() + 1; groupIndex++) {
                matches.add(matcher.group(groupIndex));
            }
        }
        return matches;
    }

    /**
     * Starts from an empty property list, so any previous recovery.conf content is replaced
     * entirely. Throws IllegalArgumentException when the DBMS is not a slave.
     */
    @Override
    public void overwritePostgresRecoveryConfiguration(DbmsConfiguration slave, String masterHost,
                                                       int masterPort, String masterUser)
            throws IOException {
        checkArgument(mDbmsHelper.isSlave(slave), "DBMS defined by the following configuration does not denote a "
                                                  + "postgres slave:\n%s", slave);
        ConfigurationProperties properties = mPropertiesFactory.newProperties(Lists.<String>newArrayList());
        // Values are written with single quotes, as Postgres expects for strings in recovery.conf.
        // A restore command that always fails leaves streaming from primary_conninfo as the only
        // WAL source.
        properties.setProperty("restore_command", "'/bin/false'");
        properties.setProperty("standby_mode", "'on'");
        // Written in the exact order and layout PATTERN_CONNINFO expects, so
        // getPostgresRecoveryProperties can read it back.
        properties.setProperty(KEY_CONNINFO, "'port=" + masterPort + " host=" + masterHost + " user=" + masterUser + "'");

        mEventRecorder.info("ba9d1b0f-6c21-4838-a1e3-85eb4672ab29",
                            "Recovery configuration of slave is:\n {1}",
                            mEventRecorder.newArgument(InfrastructureDomain.configuration, properties.getLines()));
        savePostgresProperties(slave, RECOVERY_FILENAME, properties);
    }

    /**
     * An absent recovery file is a no-op. A failed delete throws IllegalStateException naming the
     * file.
     */
    @Override
    public void removePostgresRecoveryConfiguration(DbmsConfiguration slave) {
        checkArgument(mDbmsHelper.isSlave(slave), "DBMS defined by the following configuration does not denote a "
                                                  + "postgres slave:\n%s", slave);
        File recoveryFile = new File(getDbmsPath(slave), RECOVERY_FILENAME);
        if (!recoveryFile.exists()) {
            return;
        }
        checkState(recoveryFile.delete(), "Deletion of recovery file '%s' failed", recoveryFile.getAbsolutePath());
    }

    @Override
    public void enableHotStandbyOption(DbmsConfiguration slave) throws IOException {
        changeHotStandbyOption(slave, ON);

    }

    @Override
    public void disableHotStandbyOption(DbmsConfiguration slave) throws IOException {
        changeHotStandbyOption(slave, OFF);
    }

    /**
     * Accepts only "on" or "off" for a slave DBMS. The file is rewritten only when the current
     * value differs, compared without case, so an existing "On" with value "on" causes no write.
     * An absent key compares unequal and gets added.
     */
    private void changeHotStandbyOption(DbmsConfiguration slave, String value) throws IOException {
        checkArgument(ON.equals(value) || OFF.equals(value),
                      "Allowed values are only '%s' or '%s' but '%s' was provided", ON, OFF, value);
        checkArgument(mDbmsHelper.isSlave(slave), "DBMS defined by the following configuration does not denote a "
                                                  + "postgres slave:\n%s", slave);
        ConfigurationProperties properties = loadPostgresProperties(slave, CONF_FILENAME);
        String hotStandby = properties.getProperty(PROPERTY_HOT_STANDBY);
        if (value.equalsIgnoreCase(hotStandby)) {
            return;
        }
        properties.setProperty(PROPERTY_HOT_STANDBY, value);
        savePostgresProperties(slave, CONF_FILENAME, properties);
    }

    /**
     * Collects postmaster.pid plus the plain files in pg_xlog, pg_xlog/archive_status and pg_log,
     * logs the list, and then deletes them. Subfolders themselves are kept.
     */
    @Override
    public void cleanPostgresSlaveDirectory(DbmsConfiguration slave) {
        checkArgument(mDbmsHelper.isSlave(slave), "DBMS defined by the following configuration does not denote a "
                                                  + "postgres slave:\n%s", slave);

        String fullSlavePath = getDbmsPath(slave).getAbsolutePath();
        List<File> filesToClean = Lists.newArrayList();
        File pid = new File(fullSlavePath, POSTMASTER_PID_FILE);
        if (pid.exists()) {
            filesToClean.add(pid);
        }
        File pgxlog = new File(fullSlavePath, PG_XLOG);
        // Only pg_xlog is listed without first checking that it exists.
        filesToClean.addAll(Lists.newArrayList(pgxlog.listFiles(FILE_FILTER)));
        File archiveStatus = new File(pgxlog.getAbsolutePath(), ARCHIVE_STATUS);
        if (archiveStatus.exists() && archiveStatus.isDirectory()) {
            filesToClean.addAll(Lists.newArrayList(archiveStatus.listFiles(FILE_FILTER)));
        }
        File logFolder = new File(fullSlavePath, PG_LOG);
        if (logFolder.exists()) {
            filesToClean.addAll(Lists.newArrayList(logFolder.listFiles(FILE_FILTER)));
        }

        mEventRecorder.info("650a81be-6e1e-4dff-a4dc-a1eeb8021220",
                            "Files to clean in slave instance: {1}",
                            mEventRecorder.newArgument("files", filesToClean));
        // Deletes in collection order; the first failure throws IllegalStateException and leaves
        // the remaining files in place.
        for (File file : filesToClean) {
            checkState(file.delete(), "Failed to clean file '" + file + "'");
        }
    }

    /**
     * Example: base db folder "/srv/db" and directory "db1" give "/srv/db/db1". Existence is never
     * checked here.
     */
    @Override
    public File getDbmsPath(DbmsConfiguration dbms) {
        return new File(baseDbPath(), dbms.getBaseDbmsConfig().getDirectory());
    }

    /**
     * The base folder is resolved through the resource bundle on every call rather than cached.
     */
    private String baseDbPath() {
        return mDefaultResources.getFolder(mSystemProperties.getBaseDbFolder()).getAbsolutePath();
    }

    /**
     * True only when the directory, postgresql.conf and the "base" data folder all exist. No
     * script runs, and the engine's state is not checked.
     */
    @Override
    public boolean hasBeenInitialized(DbmsConfiguration dbms) {
        File dbmsPath = getDbmsPath(dbms);
        if (!dbmsPath.exists()) {
            return false;
        }
        File config = new File(dbmsPath, "postgresql.conf");
        File dataFolder = new File(dbmsPath, "base");
        return config.exists() && dataFolder.exists() && dataFolder.isDirectory();
    }

    /**
     * Already Retired, Deleteable or Deleted configurations are returned unchanged with a warning.
     * Otherwise both the data and log directories are renamed with RETIRED_SUFFIX, and a copy
     * marked Retired with the suffixed directory is returned. For example "db1" becomes
     * "db1_retired".
     */
    @Override
    public DbmsConfiguration retireDbms(DbmsConfiguration configuration) throws DatabaseException {
        BaseDbmsConfiguration baseDbmsConfig = configuration.getBaseDbmsConfig();
        UUID dbmsId = baseDbmsConfig.getDbmsUuid();
        DbmsCreationStatus creationStatus = configuration.getDbmsCreationStatus();
        if (Retired == creationStatus || Deleteable == creationStatus || Deleted == creationStatus) {
            mEventRecorder.warn("67bad117-6040-46b5-8fca-865c2dbadd6a",
                                "Database is in an ineligible creationStatus therefore doing nothing: DBMS: {1}, "
                                + "creationStatus: {2}.",
                                mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, dbmsId),
                                mEventRecorder.newArgument(InfrastructureDomain.dbmsCreationStatus, creationStatus));
            return configuration;
        }

        File dataDirectory = getDbmsPath(configuration);
        File logDirectory = getLogDirectory(dataDirectory);
        // The data directory is renamed before the log directory. If the second rename fails, a
        // retry still works, because retireFolder treats an already-moved directory as done.
        retireFolder(dataDirectory, dbmsId);
        retireFolder(logDirectory, dbmsId);

        // The caller must store the returned configuration; the one passed in still names the old
        // directory and status.
        DbmsConfiguration newConfiguration = DbmsConfiguration.newBuilder(configuration)
                                                              .setDbmsCreationStatus(Retired)
                                                              .setBaseDbmsConfig(BaseDbmsConfiguration.newBuilder(baseDbmsConfig)
                                                                                                      .setDirectory(baseDbmsConfig.getDirectory() + RETIRED_SUFFIX)).build();
        return newConfiguration;
    }

    /**
     * Base log folder plus POSTGRES_LOG_SUBFOLDER; each DBMS has its own folder below it.
     */
    @Override
    public File getBasePostgresLogDirectory() {
        return new File(mDefaultResources.getFolder(mSystemProperties.getBaseLogFolder()), POSTGRES_LOG_SUBFOLDER);
    }

    @Override
    public File getDbmsLogsPath(DbmsConfiguration dbms) {
        return new File(getBasePostgresLogDirectory(), dbms.getBaseDbmsConfig().getDirectory());
    }

    /**
     * A missing directory is logged as already retired instead of failing, which keeps repeated
     * retirement idempotent. A failed move is wrapped in DatabaseException with the path and DBMS
     * id.
     */
    private void retireFolder(File directory, UUID dbmsId) throws DatabaseException {
        if (!directory.exists()) {
            mEventRecorder.info("7f9fcfa6-dfc0-408a-b9c8-42c3d57817e9",
                                "Requested retirement for DBMS '{1}' refers to data directory '{2}', which no longer "
                                + "exists probably because of a previous successful retirement.",
                                mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, dbmsId),
                                mEventRecorder.newArgument(InfrastructureDomain.dbmsDir,
                                                           directory.getAbsolutePath()));
            return;
        }
        File newDirectory = new File(directory.getAbsolutePath() + RETIRED_SUFFIX);
        try {
            Files.move(directory, newDirectory);
        } catch (IOException e) {
            throw new DatabaseException("Directory '" + directory.getAbsolutePath() + "' was not successfully retired "
                                        + "for DBMS '" + dbmsId + "'", e);
        }
        mEventRecorder.info("b2dc936c-abf1-4a51-b924-ea85cefe320f",
                            "Retired directory '{1}' for DBMS '{2}' successfully. New directory is '{3}'.",
                            mEventRecorder.newArgument(InfrastructureDomain.dbmsDir, directory.getAbsolutePath()),
                            mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, dbmsId),
                            mEventRecorder.newArgument(InfrastructureDomain.dbmsDir, newDirectory.getAbsolutePath()));
    }

    /**
     * Joins with the platform separator; an empty list yields an empty string.
     */
    private String joinLines(List<String> lines) {
        return Joiner.on(LINE_SEP).join(lines);
    }

    /**
     * Example: ["x", "y"] gives "\n Error:\nx<sep>y", while an empty list adds nothing to the
     * message.
     */
    private String errorLines(List<String> lines) {
        if (lines.isEmpty()) {
            return "";
        }
        return "\n Error:\n" + Joiner.on(LINE_SEP).join(lines);
    }

    /**
     * Port and pid are set only when positive, so callers pass -1 for unknown, and 0 is treated
     * the same way. A null configuration leaves the DBMS field unset, and addDbmsConfig attaches
     * it later.
     */
    private EngineProperties newBaseEngineProperties(DbmsConfiguration dbmsConfig,
                                                     int port,
                                                     int pid,
                                                     EngineProperties.Status status) {
        EngineProperties.Builder props = EngineProperties.newBuilder(1, 0)
                                                         .setStatus(status);
        if (port > 0) {
            props.setRunningPort(port);
        }
        if (pid > 0) {
            props.setPid(pid);
        }
        if (dbmsConfig != null) {
            props.setDbms(dbmsConfig);
        }
        return props.build();
    }

    /**
     * A success result carries the text as its last message and no error.
     */
    private EngineProperties newSuccessProperties(DbmsConfiguration dbmsConfig,
                                                  int port,
                                                  int pid,
                                                  EngineProperties.Status status,
                                                  String msg) {
        return EngineProperties.newBuilder(newBaseEngineProperties(dbmsConfig, port, pid, status))
                               .setLastMessage(msg)
                               .build();
    }

    /**
     * An error result puts the message plus any standard error lines into a ServiceError and sets
     * no last message, so readers find failure text only in the error.
     */
    private EngineProperties newErrorProperties(DbmsConfiguration dbmsConfig,
                                                int port,
                                                int pid,
                                                EngineProperties.Status status,
                                                String msg,
                                                List<String> errorOutput) {
        ServiceError.Builder error =
                ServiceError.newBuilder(1, 0)
                            .setBaseError(BaseError.newBuilder().setMessage(msg + errorLines(errorOutput)));
        return EngineProperties.newBuilder(newBaseEngineProperties(dbmsConfig, port, pid, status))
                               .setError(error)
                               .build();
    }

    private String bin(DbmsConfiguration config) {
        return bin(config.getDataSource().getDbmsVersion());
    }

    /**
     * A missing bin directory throws IllegalArgumentException before any script runs. The public
     * wrappers catch only IOException and InterruptedException, so this exception reaches callers
     * unwrapped.
     */
    private String bin(String dbmsVersion) {
        PostgresqlProperties properties = mPgHelper.getProperties(dbmsVersion);
        File bin = properties.getBinDirectory();
        checkArgument(bin.exists(), "Bin directory '%s' for Postgresql version '%s' does not exist",
                      bin.getAbsolutePath(), properties.getVersion());
        return bin.getAbsolutePath();
    }

    /**
     * Takes the first double-quoted run of digits anywhere in the output, for example 5433 from a
     * line containing "\"5433\"", and returns -1 when there is none.
     */
    private int parsePort(String outputLines) {
        Matcher matcher = PG_PORT_PATTERN.matcher(outputLines);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1));
        }
        return -1;
    }

    /**
     * Example: "server is running (PID: 4242)" yields 4242; no match yields -1.
     */
    private int parsePid(String outputLines) {
        Matcher matcher = PG_PID_PATTERN.matcher(outputLines);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1));
        }
        return -1;
    }

    /**
     * The running phrases are checked before the stopped one, so output mentioning both gives
     * RUNNING. For example, "no server running" alone gives STOPPED, and empty or unrecognised
     * text gives UNKNOWN.
     */
    private EngineProperties.Status inferStatusResult(String outputLines) {
        if (outputLines.contains(PG_SERVER_MIGHT_RUNNING) || outputLines.contains(PG_SERVER_RUNNING)) {
            return RUNNING;
        } else if (outputLines.contains(PG_SERVER_STOPPED)) {
            return STOPPED;
        }
        return UNKNOWN;
    }

    /**
     * Appends to pg_hba.conf and postgresql.conf instead of rewriting them. The leading separator
     * makes each block start on its own line even when a file lacks a trailing newline. Postgres
     * applies the last occurrence of a setting, so these appended values take effect. Only called
     * once, right after a successful init.
     */
    private void modifyPgConfigFiles(File dbmsPath) throws IOException {
        String newLine = System.getProperty("line.separator");
        File pgHba = new File(dbmsPath, "pg_hba.conf");
        String connectionCfg = newLine
                               + "host\tall\tall\t0.0.0.0/0\ttrust" + newLine
                               + "host replication all 0.0.0.0/0 trust" + newLine
                               + "host replication all ::/0 trust" + newLine;
        Files.append(connectionCfg, pgHba, Charsets.ISO_8859_1);
        File postgresql = new File(dbmsPath, CONF_FILENAME);
        String checkpointCfg = newLine
                               + "#------------------------------------------------------------------------------" + newLine
                               + "# CONFIGURATION MODIFIED BY ATLAS" + newLine
                               + "#------------------------------------------------------------------------------" + newLine
                               + "max_wal_size = 8064MB" + newLine
                               + "checkpoint_timeout = 45min" + newLine
                               + "log_line_prefix = '<%t %d> '" + newLine;
        Files.append(checkpointCfg, postgresql, Charsets.ISO_8859_1);
    }

    /**
     * Appended after the block from modifyPgConfigFiles, so its settings come last in
     * postgresql.conf. Called only for a master or standalone DBMS.
     */
    private void setAsReplicationMaster(File dbmsPath) throws IOException {
        String newLine = System.getProperty("line.separator");
        File postgresql = new File(dbmsPath, CONF_FILENAME);
        String replicationCfg = newLine
                               + "#------------------------------------------------------------------------------" + newLine
                               + "# REPLICATION PARAMETERS MODIFIED BY ATLAS" + newLine
                               + "#------------------------------------------------------------------------------" + newLine
                               + "listen_addresses = '*'" + newLine
                               + "logging_collector = on" + newLine
                               + "wal_level = hot_standby" + newLine
                               + "max_wal_senders = 5" + newLine
                               + "wal_keep_size = 800MB" + newLine;
        Files.append(replicationCfg, postgresql, Charsets.ISO_8859_1);
    }

    /**
     * Absent when the data directory exists; otherwise it returns a DOES_NOT_EXIST error result
     * naming the path, which callers return as is.
     */
    private Optional<EngineProperties> missingPathError(DbmsConfiguration dbms) {
        File dbmsPath = getDbmsPath(dbms);
        if (dbmsPath.exists()) {
            return Optional.absent();
        }
        return Optional.of(newErrorProperties(dbms,
                                              -1,
                                              -1,
                                              EngineProperties.Status.DOES_NOT_EXIST,
                                              "Data directory '" + dbmsPath.getAbsolutePath() + "' does not exist",
                                              Collections.<String>emptyList()));
    }

    /**
     * Copies the properties and sets the configuration, replacing any configuration already
     * attached.
     */
    private static EngineProperties addDbmsConfig(EngineProperties propertiesWithoutDbms, DbmsConfiguration dbms) {
        EngineProperties.Builder propertiesWithConfig = EngineProperties.newBuilder(propertiesWithoutDbms);
        propertiesWithConfig.setDbms(dbms);
        return propertiesWithConfig.build();
    }
}
