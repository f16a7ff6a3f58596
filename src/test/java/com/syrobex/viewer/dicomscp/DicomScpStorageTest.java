/*
 * Runs the storage service inside the test JVM. startService writes workstation.config and
 * datadir.config into a class-wide temporary folder and points user.dir and Derby's home at it. It
 * then swaps the mappers onto an in-memory database, loads the configuration and starts one
 * DicomListeningThread on a free port. Each test stores images under its own UIDs through StoreScu
 * and polls for the file under MelvaVoDicom/study/series/sop.dcm and its image_table row. It then
 * checks viewer-side searches, the control and event ports, forwarding, retrieval, import, disk
 * cleaning or the spool backlog. restoreProcessState undoes the JVM-wide settings.
 */
package com.syrobex.viewer.dicomscp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;
import MelvaVo.DataModelDataSource;
import Viewer.Load.DicomStorageLoaderWorker;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import ZentaLia.Services.Scu;
import ZentaLia.Services.VerifyScu;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Jdt;
import com.archimed.dicom.network.DimseUtil;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.hessian.io.SyrobexBurlapInput;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.DicomSearchFactory;
import com.syrobex.viewer.dicomsearch.SeriesSearchFactory2;
import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.dicomstorage.DicomFileOperations;
import com.syrobex.viewer.dicomstorage.DiskCleanThread;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDatabaseConfiguration;
import com.syrobex.viewer.dicomstorage.database.DicomStorageSchemaUpdate;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;
import com.syrobex.viewer.dicomstorage.event.AddSopInstanceEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSignalProtocol3;
import com.syrobex.viewer.export.dicomdir.SeriesExportTask;
import com.syrobex.viewer.patientsearch.client.search.SearchPage;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The service's jobs as DicomScp joins them: configuration from the working directory, the
 * listener on the configured port (C-ECHO, C-STORE into MelvaVoDicom/study/series/sop.dcm and the
 * database), the control and event ports, forwarding with DCMTK's storescu, the disk cleaner and
 * the backlog of a restart. One listener and one database serve the whole class; each test uses
 * its own UIDs.
 */
public class DicomScpStorageTest {
    /**
     * The same constant is used to associate and in every store request, so all stored images go
     * through one presentation context.
     */
    private static final int SECONDARY_CAPTURE = 4123;
    /**
     * The in-memory database is created once by useEmbeddedDatabase with create=true and reopened
     * by name in waitForRow, so its rows persist across all tests of the class.
     */
    private static final String DATABASE_URL = "jdbc:derby:memory:MelvaVoDB";

    @ClassRule
    public static TemporaryFolder sFolder = new TemporaryFolder();

    /**
     * Captured when the class loads, before startService changes them, so restoreProcessState can
     * put them back.
     */
    private static final String sUserDir = System.getProperty("user.dir");
    private static final Debug sGlobalDebug = DebugManager.getGlobalDefault();
    /**
     * The data directory written into datadir.config; stored files are looked up under its
     * MelvaVoDicom folder.
     */
    private static File sData;
    private static int sPort;

    @BeforeClass
    public static void startService() throws Exception {
        File home = sFolder.getRoot();
        sData = new File(home, "data");
        // This port is written into workstation.config for the listener and is used by every
        // StoreScu.
        sPort = freePort();
        write(new File(home, "workstation.config"), "melvavo.dicom_scp_port=" + sPort + "\nmelvavo.pacs.ae_title=MELVAVO\n");
        // The cleaner test does not rely on these watermark fractions; its own controller decides
        // when to start and stop.
        write(new File(home, "datadir.config"), "melvavo.data_directory=" + sData.getAbsolutePath()
                + "\nmelvavo.database_directory=" + new File(home, "db").getAbsolutePath()
                + "\nmelvavo.disk_high_watermark_fraction=0.95\nmelvavo.disk_low_watermark_fraction=0.90\n");
        // Must come before WorkstationPreferences.reset and reloadConfiguration, which read the
        // two files just written.
        System.setProperty("user.dir", home.getAbsolutePath());
        // the workstation preferences are read again from this folder, whatever an earlier test loaded
        WorkstationPreferences.reset();
        System.setProperty("derby.system.home", home.getAbsolutePath());
        useEmbeddedDatabase();

        DicomScp.mLogDirectory = sFolder.newFolder("log");
        // The viewer's log, which the viewer's classes in this JVM load, takes the global log on
        // first use; the service, in its own process, keeps its own: it is set after the viewer's.
        Log.getDebug();
        DicomScp.initializeGlobalDebug();
        // The whole class fails in setup if the configuration cannot be reloaded.
        assertTrue(DicomScp.reloadConfiguration());
        // The dictionary and SOP class entries are registered before the listener starts accepting
        // requests.
        Jdt.setLookupDDict(true);
        CustomDDictEntries.addMissingDicomDictionaryEntries();
        CustomSOPClassEntries.addCustomSOPClassEntries();
        DicomListeningThread listener = new DicomListeningThread(sPort);
        // The listener has no stop: as a daemon it ends with the test JVM.
        listener.setDaemon(true);
        listener.start();
        DicomScp.setDicomListeningThread(listener);
        // The wait has no bound of its own; only a listener reaching RUNNING lets setup finish.
        while (listener.getStatus() != DicomScpServerStatus.RUNNING) {
            Thread.sleep(20);
        }
    }

    /** The working folder and the global log are the whole JVM's: later tests get them back. */
    @AfterClass
    public static void restoreProcessState() {
        System.setProperty("user.dir", sUserDir);
        System.clearProperty("derby.system.home");
        DebugManager.setGlobalDefault(sGlobalDebug);
    }

    @Test(timeout = 20000)
    public void echoSucceedsAndStoredInstanceLandsInItsSeriesDirectory() throws Exception {
        // The echo is expected to give null, which is how success shows here.
        assertNull(new VerifyScu("localhost", sPort, "MELVAVO", "TESTSCU").pingWithMessage());

        // The value read at 63 is where newImage puts the SOP UID.
        DicomObject read = readFile(storeAndWait("1.2.3.4", "1.2.3.4.5", "1.2.3.4.5.6"));
        assertEquals("1.2.3.4.5.6", read.getS(63));
    }

    @Test(timeout = 20000)
    public void storedGeometryStaysDecimalStringInTheFileAndTheDatabase() throws Exception {
        DicomObject read = readFile(storeAndWait("1.2.5", "1.2.5.1", "1.2.5.1.1"));
        // newImage writes the geometry as Float values, yet the values at 440 and 441 must come
        // back as DS.
        assertEquals("DS", DDict.getVRName(read.getType(440)));
        assertEquals("DS", DDict.getVRName(read.getType(441)));
        // Z is position[2] = 42.75 from newImage, and the column Y value is orientation[4] = 1.
        String[] row = waitForRow("SELECT ImagePositionPatientZ, ImageOrientationPatientColumnY FROM image_table"
                + " WHERE SOPInstanceUID = ?", "1.2.5.1.1");
        assertEquals(42.75, Double.parseDouble(row[0]), 1e-9);
        assertEquals(1.0, Double.parseDouble(row[1]), 1e-9);
    }

    /** The viewer's check of a study's stored series (SeriesLoader.refreshStoredSeries) finds it with its study. */
    @Test(timeout = 20000)
    public void storedSeriesIsFoundWithItsStudyByTheViewersSearcher() throws Exception {
        storeAndWait("1.2.12", "1.2.12.1", "1.2.12.1.1");
        // The lookup uses only the series UID, and the model must carry study UID 1.2.12.
        DataModel series = SeriesSearcher.findSeriesModel("1.2.12.1");
        assertEquals("1.2.12", series.getProperty(DicomAttribute.StudyInstanceUID));
    }

    /** A stored series whose location has no data model loads its study object from storage (DicomStorageLoaderWorker). */
    @Test(timeout = 20000)
    public void storedSeriesWithoutAModelStillGivesItsStudyObject() throws Exception {
        storeAndWait("1.2.14", "1.2.14.1", "1.2.14.1.1");
        // An anonymous subclass exposes getStudyDicomObject; the data source has the series UID
        // and a null model, and the worker's other arguments are null.
        var worker = new DicomStorageLoaderWorker(null, new DataModelDataSource("1.2.14.1", null), null) {
            DicomObject study() throws Exception {
                return getStudyDicomObject();
            }
        };
        // 425 is where newImage puts the study UID.
        assertEquals("1.2.14", worker.study().getS(425));
    }

    /**
     * The Queue Manager's receive task (StudyInfoLoader) looks a received study up by its UID, and
     * its series, whose source AE title the row shows, by the same match.
     */
    @Test(timeout = 20000)
    public void receivedStudyAndItsSourceAeTitleAreFoundByTheStudyUid() throws Exception {
        storeAndWait("1.2.13", "1.2.13.1", "1.2.13.1.1");
        Match study = new Match(new Clause(new Term(DicomAttribute.StudyInstanceUID.getName(), Operator.EQUALS, "1.2.13")));
        SeriesSearcher searcher = new SeriesSearcher();
        // The result is limited to one match, and the unlimited search below finds the same study.
        assertEquals(1, searcher.search(study, 1).size());
        // TESTSCU is StoreScu's calling AE title, which the service records as the series' source.
        assertEquals("TESTSCU", ((DataModel) searcher.search(study).get(0)).getProperty(DicomStorageDataModel.SOURCE_AE_TITLE));
    }

    @Test(timeout = 20000)
    public void controlPortAnswersStatusAndReloadsTheConfiguration() throws Exception {
        // Each call starts a new control thread on a fresh port, since control threads have no
        // stop.
        DicomServiceConnection connection = startControlPort();
        assertEquals(DicomScpServerStatus.RUNNING, DicomServiceClient.getStatus(connection).getServerStatus());
        assertTrue(DicomServiceClient.reloadConfig(connection));
    }

    @Test(timeout = 20000)
    public void eventPortSendsEachStoredInstance() throws Exception {
        int port = freePort();
        SignalThread signals = new SignalThread(port);
        signals.setDaemon(true);
        signals.start();
        try (Socket socket = connect(port)) {
            SyrobexBurlapInput in = new SyrobexBurlapInput(socket.getInputStream(),
                    DicomStorageSignalProtocol3.getInstance(), false);
            // The store is made after the event socket is open, so the event for it reaches this
            // connection.
            assertEquals(0, new StoreScu(sPort).store(newImage("1.2.6", "1.2.6.1", "1.2.6.1.1")));
            Object event;
            // Other events may come first and are skipped; the first AddSopInstanceEvent must
            // belong to the series just stored.
            do {
                event = in.readObject();
            } while (!(event instanceof AddSopInstanceEvent));
            assertEquals("1.2.6.1", ((AddSopInstanceEvent) event).getSeriesInstanceUid());
        }
        SignalThread.closeAll();
    }

    /**
     * Send as the viewer runs it: the series are recorded for the destination (the viewer's send
     * task, as the Send To menu runs it) and forwarded by the service with DCMTK's storescu.
     */
    @Test(timeout = 60000)
    public void forwardingSendsTheSeriesWithStorescu() throws Exception {
        // Fails early, with a hint, when storescu is not executable where the service looks for
        // it.
        assertTrue("DCMTK's storescu at " + DicomScp.getStoreScuPath() + " (see README)",
                DicomScp.getStoreScuPath().canExecute());
        File stored = storeAndWait("1.2.7", "1.2.7.1", "1.2.7.1.1");
        int port = freePort();
        File received = sFolder.newFolder("received");
        // The receiving SCP, with AE title DEST, writes each received file into the received
        // folder.
        Process storescp = new ProcessBuilder("storescp", "-aet", "DEST", "-od", received.getAbsolutePath(),
                String.valueOf(port)).redirectErrorStream(true).start();
        try {
            // Waits until storescp accepts connections before the series is recorded for sending.
            connect(port).close();
            ViewerSession session = new ViewerSession(new URL("http://127.0.0.1/"), false);
            session.setUsername("tester");
            new SeriesExportTask(new AeInfo("DEST", "127.0.0.1", port, "Destination", false), session)
                    .createOutgoingSeries(OutgoingSeries.PENDING, Collections.singletonList("1.2.7.1"));
            // The task's own storescu command goes to the service's fixed local port; this one runs on a free port.
            DicomServiceClient.storeScu(startControlPort());
            // The query matches only once State is SENT, so this polls until forwarding completes.
            waitForRow("SELECT State FROM outgoing_series_table WHERE SeriesInstanceUID = ? AND State = 'SENT'",
                    "1.2.7.1");
            String[] names = received.list();
            // Exactly one file is expected, because the series holds one instance.
            assertEquals(1, names.length);
            DicomObject sent = readFile(new File(received, names[0]));
            assertEquals("1.2.7.1.1", sent.getS(63));
            // The pixel bytes at 1184 must be identical in the stored and the forwarded file.
            assertTrue(Arrays.equals((byte[]) readFile(stored).get(1184), (byte[]) sent.get(1184)));
        } finally {
            storescp.destroy();
            storescp.waitFor();
        }
    }

    /**
     * Query/retrieve as the viewer runs it once the licence check has loaded the local data source
     * (CViewer.loadLocalDataSource makes a data source of each AE that accepts queries): a study
     * found by patient name in a DCMTK dcmqrscp archive is moved into this local store.
     */
    @Test(timeout = 60000)
    public void studyFoundByPatientNameIsRetrievedIntoTheLocalStore() throws Exception {
        int port = freePort();
        File archive = sFolder.newFolder("archive");
        File config = new File(sFolder.getRoot(), "dcmqrscp.cfg");
        // The HostTable maps local to this service's AE title and port, so a move to MELVAVO
        // reaches the listener; ARCHIVE keeps its files in the archive folder.
        write(config, "NetworkTCPPort = " + port + "\nMaxPDUSize = 16384\nMaxAssociations = 16\nHostTable BEGIN\n"
                + "local = (MELVAVO, 127.0.0.1, " + sPort + ")\nHostTable END\nVendorTable BEGIN\nVendorTable END\n"
                + "AETable BEGIN\nARCHIVE " + archive.getAbsolutePath() + " RW (200, 1024mb) ANY\nAETable END\n");
        File image = new File(sFolder.getRoot(), "archived.dcm");
        try (OutputStream out = new FileOutputStream(image)) {
            // The image reaches the archive only through this file, which the storescu command
            // below sends.
            newImage("1.2.10", "1.2.10.1", "1.2.10.1.1").write(out, true);
        }
        Process dcmqrscp = new ProcessBuilder("dcmqrscp", "-c", config.getPath()).inheritIO().start();
        try {
            connect(port).close();
            // storescu must exit with 0 before the search starts.
            assertEquals(0, new ProcessBuilder("storescu", "-aec", "ARCHIVE", "127.0.0.1", String.valueOf(port),
                    image.getPath()).inheritIO().start().waitFor());
            // The last constructor argument is true, as for an AE that accepts queries.
            DataSource archiveSource = DicomSearchFactory.createDataSource(new AeInfo("ARCHIVE", "127.0.0.1", port,
                    "Archive", true));
            // The callbacks run on another thread, so results pass through a blocking queue; an
            // exception is queued too, so the cast below fails at once instead of waiting for the
            // timeout.
            final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
            archiveSource.getSearchSource().createMatchTask(new Match(new Clause(new Term(
                    DicomAttribute.PatientName.getName(), Operator.EQUALS, "Test^Patient"))), -1, true,
                    SearchScope.SEARCH_ALL, new CallListener() {
                        public void handleSuccess(Object page) {
                            results.add(((SearchPage) page).getItems());
                        }

                        public void handleException(Exception e) {
                            results.add(e);
                        }
                    });
            List<?> studies = (List<?>) results.take();
            assertEquals(1, studies.size());
            assertEquals("1.2.10", ((DataModel) studies.get(0)).getProperty(DicomAttribute.StudyInstanceUID));
            // The destination is this service's configured AE title, which dcmqrscp resolves
            // through its HostTable.
            SeriesSearchFactory2.createMoveClient(new DicomConnectionParameters("127.0.0.1", port, "ARCHIVE",
                    WorkstationPreferences.getInstance().getAeTitle()), "1.2.10", "1.2.10.1").move();
            // The same MelvaVoDicom/study/series/sop.dcm layout as storeAndWait.
            File stored = new File(sData, "MelvaVoDicom/1.2.10/1.2.10.1/1.2.10.1.1.dcm");
            waitForRow("SELECT SOPInstanceUID FROM image_table WHERE SOPInstanceUID = ?", "1.2.10.1.1");
            // 147 holds the patient name from newImage, the same value the search matched.
            assertEquals("Test^Patient", readFile(stored).getS(147));
        } finally {
            dcmqrscp.destroy();
            dcmqrscp.waitFor();
        }
    }

    /** Import as the viewer hands it on: files of a folder given to the service's import command. */
    @Test(timeout = 30000)
    public void importedFilesLandInTheLocalStore() throws Exception {
        File folder = sFolder.newFolder("import");
        File file = new File(folder, "image.dcm");
        try (OutputStream out = new FileOutputStream(file)) {
            newImage("1.2.11", "1.2.11.1", "1.2.11.1.1").write(out, true);
        }
        // The call receives the one file and an empty second list, and it must return true.
        assertTrue(DicomServiceClient.importDicomdir(startControlPort(), Collections.singletonList(file),
                Collections.emptyList()));
        waitForRow("SELECT SOPInstanceUID FROM image_table WHERE SOPInstanceUID = ?", "1.2.11.1.1");
        assertEquals("1.2.11.1.1", readFile(new File(sData, "MelvaVoDicom/1.2.11/1.2.11.1/1.2.11.1.1.dcm")).getS(63));
    }

    @Test(timeout = 30000)
    public void cleanerDeletesTheOldestSeriesWithItsRows() throws Exception {
        // Two series of one study; the parent of each stored file is its series directory.
        File oldest = storeAndWait("1.2.8", "1.2.8.1", "1.2.8.1.1").getParentFile();
        File newer = storeAndWait("1.2.8", "1.2.8.2", "1.2.8.2.1").getParentFile();
        // The older series directory is dated one day back (86,400,000 ms), so the cleaner picks
        // it first.
        assertTrue(oldest.setLastModified(System.currentTimeMillis() - 86400000L));
        // Counts needToStopCleaning calls; once it is non-zero, needToStartCleaning returns false,
        // so no second pass begins.
        final AtomicInteger stopChecks = new AtomicInteger();
        DiskCleanThread cleaner = new DiskCleanThread(new DiskCleanThread.DiskCleanController() {
            public boolean needToStartCleaning(File storageDir) {
                return stopChecks.get() == 0;
            }

            // Room is made after one series: the pass ends at the second check.
            public boolean needToStopCleaning(File storageDir) {
                return stopChecks.incrementAndGet() > 1;
            }

            // No series directory filter is given.
            public FilenameFilter getSeriesDirectoryFilter() {
                return null;
            }
        });
        cleaner.start();
        // The cleaner is woken every 50 ms until the directory is gone; the test timeout bounds
        // the wait.
        while (oldest.exists()) {
            cleaner.wakeupCleaner();
            Thread.sleep(50);
        }
        assertTrue(newer.isDirectory());
        // count returns as soon as COUNT(*) yields its single row, so these zeros are read at
        // once, not waited for.
        assertEquals(0, count("SELECT COUNT(*) FROM image_table WHERE SeriesInstanceUID = ?", "1.2.8.1"));
        assertEquals(0, count("SELECT COUNT(*) FROM series_table WHERE SeriesInstanceUID = ?", "1.2.8.1"));
        assertEquals(1, count("SELECT COUNT(*) FROM image_table WHERE SeriesInstanceUID = ?", "1.2.8.2"));
    }

    @Test(timeout = 20000)
    public void backlogLeftInTheSpoolIsInstalledOnStart() throws Exception {
        File spool = new DicomFileOperations().getBaseSpoolDirectory();
        // The file goes straight into the spool directory and does not pass through the listener.
        try (OutputStream out = new FileOutputStream(new File(spool, "left.dcm"))) {
            newImage("1.2.9", "1.2.9.1", "1.2.9.1.1").write(out, true);
        }
        // checkBackLog is a private static method, so it is called by reflection with a null
        // target.
        Method checkBackLog = DicomScp.class.getDeclaredMethod("checkBackLog");
        checkBackLog.setAccessible(true);
        checkBackLog.invoke(null);
        waitForFile(new File(sData, "MelvaVoDicom/1.2.9/1.2.9.1/1.2.9.1.1.dcm"));
        waitForRow("SELECT SOPInstanceUID FROM image_table WHERE SOPInstanceUID = ?", "1.2.9.1.1");
    }

    /** A control port on a free port (like the listener, it has no stop), and the viewer's client pointed at it. */
    private static DicomServiceConnection startControlPort() throws Exception {
        final int port = freePort();
        ControlThread control = new ControlThread(port);
        control.setDaemon(true);
        control.start();
        // Connecting and closing once waits until the control thread accepts, before the client is
        // handed out.
        connect(port).close();
        // Each connect opens a new socket; the stream getters need connect to have been called
        // first.
        return new DicomServiceConnection() {
            private Socket mSocket;

            public void connect() throws IOException {
                mSocket = new Socket("127.0.0.1", port);
            }

            public void close() throws IOException {
                // close also works for a connection that was never opened.
                if (mSocket != null) {
                    mSocket.close();
                }
            }

            public InputStream getInputStream() throws IOException {
                return mSocket.getInputStream();
            }

            public OutputStream getOutputStream() throws IOException {
                return mSocket.getOutputStream();
            }
        };
    }

    /**
     * Retries every 20 ms with no limit; the callers' test timeouts bound the wait.
     */
    private static Socket connect(int port) throws InterruptedException {
        while (true) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (IOException notYetListening) {
                Thread.sleep(20);
            }
        }
    }

    /**
     * Binds port 0 to learn a free port and releases it at once, so the caller can bind it later.
     */
    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /**
     * Returns only once both the file and its image_table row exist, so callers can read either.
     */
    private static File storeAndWait(String study, String series, String sop) throws Exception {
        assertEquals(0, new StoreScu(sPort).store(newImage(study, series, sop)));
        File stored = new File(sData, "MelvaVoDicom/" + study + "/" + series + "/" + sop + ".dcm");
        waitForFile(stored);
        waitForRow("SELECT SOPInstanceUID FROM image_table WHERE SOPInstanceUID = ?", sop);
        return stored;
    }

    /**
     * No limit here; the test timeout bounds the wait.
     */
    private static void waitForFile(File file) throws InterruptedException {
        while (!file.isFile()) {
            Thread.sleep(50);
        }
    }

    /**
     * Opens a fresh connection on each poll, with USERNAME as both user and password, and loops
     * until the query yields a row; it returns that first row's columns as strings.
     */
    private static String[] waitForRow(String query, String uid) throws Exception {
        while (true) {
            try (Connection db = DriverManager.getConnection(DATABASE_URL,
                    DicomStorageDatabaseConfiguration.USERNAME, DicomStorageDatabaseConfiguration.USERNAME);
                    PreparedStatement statement = db.prepareStatement(query)) {
                statement.setString(1, uid);
                try (ResultSet rows = statement.executeQuery()) {
                    if (rows.next()) {
                        // JDBC column indexes start at 1, hence i + 1.
                        String[] row = new String[rows.getMetaData().getColumnCount()];
                        for (int i = 0; i < row.length; i++) {
                            row[i] = rows.getString(i + 1);
                        }
                        return row;
                    }
                }
            }
            Thread.sleep(50);
        }
    }

    private static int count(String query, String uid) throws Exception {
        // COUNT(*) always yields one row, so this returns on the first poll.
        return Integer.parseInt(waitForRow(query, uid)[0]);
    }

    private static DicomObject readFile(File file) throws Exception {
        DicomObject read = new DicomObject();
        try (FileInputStream in = new FileInputStream(file)) {
            read.read(in, false);
        }
        return read;
    }

    /**
     * The network server listens on a fixed port that a running DicomScp may hold, so the
     * mappers are pointed at an in-memory embedded database of the same schema.
     */
    private static void useEmbeddedDatabase() throws Exception {
        // The private static mSqlMap is replaced by reflection, so the service's mappers use the
        // in-memory database; the schema is created on it right after.
        Field sqlMap = DicomStorageDatabaseConfiguration.class.getDeclaredField("mSqlMap");
        sqlMap.setAccessible(true);
        sqlMap.set(null, DicomStorageDatabaseConfiguration.getMapClient(DicomStorageDatabaseConfiguration
                .getEmbeddedDatabaseProperties(DATABASE_URL + ";create=true")));
        DicomStorageSchemaUpdate.getLatest().createSchema();
    }

    private static DicomObject newImage(String study, String series, String sop) throws Exception {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.7");
        image.set(63, sop);
        image.set(81, "OT");
        image.set(147, "Test^Patient");
        image.set(148, "P1");
        image.set(425, study);
        image.set(426, series);
        // The geometry is set as Float values; the geometry test reads back 42.75 and
        // orientation[4] = 1.
        float[] position = {-125.5f, -130.25f, 42.75f};
        for (int i = 0; i < position.length; i++) {
            image.set(440, Float.valueOf(position[i]), i);
        }
        float[] orientation = {1, 0, 0, 0, 1, 0};
        for (int i = 0; i < orientation.length; i++) {
            image.set(441, Float.valueOf(orientation[i]), i);
        }
        image.set(461, 1);
        image.set(462, "MONOCHROME2");
        image.set(466, 2);
        image.set(467, 2);
        image.set(475, 8);
        image.set(476, 8);
        image.set(477, 7);
        image.set(478, 0);
        // Four pixel bytes, compared byte for byte after forwarding.
        image.set(1184, new byte[] {0, 64, (byte) 128, (byte) 255});
        return image;
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /** C-STORE over the product's association setup. */
    private static final class StoreScu extends Scu {
        /**
         * The calling AE title TESTSCU is what later shows as the series' source.
         */
        StoreScu(int port) {
            super("localhost", port, "MELVAVO", "TESTSCU");
        }

        /**
         * Associates, sends one store request at medium priority, reads the response status at 9
         * and releases; callers assert that status is 0.
         */
        int store(DicomObject image) throws Exception {
            // Fails the test here if the association is not accepted for the single abstract
            // syntax.
            assertTrue(associate(SECONDARY_CAPTURE));
            mAssociation.sendInPresentationContext(mPresentationContextId, DimseUtil.createStoreRequest(mMessageId,
                    SECONDARY_CAPTURE, image.getS(63), DimseUtil.PRIORITY_MEDIUM), image);
            int status = mAssociation.receiveCommand().getI(9);
            release();
            return status;
        }
    }
}
