package com.syrobex.viewer.dicomscp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ZentaLia.Services.Scu;
import ZentaLia.Services.VerifyScu;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Jdt;
import com.archimed.dicom.network.DimseUtil;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDatabaseConfiguration;
import com.syrobex.viewer.dicomstorage.database.DicomStorageSchemaUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The storage job as DicomScp joins it: configuration from the working directory, the listener on
 * the configured port, C-ECHO and C-STORE from the product's SCU, the file installed under
 * MelvaVoDicom/study/series/sop.dcm.
 */
public class DicomScpStorageTest {
    private static final int SECONDARY_CAPTURE = 4123;

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final String mUserDir = System.getProperty("user.dir");
    private final Debug mGlobalDebug = DebugManager.getGlobalDefault();

    /** The working folder and the global log are the whole JVM's: later tests get them back. */
    @After
    public void restoreProcessState() {
        System.setProperty("user.dir", mUserDir);
        System.clearProperty("derby.system.home");
        DebugManager.setGlobalDefault(mGlobalDebug);
    }

    @Test(timeout = 20000)
    public void echoSucceedsAndStoredInstanceLandsInItsSeriesDirectory() throws Exception {
        File home = mFolder.getRoot();
        File data = new File(home, "data");
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        write(new File(home, "workstation.config"), "melvavo.dicom_scp_port=" + port + "\nmelvavo.pacs.ae_title=MELVAVO\n");
        write(new File(home, "datadir.config"), "melvavo.data_directory=" + data.getAbsolutePath()
                + "\nmelvavo.database_directory=" + new File(home, "db").getAbsolutePath()
                + "\nmelvavo.disk_high_watermark_fraction=0.95\nmelvavo.disk_low_watermark_fraction=0.90\n");
        System.setProperty("user.dir", home.getAbsolutePath());
        System.setProperty("derby.system.home", home.getAbsolutePath());
        useEmbeddedDatabase();

        DicomScp.mLogDirectory = mFolder.newFolder("log");
        DicomScp.initializeGlobalDebug();
        assertTrue(DicomScp.reloadConfiguration());
        Jdt.setLookupDDict(true);
        CustomDDictEntries.addMissingDicomDictionaryEntries();
        CustomSOPClassEntries.addCustomSOPClassEntries();
        DicomListeningThread listener = new DicomListeningThread(port);
        // The listener has no stop: as a daemon it ends with the test JVM.
        listener.setDaemon(true);
        listener.start();
        while (listener.getStatus() != DicomScpServerStatus.RUNNING) {
            Thread.sleep(20);
        }

        assertNull(new VerifyScu("localhost", port, "MELVAVO", "TESTSCU").pingWithMessage());

        DicomObject image = newImage("1.2.3.4", "1.2.3.4.5", "1.2.3.4.5.6");
        assertEquals(0, new StoreScu(port).store(image));
        File stored = new File(data, "MelvaVoDicom/1.2.3.4/1.2.3.4.5/1.2.3.4.5.6.dcm");
        while (!stored.isFile()) {
            Thread.sleep(50);
        }
        DicomObject read = new DicomObject();
        try (FileInputStream in = new FileInputStream(stored)) {
            read.read(in, false);
        }
        assertEquals("1.2.3.4.5.6", read.getS(63));
    }

    /**
     * The network server listens on a fixed port that a running DicomScp may hold, so the
     * mappers are pointed at an in-memory embedded database of the same schema.
     */
    private static void useEmbeddedDatabase() throws Exception {
        Field sqlMap = DicomStorageDatabaseConfiguration.class.getDeclaredField("mSqlMap");
        sqlMap.setAccessible(true);
        sqlMap.set(null, DicomStorageDatabaseConfiguration.getMapClient(DicomStorageDatabaseConfiguration
                .getEmbeddedDatabaseProperties("jdbc:derby:memory:MelvaVoDB;create=true")));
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
        image.set(461, 1);
        image.set(462, "MONOCHROME2");
        image.set(466, 2);
        image.set(467, 2);
        image.set(475, 8);
        image.set(476, 8);
        image.set(477, 7);
        image.set(478, 0);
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
        StoreScu(int port) {
            super("localhost", port, "MELVAVO", "TESTSCU");
        }

        int store(DicomObject image) throws Exception {
            assertTrue(associate(SECONDARY_CAPTURE));
            mAssociation.sendInPresentationContext(mPresentationContextId, DimseUtil.createStoreRequest(mMessageId,
                    SECONDARY_CAPTURE, image.getS(63), DimseUtil.PRIORITY_MEDIUM), image);
            int status = mAssociation.receiveCommand().getI(9);
            release();
            return status;
        }
    }
}
