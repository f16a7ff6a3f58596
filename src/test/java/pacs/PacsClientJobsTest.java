/*
 * Runs the viewer's and the report viewer's own PACS client classes against one server, started
 * once for the class on a temp folder. The folder holds the sample users file, control file and
 * report, four generated image headers and a one-line restricted-patient list. Each test builds
 * fresh clients, mostly through dataSource(), which loads the folder's control file so searches
 * use the site's settings. Tests share what the server keeps: the break-glass grant for PAT3003,
 * the uploaded key-image series and the export files added to the folder all remain for later
 * tests in the class.
 */
package pacs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import DrariNix.RisDataClient.RisDataClient;
import DrariNix.RisDataClient.RisDataException;

import GartaTro.Order;

import MelvaVo.ConnectionParams;
import MelvaVo.InstallerExporter;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.PacsUserAuthenticator;
import MelvaVo.SearchDataSourceWeb;
import MelvaVo.SeriesRecord;
import MelvaVo.SeriesRecordHeader;
import MelvaVo.StudyRecord;
import MelvaVo.WindowSettings;

import UserXml.XmlUser;

import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.DicomUploadClients;
import Viewer.Util.CdExportHelper;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessClient;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessService3;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.patientsearch.client.search.AppletSearchClient;
import com.syrobex.viewer.patientsearch.client.search.AppletSearchRequest;
import com.syrobex.viewer.patientsearch.client.search.SearchCriterion;
import com.syrobex.viewer.patientsearch.client.search.SeriesMoverClient;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The viewer's and the report viewer's PACS jobs, through their own client classes, against the stand-in. */
public class PacsClientJobsTest {
    /**
     * Shared by every test; created in startServer and stopped in stopServer, so a failing test
     * cannot leave it running past the class.
     */
    private static PacsServer sServer;
    /**
     * Holds no trailing slash, so the report test appends the servlet path directly after the
     * port.
     */
    private static URL sBase;

    @BeforeClass
    public static void startServer() throws Exception {
        Path folder = Files.createTempDirectory("pacs");
        // The report sits one folder down, so its parent is created first. createDirectories is
        // harmless for the top-level files, whose parent is the temp folder itself.
        for (String name : new String[] {"users.conf", "MelvaVo.cfg", "reports/CT1001.report"}) {
            Files.createDirectories(folder.resolve(name).getParent());
            Files.copy(Paths.get("stubs/pacs/sample", name), folder.resolve(name));
        }
        // a.dcm and b.dcm share study 1.2.3 with different series, which gives PAT1001 one study
        // of two series. PAT2002 holds the only MR study, and PAT3003 is the patient listed as
        // restricted below.
        writeImage(folder.resolve("a.dcm"), "1.2.3", "1.2.3.1", "PAT1001", "DOE^JANE", "CT1001", "CT");
        writeImage(folder.resolve("b.dcm"), "1.2.3", "1.2.3.2", "PAT1001", "DOE^JANE", "CT1001", "CT");
        writeImage(folder.resolve("c.dcm"), "1.2.4", "1.2.4.1", "PAT2002", "ROE^RICHARD", "MR2001", "MR");
        writeImage(folder.resolve("d.dcm"), "1.2.5", "1.2.5.1", "PAT3003", "POE^EDGAR", "CT3001", "CT");
        // One patient ID per line; only PAT3003 is restricted, and the break-glass test depends on
        // that.
        Files.write(folder.resolve("restricted-patients"), "PAT3003\n".getBytes(StandardCharsets.UTF_8));
        sServer = PacsServer.start(folder, 0, "127.0.0.1");
        Services.mount(sServer);
        sBase = new URL("http://127.0.0.1:" + sServer.port());
    }

    /**
     * The file holds only the attributes header() sets, written through DicomObject.write.
     */
    private static void writeImage(Path file, String study, String series, String patientId, String name, String accession,
            String modality) throws Exception {
        try (OutputStream out = Files.newOutputStream(file)) {
            header(study, series, patientId, name, accession, modality).write(out, true);
        }
    }

    private static DicomObject header(String study, String series, String patientId, String name, String accession,
            String modality) throws Exception {
        DicomObject o = new DicomObject();
        o.set(62, "1.2.840.10008.5.1.4.1.1.2");
        o.set(63, series + ".1");
        o.set(64, new DDate("20240102"));
        o.set(77, accession);
        o.set(81, modality);
        o.set(147, new Person(name));
        o.set(148, patientId);
        o.set(425, study);
        o.set(426, series);
        return o;
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /**
     * Builds the search source the viewer uses, with the session supplier fixed to the user's
     * session. The filter is a proxy that answers every WindowSettings call with null, so no real
     * window settings are needed. The control file is read from the server folder before it is
     * loaded, so the source sees its contents, including the patient ID delimiter used below.
     */
    private static SearchDataSourceWeb dataSource() throws Exception {
        SearchDataSourceWeb source = new SearchDataSourceWeb("demo", () -> "demo", sBase);
        source.setFilter((WindowSettings) Proxy.newProxyInstance(WindowSettings.class.getClassLoader(),
            new Class[] {WindowSettings.class}, (proxy, method, args) -> null));
        ControlFile controlFile = new ControlFile(sServer.folder().resolve("MelvaVo.cfg").toString());
        controlFile.Read();
        source.loadControlFile(controlFile);
        return source;
    }

    /**
     * The right password must yield a user whose privilege list holds VIEW_REPORT. The wrong one
     * must raise AuthenticationFailure; returning normally reaches fail().
     */
    @Test
    public void loginChecksThePasswordAndGivesThePrivileges() throws Exception {
        XmlUser user = new PacsUserAuthenticator().fetchUser(new ConnectionParams(sBase, "demo", null, "demo", "PACS", "MelvaVo_test"));
        assertTrue(user.getPrivileges().getPrivilegeList().contains(PrivilegeSet.VIEW_REPORT));
        try {
            new PacsUserAuthenticator().fetchUser(new ConnectionParams(sBase, "demo", null, "wrong", "PACS", "MelvaVo_test"));
            fail("a wrong password must be refused");
        } catch (MelvaVo.AuthenticationFailure expected) {
        }
    }

    @Test
    public void searchByPatientNameListsTheMatchingStudiesOrSaysNoneMatch() throws Exception {
        AppletSearchClient client = new AppletSearchClient(dataSource());
        AppletSearchRequest request = new AppletSearchRequest();
        request.addCriteria(new SearchCriterion("doe", "BEGINS", "sf1", "comparator1"));
        request.setDateSelect(-1);
        client.setRequest(request);
        client.execute();
        List results = client.getResults();
        assertEquals(1, results.size());
        assertEquals("PAT1001", ((StudyRecord) results.get(0)).getAttribute("PatID"));
        assertEquals(2, ((StudyRecord) results.get(0)).getSeriesMap().size());

        // The same request object is reused, so the name criterion still holds. Her only study is
        // CT, so adding MR leaves nothing to match. The client reports that as null results with
        // error code 2, not as an empty list.
        request.addModality("MR");
        client.execute();
        assertNull(client.getResults());
        assertEquals(2, client.getErrorCode());
    }

    /**
     * The periodic check of the open studies searches the patients open in the viewer at once:
     * their IDs joined by the search configuration's patient ID delimiter, compared EQUALS.
     */
    @Test
    public void openStudyCheckOfTwoPatientsFindsTheStudiesOfEach() throws Exception {
        SearchDataSourceWeb source = dataSource();
        AppletSearchClient client = new AppletSearchClient(source);
        AppletSearchRequest request = new AppletSearchRequest();
        // The delimiter comes from the loaded control file, so the joined string is built the way
        // the viewer builds it. PAT2002 and PAT1001 each own one study, which makes two results.
        request.addCriteria(new SearchCriterion("PAT2002" + source.getFileSettings().getPatientIdDelimiter() + "PAT1001",
            "EQUALS", "sf0", "comparator0"));
        request.setDateSelect(-1);
        client.setRequest(request);
        client.execute();
        assertEquals(2, client.getResults().size());
    }

    /**
     * PAT3003 is listed in restricted-patients. Before any grant, the search only flags restricted
     * access, and the series mover yields null for its series. After the user grants himself
     * access through break-glass, the same request finds the study and the series is located on
     * 127.0.0.1.
     */
    @Test
    public void restrictedPatientIsFoundAndLocatedOnlyOnceTheUserGrantsHimselfAccess() throws Exception {
        AppletSearchClient client = new AppletSearchClient(dataSource());
        AppletSearchRequest request = new AppletSearchRequest();
        request.addCriteria(new SearchCriterion("PAT3003", "EQUALS", "sf0", "comparator0"));
        request.setDateSelect(-1);
        client.setRequest(request);
        client.execute();
        assertTrue(client.isRestrictedAccess());
        // filterSeries returns one entry per requested UID in request order; the entry is null
        // where the series cannot be located for this user.
        assertNull(new SeriesMoverClient(dataSource()).filterSeries(Arrays.asList("1.2.5.1")).get(0));

        ((BreakGlassAccessService3) BreakGlassAccessClient.createBreakGlassAccessClient(sBase, "demo", "demo"))
            .selfGrantAccessToPatient("PAT3003");
        // The request is unchanged, so only the server-side grant differs between the two runs.
        // That grant stays on the shared server for the rest of the class.
        client.execute();
        assertEquals("PAT3003", ((StudyRecord) client.getResults().get(0)).getAttribute("PatID"));
        assertEquals("127.0.0.1", ((PacsSeriesLocation) new SeriesMoverClient(dataSource())
            .filterSeries(Arrays.asList("1.2.5.1")).get(0)).getHostName());
    }

    @Test
    public void savedKeyImagesReachTheServerAndTheNextOpenFindsThem() throws Exception {
        // Mounts the upload handler on the shared server; it stays mounted for any later test.
        DicomUploads.mount(sServer);
        DicomObject keyImages = header("1.2.4", "1.2.4.9", "PAT2002", "ROE^RICHARD", "MR2001", "PR");
        keyImages.set(62, "1.2.840.10008.5.1.4.1.1.11.1");
        keyImages.set(1403, "IMS KEY IMAGES");
        // a teaching case's images, which the viewer reads as key images too
        DicomObject caseImages = header("1.2.4", "1.2.4.8", "PAT2002", "ROE^RICHARD", "MR2001", "PR");
        caseImages.set(1403, "IMS TF IMAGES");
        DicomUploadClient client = DicomUploadClients.createObjectUploadClient(sBase, "demo", "demo", "key_image_series",
            new DicomObject[] {keyImages, caseImages});
        // Two objects were sent, so 2 is expected; isSuccessful checks the overall outcome
        // separately.
        assertEquals(2, client.upload());
        assertTrue(client.isSuccessful());
        AppletSearchClient search = new AppletSearchClient(dataSource());
        AppletSearchRequest request = new AppletSearchRequest();
        request.addCriteria(new SearchCriterion("roe", "BEGINS", "sf1", "comparator1"));
        request.setDateSelect(-1);
        search.setRequest(request);
        search.execute();
        // The study's series map is keyed by series UID, so each uploaded series is fetched by the
        // UID it was given in its header.
        SeriesRecord series = (SeriesRecord) ((StudyRecord) search.getResults().get(0)).getSeriesMap().get("1.2.4.9");
        assertEquals(SeriesType.IMS_KEY_IMAGE, new SeriesRecordHeader(series).getSeriesType());
        series = (SeriesRecord) ((StudyRecord) search.getResults().get(0)).getSeriesMap().get("1.2.4.8");
        assertEquals(SeriesType.IMS_KEY_IMAGE, new SeriesRecordHeader(series).getSeriesType());
        // The uploaded series must also be locatable, naming the same host as the original images.
        List locations = new SeriesMoverClient(dataSource()).filterSeries(Arrays.asList("1.2.4.9"));
        assertEquals("127.0.0.1", ((PacsSeriesLocation) locations.get(0)).getHostName());
    }

    /**
     * Export DICOM (with MelvaVo) writes the viewer beside the DICOMDIR: the installer the upgrade file's [Java]
     * section names, fetched from the stable upgrade track, repacked with the site's control file as its
     * configuration, its launcher files beside it.
     */
    @Test
    public void exportWithTheViewerWritesItsInstallerBesideTheDicomDir() throws Exception {
        // Adds the upgrade file to the shared folder; the installer it refers to is built by hand
        // below.
        Files.copy(Paths.get("stubs/pacs/sample/MelvaVo.upgrade"), sServer.folder().resolve("MelvaVo.upgrade"));
        // The inner zip holds empty entries for the launcher and its runtime files under CViewer/.
        // Only their names matter, because the assertions check where files end up, not their
        // contents.
        ByteArrayOutputStream resource = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(resource)) {
            for (String name : new String[] {"StartMelvaVoCD.exe", "mfc90.dll", "msvcp90.dll", "msvcr90.dll",
                    "Microsoft.VC90.MFC.manifest", "Microsoft.VC90.CRT.manifest"}) {
                zip.putNextEntry(new ZipEntry("CViewer/" + name));
            }
        }
        // The inner zip is stored as InstallerData/Disk1/InstData/Resource1.zip inside an outer
        // zip, in the server folder's installer directory, from which the export must fetch it.
        Path installer = Files.createDirectories(sServer.folder().resolve("installer")).resolve("MelvaVo-installer.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(installer))) {
            zip.putNextEntry(new ZipEntry("InstallerData/Disk1/InstData/Resource1.zip"));
            zip.write(resource.toByteArray());
        }
        Path out = Files.createTempDirectory("export");
        // user.dir is JVM-wide, so it is saved here and restored in finally even if the export
        // throws.
        String userDir = System.getProperty("user.dir");
        // the viewer's install folder, whose parent keeps the installer cache
        System.setProperty("user.dir", Files.createDirectories(out.resolve("install")).toString());
        try {
            ControlFile controlFile = new ControlFile(sServer.folder().resolve("MelvaVo.cfg").toString());
            controlFile.Read();
            // The export writes into out, reporting to a progress meter that ignores updates, and
            // fetches from the server at sBase.
            CdExportHelper.exportCd(controlFile, out.toFile(), ProgressMeter.NULL_PROGRESS_METER, sBase, false, false);
        } finally {
            System.setProperty("user.dir", userDir);
        }
        // The launcher must be unpacked beside Viewer.zip, and the zip's config/MelvaVo.cfg must
        // be the site control file. It is recognised by its [PATIENT_SEARCH] section.
        assertTrue(Files.isRegularFile(out.resolve("Viewer/StartMelvaVoCD.exe")));
        try (ZipFile viewer = new ZipFile(out.resolve("Viewer/Viewer.zip").toFile())) {
            assertTrue(new String(viewer.getInputStream(viewer.getEntry("config/MelvaVo.cfg")).readAllBytes(),
                StandardCharsets.UTF_8).contains("[PATIENT_SEARCH]"));
        }
    }

    /** The installer's viewer files sit in folders (CViewer/, CViewer/lib/); the repack lays them flat under CViewer. */
    @Test
    public void viewerRepackFlattensTheInstallersFolders() throws Exception {
        // Builds the same two-level installer as the export test but calls the repack directly, so
        // flattening is checked without any server.
        ByteArrayOutputStream resource = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(resource)) {
            // The names include folder entries ending in "/" and a jar one level deeper in lib.
            // The repack therefore has to cope with folder entries and also lift nested files.
            for (String name : new String[] {"CViewer/", "CViewer/StartMelvaVoCD.exe", "CViewer/lib/", "CViewer/lib/CViewer.jar"}) {
                zip.putNextEntry(new ZipEntry(name));
            }
        }
        Path installer = Files.createTempFile("installer", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(installer))) {
            zip.putNextEntry(new ZipEntry("InstallerData/Disk1/InstData/Resource1.zip"));
            zip.write(resource.toByteArray());
        }
        Path out = Files.createTempFile("Viewer", ".zip");
        // The config bytes stand for a control file. The progress meter is a one-step wrapper
        // around a meter that ignores updates.
        InstallerExporter.repackZipWithConfig("[PATIENT_SEARCH]".getBytes(StandardCharsets.UTF_8),
            new MultiStepProgressMeter(ProgressMeter.NULL_PROGRESS_METER, 1), installer.toFile(), out.toFile());
        try (ZipFile viewer = new ZipFile(out.toFile())) {
            // CViewer/CViewer.jar rather than CViewer/lib/CViewer.jar shows that the lib folder
            // was dropped.
            assertTrue(viewer.getEntry("CViewer/CViewer.jar") != null && viewer.getEntry("CViewer/StartMelvaVoCD.exe") != null);
        }
    }

    @Test
    public void seriesLocationNamesTheImageHost() throws Exception {
        List locations = new SeriesMoverClient(dataSource()).filterSeries(Arrays.asList("1.2.4.1", "9.9.9"));
        assertEquals("127.0.0.1", ((PacsSeriesLocation) locations.get(0)).getHostName());
        assertNull(locations.get(1));
    }

    @Test
    public void reportsOfThePatientNeedTheReportPrivilege() throws Exception {
        // The query string is completed per call with the session, the user name and either a
        // patient ID or an accession number.
        String query = sBase + XmlDataServlet.EXECUTE + "?action=reportViewerQuery&SID=";
        RisDataClient client = new RisDataClient(query + "demo&username=demo&patientId=PAT1001", DebugManager.getDefault());
        // PAT1001 has one order. Its report text must come from reports/CT1001.report, copied in
        // setup.
        assertEquals(1, client.getReportData().getOrderList().getNumberOfOrders());
        assertTrue(((Order) client.getReportData().getOrderList().getOrderList().get(0)).getReport().contains("lungs are clear"));
        try {
            // The constructor runs the query itself, so the refusal surfaces here, before any
            // getReportData call.
            new RisDataClient(query + "tech&username=tech&accessionNumber=CT1001", DebugManager.getDefault());
            fail("a user without view_report must be refused");
        } catch (RisDataException expected) {
            // The actual message is passed as the assertion text, so a failure shows what the
            // server answered.
            assertTrue(expected.getMessage(), expected.getMessage().contains("report viewing privileges"));
        }
    }
}
