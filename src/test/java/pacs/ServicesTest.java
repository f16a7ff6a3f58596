/*
 * Drives the viewer's clients for the server's remote services against one server started per
 * class on a temp folder: roaming profiles, study classifier, user location, break-glass,
 * component upgrader and teaching files. Setup writes two image headers with distinct modality,
 * procedure and body part, plus one component file for viewer version 4.9; the classifier and
 * upgrader tests read these back. Roaming and teaching calls go through the viewer's own store and
 * worker classes, built by helper methods. Anything the server stores, such as grants, profiles
 * and cases, persists across tests.
 */
package pacs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import DataModels.PatientModels.Patient;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Table.DataModelTableModel;

import MelvaVo.RoamingProfileServiceStore;
import MelvaVo.RoamingServiceConfig;
import MelvaVo.SearchTermBuilder;

import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingFileServiceWorker;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessClient;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessService3;
import com.syrobex.ivservice.protocol.intelevieweruserservice.MelvaVoUserServiceClient;
import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;
import com.syrobex.studyclassifierservice.lib.StudyClassifierClient;
import com.syrobex.studyclassifierservice.lib.StudyClassifierServices1;
import com.syrobex.teachingfile.TeachingFileServices;
import com.syrobex.teachingfile.TeachingFileServices2;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.lib.ComponentUpgraderClient;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The viewer's jobs on the PACS server's Hessian/Burlap services, through its own client classes, against the stand-in. */
public class ServicesTest {
    private static PacsServer sServer;
    private static URL sBase;
    /**
     * Kept so the user-location test can read the file the server writes into the same folder.
     */
    private static Path sFolder;

    @BeforeClass
    public static void startServer() throws Exception {
        Path folder = Files.createTempDirectory("pacs");
        sFolder = folder;
        Files.copy(Paths.get("stubs/pacs/sample/users.conf"), folder.resolve("users.conf"));
        // PAT1 gets CT with body part CHEST, and PAT2 gets MR with body part "Head". The
        // classifier test expects the latter back as HEAD.
        writeImage(folder.resolve("a.dcm"), "1.2.3", "1.2.3.1", "PAT1", "CT", "CHEST");
        writeImage(folder.resolve("b.dcm"), "1.2.4", "1.2.4.1", "PAT2", "MR", "Head");
        // The version folder has to exist before the file is written; the upgrader test asks for
        // exactly this component and version.
        Files.createDirectories(folder.resolve("components/viewer/4.9"));
        Files.write(folder.resolve("components/viewer/4.9/plugin.txt"), "plug-in".getBytes(StandardCharsets.UTF_8));
        sServer = PacsServer.start(folder, 0, "127.0.0.1");
        Services.mount(sServer);
        sBase = new URL("http://127.0.0.1:" + sServer.port());
    }

    /**
     * Besides the indexed attributes, each header carries "ROUTINE " plus the modality at index 95
     * and the body part under group 0x0018, element 0x0015. The classifier reads back both values.
     */
    private static void writeImage(Path file, String study, String series, String patientId, String modality, String bodyPart)
            throws Exception {
        DicomObject o = new DicomObject();
        o.set(62, "1.2.840.10008.5.1.4.1.1.2");
        o.set(63, series + ".1");
        o.set(81, modality);
        o.set(95, "ROUTINE " + modality);
        // Gives names such as DOE^PAT2, which the break-glass text search finds with "doe pat2".
        o.set(147, new Person("DOE^" + patientId));
        o.set(148, patientId);
        o.set(425, study);
        o.set(426, series);
        o.set_ge(0x0018, 0x0015, bodyPart);
        try (OutputStream out = Files.newOutputStream(file)) {
            o.write(out, true);
        }
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /**
     * Each call builds a new client through the viewer's store. The anonymous config supplies the
     * base URL and the given user and password, and never reports the service as disabled. A
     * re-read through a fresh client therefore proves the data was kept on the server.
     */
    private static RoamingProfileServices2 roaming(final String user, final String password) throws Exception {
        return new RoamingProfileServiceStore(new RoamingServiceConfig() {
            public URL getServerUrl() {
                return sBase;
            }

            public String getUserName() {
                return user;
            }

            public String getPassword() {
                return password;
            }

            public Boolean isServiceDisabled() {
                return Boolean.FALSE;
            }
        }).createRoamingProfileService();
    }

    /**
     * The template is saved under Radiologist/General/MelvaVo, and the profile for user demo names
     * that template. A fresh client must return both the profile's own value and the associated
     * template's value. Another user sees no profile identifiers, while the template list for the
     * category includes the template.
     */
    @Test
    public void profilesAndTemplatesAreKeptPerUser() throws Exception {
        ApplicationContext app = new ApplicationContext("MelvaVo");
        Category general = Category.getCategoryByName("General");
        RoamingTemplateIdentifier templateId = new RoamingTemplateIdentifier("Radiologist", general, app);
        RoamingTemplate template = new RoamingTemplate(templateId);
        template.put("viewer/cine/speed", "12");
        roaming("demo", "demo").setTemplate(template);
        ProfileIdentifier id = new ProfileIdentifier("Mine", "demo", general, app);
        UserProfile profile = new UserProfile(id, "Radiologist");
        profile.put("viewer/invert", "true");
        roaming("demo", "demo").setProfile(profile);

        RoamingProfileServices2 again = roaming("demo", "demo");
        assertEquals("true", again.getProfile(id).getUserProfile().get("viewer/invert"));
        assertEquals("12", again.getProfile(id).getAssociatedTemplate().get("viewer/cine/speed"));
        assertTrue(again.getProfileIdentifiers("demo", app).containsProfileIdentifier(id));
        assertTrue(again.getProfileIdentifiers("tech", app).getProfileIdentifiers().isEmpty());
        assertTrue(again.getAllTemplateAttributes(app, general).getTemplateIdentifiers().contains(templateId));
    }

    @Test
    public void anUnknownSessionIsRefused() throws Exception {
        // The password is not a known session, so the service call must fail with
        // AuthorizationException; returning normally reaches fail().
        try {
            roaming("demo", "not-a-session").getAllTemplateAttributes(new ApplicationContext("MelvaVo"),
                Category.getCategoryByName("General"));
            fail("refused");
        } catch (AuthorizationException e) {
            // the fault the client reads
        }
    }

    @Test
    public void theStudyClassifierAnswersFromTheFoldersStudies() throws Exception {
        StudyClassifierServices1 classifier = StudyClassifierClient.createStudyClassifierClient(sBase, "demo", "demo");
        // Body parts come back normalised to upper case, in the order CHEST then HEAD, from a.dcm
        // and b.dcm. The first configured descriptor is the CT study's, carrying the procedure
        // text "ROUTINE CT" written by writeImage.
        assertEquals(Arrays.asList("CHEST", "HEAD"), classifier.getNormalizedBodyParts());
        UniformStudyDescriptor ct = (UniformStudyDescriptor) classifier.getListOfConfiguredProperties().get(0);
        assertEquals("ROUTINE CT", ct.getNormalizedProcedureCode());
        assertEquals("CT", ct.getNormalizedModality());
        assertEquals(Collections.singletonList("CHEST"), ct.getBodyParts());
    }

    @Test
    public void theUserServiceKeepsTheUsersLocation() throws Exception {
        UserLocation location = new UserLocation();
        location.setSessionRoom("Reading room 2");
        location.setSessionPhoneNumber("555-0199");
        // The server stores the location in user-locations.properties in its folder. The file is
        // read as ISO-8859-1, the encoding of properties files, and a key of the form user.room is
        // expected.
        MelvaVoUserServiceClient.createUserService(sBase, "demo", "demo").setUserLocation("demo", location);
        String stored = new String(Files.readAllBytes(sFolder.resolve("user-locations.properties")), StandardCharsets.ISO_8859_1);
        assertTrue(stored, stored.contains("demo.room=Reading room 2"));
    }

    /**
     * The patient is looked up unrestricted, both by ID and by free text. Access starts out not
     * granted. The self-grant applies only to the asking user, so demo gains access while tech
     * still does not.
     */
    @Test
    public void breakGlassAccessIsGrantedToTheAskingUserAndRecorded() throws Exception {
        BreakGlassAccessService3 demo = (BreakGlassAccessService3) BreakGlassAccessClient.createBreakGlassAccessClient(sBase,
            "demo", "demo");
        BreakGlassAccessService3 tech = (BreakGlassAccessService3) BreakGlassAccessClient.createBreakGlassAccessClient(sBase,
            "tech", "tech");
        Patient patient = demo.findPatientUnrestricted("PAT2");
        assertEquals("DOE^PAT2", patient.getPatientName());
        assertEquals("PAT2", ((Patient) demo.findPatientsUnrestricted("doe pat2", null).get(0)).getPatientId());
        assertFalse(demo.isDicomAccessGranted("PAT2"));
        demo.selfGrantAccessToPatient("PAT2");
        assertTrue(demo.isDicomAccessGranted("PAT2"));
        assertFalse(tech.isDicomAccessGranted("PAT2"));
    }

    @Test
    public void theUpgraderServesTheComponentsTheFolderHolds() throws Exception {
        // The manifest for component viewer version 4.9 lists plugin.txt. verifyHashes returns the
        // hashes the server does not hold, so the real hash is left out and only "0000" comes
        // back. download then returns the file's bytes by hash.
        ComponentUpgraderService1 upgrader = ComponentUpgraderClient.createClientUpgraderClient(sBase, "demo", "demo");
        UpgraderManifest manifest = UpgraderManifest.read(upgrader.getManifest("viewer", "4.9"));
        UpgraderManifestEntry entry = manifest.getEntries().get(0);
        assertEquals("plugin.txt", entry.getOutputPath());
        assertEquals(Collections.singletonList("0000"), upgrader.verifyHashes(Arrays.asList(entry.getHash(), "0000")));
        assertEquals("plug-in", new String(upgrader.download(entry.getHash()).readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * One teaching-file call made against the services object, so teaching() can run any call as
     * any user.
     */
    private interface TeachingCall {
        Object call(TeachingFileServices services) throws Exception;
    }

    /**
     * The session subclass returns the user as both name and session key. The worker subclass
     * passes the services to the given call and ignores cancel, success and failure callbacks.
     * call() runs the worker and returns the call's result.
     */
    private static Object teaching(final String user, final TeachingCall call) throws Exception {
        ViewerSession session = new ViewerSession(sBase, false) {
            public String getUsername() {
                return user;
            }

            public String getSessionKey() {
                return user;
            }
        };
        return new TeachingFileServiceWorker(session) {
            protected Object callService(TeachingFileServices services) throws Exception {
                return call.call(services);
            }

            public void handleCancel() {
            }

            public void handleSuccess(Object result) {
            }

            public void handleException(Exception e) {
            }
        }.call();
    }

    @Test
    public void aStudyAddedToATeachingFileIsFoundBySearch() throws Exception {
        // Case and collection carry only temporary IDs. They are submitted together, so the case
        // goes into the new collection, and saved is the server's copy holding the real case ID.
        final TeachingCase teachingCase = new TeachingCase();
        teachingCase.setTemporaryId(1);
        teachingCase.setDescription("Classic pneumothorax");
        teachingCase.setAccessLevel(AccessLevel.PRIVATE);
        teachingCase.setSeriesUids(Collections.singletonList("1.2.3.1"));
        final TeachingCollection chest = new TeachingCollection();
        chest.setTemporaryId(2);
        chest.setDescription("Chest cases");
        final TeachingCase saved = (TeachingCase) teaching("demo",
            s -> s.submitCase(teachingCase, Collections.singletonList(chest), Collections.emptyList()));

        final Match match = new Match(new Clause(new Term("Description", Operator.CONTAINSALL, "pneumothorax")));
        // Names every access level, so the private case is not filtered out by level.
        final Set levels = AccessLevel.getNames(AccessLevel.getAllAccessLevels());
        SearchResult found = (SearchResult) teaching("demo",
            s -> ((TeachingFileServices2) s).searchCasesWithAccessLevels(match, levels));
        assertEquals(saved.getCaseId(), ((TeachingCase) found.getCases().get(0)).getCaseId());
        // as the Teaching Case search's Series table reads the found case's series
        assertEquals("CT", new DataModelTableModel(Arrays.asList(found.getCaseSeriesMap().get("1.2.3.1")),
            new ModelProperty[] {Series.Property.Modality}).getValueAt(0, 0));
        assertEquals("Chest cases", ((TeachingCollection) ((SearchResult) teaching("demo",
            s -> s.searchCollectionsForCase(saved))).getCollections().get(0)).getDescription());
        // The case is PRIVATE and was submitted by demo, so tech's identical search returns no
        // cases.
        assertTrue(((SearchResult) teaching("tech", s -> s.searchCases(match))).getCases().isEmpty());
        // a search with no criteria, as the Teaching Case search sends it, finds every case
        final Clause any = new Clause();
        // The default term is added only because the clause is empty. The expected count of 1
        // holds because this is the only case submitted in the class.
        new SearchTermBuilder().addDefaultTermIfEmpty(any);
        assertEquals(1, ((SearchResult) teaching("demo", s -> s.searchCases(new Match(any)))).getCases().size());
    }
}
