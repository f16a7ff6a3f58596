/*
 * createAndStartCluster runs once before the tests: it copies the scripts into a temporary home
 * and picks a free port. It then wires a Guice injector over the public and message-bus databases,
 * and initialises, starts and fills the cluster. The static fields it sets are the only state the
 * tests share. Tests that need databases open unmanaged ones through DatabaseProvider and close
 * them in finally. stopCluster closes all databases through the provider, stops the cluster and
 * deletes the temporary home; its null checks let it run after a setup that stopped early.
 */
package com.syrobex.core.db.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.google.common.collect.ListMultimap;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.syrobex.common.utilities.lib.CommonStructures.CommandMetadata;
import com.syrobex.common.utilities.lib.CommonStructures.CommandType;
import com.syrobex.common.utilities.lib.CommonStructures.RequestInfo;
import com.syrobex.common.utilities.lib.CommonStructures.Uuid;
import com.syrobex.common.utilities.lib.CommonUtilitiesModule;
import com.syrobex.common.utilities.lib.ResourceBundle;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder;
import com.syrobex.common.utilities.lib.ResourceVersion;
import com.syrobex.common.utilities.lib.ServiceAtApplication;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.core.db.lib.DbStructures.BaseDbmsConfiguration;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;
import com.syrobex.core.db.lib.DbStructures.DbmsConfiguration;
import com.syrobex.core.db.lib.DbStructures.EngineProperties;
import com.syrobex.core.db.lib.PublicDatabase.PublicDatabaseAdministration;
import com.syrobex.core.db.lib.PublicDatabase.PublicSchemaResource;
import com.syrobex.core.db.messaging.lib.MessageBusAdministrationImpl;
import com.syrobex.core.db.messaging.lib.MessageBusApiImpl;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusAdministration;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusApi;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusNotification;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusNotificationApi;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusSchemaResource;
import com.syrobex.core.db.messaging.lib.MessageBusDatabaseImpl;
import com.syrobex.core.db.messaging.lib.MessageBusNotificationApiImpl;
import com.syrobex.core.eventrecording.lib.BaseEventRecorderModule;
import com.syrobex.core.eventrecording.lib.EventRecordingToolsModule;
import com.syrobex.core.utilities.lib.CoreUtilitiesModule;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A caller of the database layer: the DBMS scripts create and start a PostgreSQL cluster in a
 * folder of its own, the public and message-bus schemas are created in its database, and a message
 * goes over the bus. Needs PostgreSQL 15 (`.ci/run` installs it; outside CI, it is skipped without).
 */
public class PostgresClusterTest {

    private static final UUID DBMS = UUID.randomUUID();
    private static final UUID APPLICATION = UUID.randomUUID();
    /**
     * Set during class setup and read by the tests and by stopCluster. sDataSource is also what
     * CallerDbms returns, so it is assigned before the injector is created.
     */
    private static DataSourceProperties sDataSource;
    private static DbmsConfiguration sDbms;
    private static Injector sInjector;
    private static EngineProperties sStarted;
    private static Path sHome;

    /** The caller's own part: where its DBMS is. */
    static class CallerDbms implements DbmsPropertiesProvider {
        /**
         * Ignores all three arguments and returns one data source, so every database bound below
         * connects to the same server and database.
         */
        @Override
        public DataSourceProperties getDataSourceProperties(UUID dbms, Class<? extends Annotation> role,
                Class<? extends Database> dbType) {
            return sDataSource;
        }
    }

    @BeforeClass
    public static void createAndStartCluster() throws Exception {
        // When CI is not set and the PostgreSQL 15 initdb does not exist, the assumption fails and
        // the tests are skipped rather than failed.
        Assume.assumeTrue(System.getenv("CI") != null || new File("/usr/lib/postgresql/15/bin/initdb").exists());
        // the installation: the scripts and the stand-in they set up, a database and a log folder that
        // the owner of the cluster (postgres, when this runs as root) can reach
        Path home = sHome = Files.createTempDirectory("atlas", PosixFilePermissions.asFileAttribute(
                PosixFilePermissions.fromString("rwxr-xr-x")));
        // With --parents the relative source paths are kept under the home, so the scripts end up
        // in home/005_core/src/main/libexec, below the folder atlas.home points to. The sources
        // are resolved against the working directory.
        new ProcessBuilder("cp", "-r", "--parents", "005_core/src/main/libexec", "stubs/postgresql", home.toString())
                .inheritIO().start().waitFor();
        Path log = Files.createDirectory(home.resolve("log"));
        if ("root".equals(System.getProperty("user.name"))) {
            Files.setOwner(log, log.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("postgres"));
        }
        // The home, the database folder home/db and the log folder all lie inside the temporary
        // home, which stopCluster removes as a whole.
        System.setProperty("atlas.home", home.resolve("005_core/src/main").toString());
        System.setProperty("atlas.db.folder", home.resolve("db").toString());
        System.setProperty("atlas.log.folder", log.toString());
        int port;
        // Binding port 0 has the system pick a free port. The socket is closed at once so the
        // cluster can bind that port, which is free then but not held for it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        sDataSource = DataSourceProperties.newBuilder().setServerName("127.0.0.1").setPort(port)
                .setDatabaseName("atlas").setUser("atlas").setPassword("atlas").setDbmsVersion("15")
                .setDataSourceFactory(PostgresqlDataSourceFactory.class.getName()).build();
        // Ties the DBMS id to the directory "cluster" and to the data source above.
        sDbms = DbmsConfiguration.newBuilder()
                .setBaseDbmsConfig(BaseDbmsConfiguration.newBuilder().setDbms(Uuid.fromUuid(DBMS)).setDirectory("cluster"))
                .setDataSource(sDataSource).build();

        final DatabaseImplementationModuleBuilder databases =
                new DatabaseImplementationModuleBuilderImpl(new ConnectionPropertiesBuilder(APPLICATION));
        // Each database type is bound to its implementation with bindDb, and each API it serves
        // with bind; withDefaultProperties is false for the public database and true for the
        // message bus.
        databases.bindDb(PublicDatabase.class, PublicDatabaseImpl.class).withDefaultProperties(false);
        databases.bind(PublicDatabaseAdministration.class, PublicDatabaseAdministrationImpl.class);
        databases.bindDb(MessageBusDatabase.class, MessageBusDatabaseImpl.class).withDefaultProperties(true);
        databases.bind(MessageBusApi.class, MessageBusApiImpl.class);
        databases.bind(MessageBusNotificationApi.class, MessageBusNotificationApiImpl.class);
        databases.bind(MessageBusAdministration.class, MessageBusAdministrationImpl.class);
        // DatabaseModule takes CallerDbms as its DbmsPropertiesProvider, so data source properties
        // are looked up through it.
        sInjector = Guice.createInjector(EventRecordingToolsModule.asPrivateModule(), new BaseEventRecorderModule(),
                new CommonUtilitiesModule(), CoreUtilitiesModule.asPrivateModule(), new DbConfigurationModule(),
                DatabaseModule.asModule(CallerDbms.class, databases.build()),
                new SharedFunctionCreatorModule(), new AbstractModule() {
                    @Override
                    protected void configure() {
                        bind(PostgresHelper.class).to(PostgresHelperImpl.class);
                    }

                    @Provides
                    @ThisApplication
                    UUID getApplication() {
                        return APPLICATION;
                    }

                    // Both schema resources are built from the injected builder with nothing added
                    // here.
                    @Provides
                    @PublicSchemaResource
                    ResourceBundle getPublicSchema(ResourceBundleBuilder builder) {
                        return builder.build();
                    }

                    @Provides
                    @MessageBusSchemaResource
                    ResourceBundle getMessageBusSchema(ResourceBundleBuilder builder) {
                        return builder.build();
                    }
                });

        // initPostgres must report STOPPED, and startPostgres's result is kept for the first test.
        // createPostgresDb runs before the shared functions and the bus schema are created.
        DatabaseScriptUtilities scripts = sInjector.getInstance(DatabaseScriptUtilities.class);
        // The cluster is initialised for the user running the test.
        EngineProperties init = scripts.initPostgres(System.getProperty("user.name"), sDbms);
        assertEquals(init.toString(), EngineProperties.Status.STOPPED, init.getStatus());
        sStarted = scripts.startPostgres(sDbms);
        scripts.createPostgresDb(sDbms);

        sInjector.getInstance(SharedFunctionCreator.SharedFunctionCreatorFactory.class).newCreator(DBMS)
                .createSharedFunctions();
        // This unmanaged administrative connection is closed in finally, so it is released even if
        // schema creation throws.
        MessageBusDatabase bus = provider().getUnmanaged(MessageBusDatabase.class, Administrative.class, DBMS);
        try {
            MessageBusAdministration admin = bus.getApi(MessageBusAdministration.class);
            // The initial schema is created, then endInitialMigration is called; the version test
            // expects both schemas to report 1.0 afterwards.
            admin.createInitialSchema(DBMS, "atlas");
            admin.endInitialMigration();
        } finally {
            bus.close();
        }
    }

    @AfterClass
    public static void stopCluster() throws Exception {
        if (sInjector != null) {
            // Open databases are closed before the server is stopped.
            provider().closeAll();
            sInjector.getInstance(DatabaseScriptUtilities.class).stopPostgres(sDbms);
        }
        if (sHome != null) {
            // rm -rf removes the home with everything the scripts and the cluster put in it.
            new ProcessBuilder("rm", "-rf", sHome.toString()).inheritIO().start().waitFor();
        }
    }

    private static DatabaseProvider provider() {
        return sInjector.getInstance(DatabaseProvider.class);
    }

    @Test
    public void dbmsScriptsCreateAndStartTheCluster() throws Exception {
        // The status kept from startPostgres and a fresh status query must both say RUNNING, and
        // the running port must be the one picked during setup.
        assertEquals(sStarted.toString(), EngineProperties.Status.RUNNING, sStarted.getStatus());
        EngineProperties status = sInjector.getInstance(DatabaseScriptUtilities.class).getPostgresStatus(sDbms);
        assertEquals(EngineProperties.Status.RUNNING, status.getStatus());
        assertEquals(sDataSource.getPort(), status.getRunningPort());
    }

    @Test
    public void publicAndMessageBusSchemasReportTheirVersions() throws Exception {
        PublicDatabase publicDb = provider().getUnmanaged(PublicDatabase.class, Administrative.class, DBMS);
        MessageBusDatabase bus = provider().getUnmanaged(MessageBusDatabase.class, Administrative.class, DBMS);
        try {
            ResourceVersion one = new ResourceVersion(1, 0);
            assertEquals(one, publicDb.getApi(PublicDatabaseAdministration.class).getCurrentVersion().getVersion());
            assertEquals(one, bus.getApi(MessageBusAdministration.class).getCurrentVersion().getVersion());
        } finally {
            publicDb.close();
            bus.close();
        }
    }

    @Test
    public void getNeverHandsBackAnUnmanagedDatabase() throws Exception {
        // get must return a managed instance that is a different object from the unmanaged one
        // opened here.
        PublicDatabase unmanaged = provider().getUnmanaged(PublicDatabase.class, Standard.class, DBMS);
        try {
            assertNotSame(unmanaged, provider().get(PublicDatabase.class, Standard.class, DBMS));
        } finally {
            unmanaged.close();
        }
    }

    /**
     * The timeout bounds waitForData, which waits for a notification.
     */
    @Test(timeout = 60000)
    public void messageSentOnTheBusIsReceivedWithItsNotification() throws Exception {
        ServiceAtApplication destination = new ServiceAtApplication("echo", APPLICATION);
        byte[] payload = { 1, 2, 3 };
        CommandMetadata metadata = CommandMetadata.newBuilder().setCommandWireId(7).setProtocolWireId(3)
                .setRequest(RequestInfo.newBuilder().setType(CommandType.request)
                        .setCommand(Uuid.fromUuid(UUID.randomUUID()))
                        .setSourceApplication(Uuid.fromUuid(UUID.randomUUID()))
                        .setDestinationApplication(Uuid.fromUuid(APPLICATION))
                        .setDestinationService("echo"))
                .build();
        // Receiver and sender are separate unmanaged databases, so the notification passes from
        // one connection to the other.
        MessageBusDatabase receiver = provider().getUnmanaged(MessageBusDatabase.class, Standard.class, DBMS);
        MessageBusDatabase sender = provider().getUnmanaged(MessageBusDatabase.class, Standard.class, DBMS);
        try {
            MessageBusNotificationApi notifications = receiver.getApi(MessageBusNotificationApi.class);
            // Listening starts before the message is sent and notified, so the notification is not
            // sent before anyone listens.
            notifications.startListeningOnChannel(MessageBusDatabase.RECEIVER_NOTIFICATION_CHANNEL);

            MessageBusApi api = sender.getApi(MessageBusApi.class);
            api.newMessageSender(metadata, payload);
            // sendLocally must return 1 for the one message sent to the destination.
            assertEquals(1, api.sendLocally(destination));
            assertEquals(0, api.deleteAckedAndReadMessages()); // not read yet, so kept
            // The receiver's notification must carry the destination's toString as its parameter,
            // as checked below.
            api.notifyMessageReceived(destination);

            notifications.waitForData();
            ListMultimap<String, MessageBusNotification> received = notifications.consumeReceivedNotifications();
            assertEquals(destination.toString(), received.get(MessageBusDatabase.RECEIVER_NOTIFICATION_CHANNEL)
                    .get(0).getNotificationParameter());
            // The oldest unread message for the destination, read through the receiver, must hold
            // the payload bytes.
            com.syrobex.core.db.messaging.lib.ResultSetReaders.MessageReader message =
                    receiver.getApi(MessageBusApi.class).getOldestUnreadMessage(destination);
            assertArrayEquals(payload, message.getMessage());
        } finally {
            receiver.close();
            sender.close();
        }
    }
}
