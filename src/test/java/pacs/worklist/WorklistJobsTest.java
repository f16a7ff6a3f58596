/*
 * Starts an HTTP server over a fresh temporary folder holding two DICOM images and the sample
 * configuration, then drives it through the worklist, workflow, signing, transcription, template,
 * critical-result, peer-review and dictionary client libraries. Tests check both what the services
 * answer and the files the server writes under the folder, such as reports/CT1001.report.
 * startServer and stopServer run around every test, so no state carries between tests. Tests that
 * edit the folder's files stop the server and call start again, so a new server opens on the
 * changed folder. The helpers dictate, transcribe, order and lockState move order CT1001 through
 * dictation and transcription and read it back; reportViewerClient, find, exportButton and shown
 * inspect the Swing report viewer without a display.
 */
package pacs.worklist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BrineVik.BrineVik;
import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;
import Gui.ArgumentParser;
import Gui.GlobalState;
import DrariNix.Export.ExportConfiguration;
import DrariNix.Export.ReportExporterUtilities;
import DrariNix.Gui.ReportViewer;
import Gui.ReportViewerClient;
import Preferences.ClientPreferenceProvider;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.criticalresultservice.lib.CriticalResultClient;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.previewpanel.PreviewPanelUtils;
import com.syrobex.lib.desktoputilities.template.gui.TemplateEditorUtils;
import com.syrobex.lib.desktoputilities.template.gui.manager.DefaultTemplateCategoryStrategy;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategory;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateClient;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.rwl.report.ReportWorklistUtils;
import com.syrobex.rwl.util.extractors.FieldDescription;
import com.syrobex.rwl.util.extractors.ReportPanelReportingDoctorExtractor;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowClient;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistClient;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistSearchUtilities;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServiceClient;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateClient;
import com.syrobex.workflowqualityservice.lib.PeerReviewClient;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices2;
import com.syrobex.worklistservice.lib.SigningServices2;
import com.syrobex.worklistservice.lib.SigningStatusClient;
import com.syrobex.worklistservice.lib.WorkflowClient;
import com.syrobex.worklistservice.lib.WorkflowServices7;
import com.syrobex.worklistservice.lib.WorklistClient;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pacs.PacsServer;
import pacs.Services;

import sun.misc.Unsafe;

/** The reporting and transcription jobs, through the product's own worklist clients, against the PACS stand-in. */
public class WorklistJobsTest {
    /**
     * Fixed dictation content; playback is compared byte for byte with assertArrayEquals, so any
     * change the server made to the audio on the way through would fail the tests.
     */
    private static final byte[] AUDIO = "ID3 dictation of the chest CT".getBytes(StandardCharsets.US_ASCII);

    /**
     * Created anew for each test; the server reads its configuration, images and reports from here
     * and writes its reports back here.
     */
    private Path mFolder;
    private PacsServer mServer;
    /**
     * Rebuilt by start from the port the running server reports, so helpers called after a restart
     * reach the new server.
     */
    private URL mBase;

    @Before
    public void startServer() throws Exception {
        // A new directory for each test, so Files.copy below never meets an existing target, which
        // would make it throw.
        mFolder = Files.createTempDirectory("worklist");
        for (String name : new String[] {"users.conf", "MelvaVo.cfg"}) {
            Files.copy(Paths.get("stubs/pacs/sample", name), mFolder.resolve(name));
        }
        // The accessions, patient ids and modalities written here are the ones every test asks
        // for: CT1001/PAT1001 as CT and MR2001/PAT2002 as MR, giving one order per modality.
        writeImage(mFolder.resolve("ct.dcm"), "1.2.3", "PAT1001", "DOE^JANE", "CT1001", "CT");
        writeImage(mFolder.resolve("mr.dcm"), "1.2.4", "PAT2002", "ROE^RICHARD", "MR2001", "MR");
        // Called only after all files are in place, so the server starts with both images and the
        // copied configuration.
        start();
    }

    /**
     * Shared by setup and by every restart, so a restarted server opens the same folder and finds
     * whatever the previous one wrote there.
     */
    private void start() throws Exception {
        mServer = PacsServer.start(mFolder, 0, "127.0.0.1");
        Services.mount(mServer);
        mBase = new URL("http://127.0.0.1:" + mServer.port() + "/");
    }

    private static void writeImage(Path file, String study, String patientId, String name, String accession,
            String modality) throws Exception {
        DicomObject o = new DicomObject();
        o.set(62, "1.2.840.10008.5.1.4.1.1.2");
        o.set(63, study + ".1.1");
        o.set(64, new DDate("20240102"));
        o.set(77, accession);
        o.set(81, modality);
        o.set(147, new Person(name));
        o.set(148, patientId);
        o.set(425, study);
        o.set(426, study + ".1");
        // try-with-resources closes the stream, so the file is complete before the server reads
        // it.
        try (OutputStream out = Files.newOutputStream(file)) {
            o.write(out, true);
        }
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Wraps one EQUALS term in a Clause and a Match, the single-condition shape used for every
     * worklist query and count here.
     */
    private static Match match(String attribute, String value) {
        return new Match(new Clause(new Term(attribute, Operator.EQUALS, value)));
    }

    /**
     * Makes a new client on each call, so it uses the current mBase even after a restart. get(0)
     * throws if no order has that accession.
     */
    private WorklistOrder order(String accession) throws Exception {
        WorklistServices5 worklist = WorklistClient.createWorklistClient(mBase, "demo", "demo");
        return (WorklistOrder) worklist.getOrdersByAccessionNumbers(Arrays.asList(accession)).get(0);
    }

    private static String lockState(WorklistOrder order) {
        // Reads only the procedure the iterator yields first; next() throws NoSuchElementException
        // if the order has no requested procedure.
        return (String) order.getRequestedProcedures().iterator().next().getProperty(WorklistRequestedProcedure.LockState);
    }

    @Test
    public void worklistListsTheFolderOrdersFilteredAsAsked() throws Exception {
        WorklistServices5 worklist = WorklistClient.createWorklistClient(mBase, "demo", "demo");

        // Status CM matches both fresh orders, because nothing has been dictated yet, so the count
        // is 2.
        List all = ((WorklistQueryResult) worklist.queryOrdersWithoutReports(WorklistId.READY, match("ComputedOrderStatus", "CM"))
            .getResult()).getOrders();
        List mr = ((WorklistQueryResult) worklist.queryOrdersWithoutReports(WorklistId.READY, match("Modality", "MR"))
            .getResult()).getOrders();
        // Same MR filter as above, but demo has dictated nothing, so DICTATED_BY_ME is empty.
        List mine = ((WorklistQueryResult) worklist.queryOrdersWithoutReports(WorklistId.DICTATED_BY_ME,
            match("Modality", "MR")).getResult()).getOrders();

        assertEquals(2, all.size());
        assertEquals(1, mr.size());
        assertEquals("MR2001", ((WorklistOrder) mr.get(0)).getAccessionNumber());
        assertEquals("PAT2002", ((WorklistOrder) mr.get(0)).getPatient().getPatientId());
        assertEquals(0, mine.size());
        // the filter counts, asked as the worklist screen asks them: an unmodifiable list of matches
        List counts = worklist.queryOrderCounts(WorklistId.READY,
            Collections.unmodifiableList(Arrays.asList(match("Modality", "MR"), match("Modality", "CT"))));
        // Counts come back in the order of the matches given: index 0 is the MR match and index 1
        // the CT match, one order each.
        assertEquals(Integer.valueOf(1), ((MatchResult) counts.get(0)).getResult());
        assertEquals(Integer.valueOf(1), ((MatchResult) counts.get(1)).getResult());
    }

    /** Dictates CT1001 as demo and returns its audio id. */
    private WorklistAudioId dictate(boolean addendum) throws Exception {
        // A draft is opened before the audio is finished, the same two-step order in both
        // branches. The addendum branch attaches a second audio to an order that is already
        // signed.
        WorkflowServices7 workflow = (WorkflowServices7) WorkflowClient.createWorkflowClient(mBase, "demo", "demo");
        List ids = Arrays.asList(new WorkflowItemId("CT1001", "PAT1001"));
        if (addendum) {
            workflow.startOrGetAddendumDraft(ids, false);
            return workflow.addAddenda(ids, new Date(), new WorklistAudioData(WorklistAudioData.MP3_CONTENT_TYPE, AUDIO), false);
        }
        workflow.startOrGetDictationDraft(ids, false);
        return workflow.finishDictations(ids, new Date(), new WorklistAudioData(WorklistAudioData.MP3_CONTENT_TYPE, AUDIO), false);
    }

    /** Types the report of the oldest untranscribed dictation as tech, the transcriptionist. */
    private TranscriptionistItemId transcribe(String text) throws Exception {
        // Asks tech's transcription worklist for CT1001's items only.
        TranscriptionistQueryResult result = (TranscriptionistQueryResult) TranscriptionistWorklistClient
            .createWorklistClient(mBase, "tech", "tech").query(new Match(new Clause(
                TranscriptionistWorklistSearchUtilities.buildAccessionNumberEqualityTerm("CT1001")))).getResult();
        TranscriptionistItemId item = null;
        for (Object o : result.getItems()) {
            TranscriptionistWorklistItem candidate = (TranscriptionistWorklistItem) o;
            // The item == null guard keeps the first untranscribed item in result order. After an
            // addendum, the original dictation is already TRANSCRIBED, so it is skipped and the
            // addendum's item is chosen. If every item is transcribed, item stays null and is
            // passed on as null.
            if (item == null && !TranscriptionState.TRANSCRIBED.equals(candidate.getProperty(
                    TranscriptionistWorklistItem.TranscriptionState))) {
                item = candidate.getDictationId();
            }
        }
        TranscriptionistWorkflowServices3 workflow = (TranscriptionistWorkflowServices3) TranscriptionistWorkflowClient
            .createWorkflowClient(mBase, "tech", "tech");
        // Transcription is started before it is finished, and the finish carries the typed report
        // text.
        workflow.startTranscription(item);
        workflow.finishTranscription(item, new Date(), new Report(text));
        return item;
    }

    @Test
    public void orderIsDictatedPlayedBackSignedAndGetsAnAddendumKeptAcrossARestart() throws Exception {
        WorklistAudioId audio = dictate(false);
        WorkflowServices7 workflow = (WorkflowServices7) WorkflowClient.createWorkflowClient(mBase, "demo", "demo");
        // Plays the dictation back by the id finishDictations returned.
        assertArrayEquals(AUDIO, workflow.getAudioFile(audio).getAudioData().getContent());
        // Dictation locks the procedure as dictated and computes order status DI.
        assertEquals(WorklistRequestedProcedure.LOCK_STATE_DICTATED, lockState(order("CT1001")));
        assertEquals("DI", order("CT1001").getProperty(WorklistOrder.ComputedOrderStatus));

        // as the transcription editor sends it (RIS HTML)
        transcribe("No acute findings.<br />Lungs &amp; heart normal.<br />");
        SigningServices2 signing = SigningStatusClient.createSigningClient2(mBase, "demo", "demo");
        // The transcribed report is now waiting for demo's signature, and it is the only item.
        List items = signing.getItemsToSign();
        assertEquals(1, items.size());
        // as the To Sign screen signs: the report's version and text it read, answered the version signed
        com.syrobex.datamodels.signing.SigningItemId id = ((com.syrobex.datamodels.signing.SigningItem) items.get(0)).getItemId();
        com.syrobex.datamodels.signing.ReportToSign read = (com.syrobex.datamodels.signing.ReportToSign) signing
            .getReports(Arrays.asList(id)).values().iterator().next();
        // The version read with the report is sent back with its text, and sign answers the
        // version it signed, which must equal the one read.
        assertEquals(read.getVersion(), signing.sign(id, read.getVersion(), read.getReportConent()));
        assertEquals("RA", order("CT1001").getProperty(WorklistOrder.ComputedOrderStatus));
        // The report file holds header lines, a blank line, then the body. The transcribed HTML is
        // stored as plain lines: each <br /> becomes a newline and &amp; becomes &.
        assertTrue(Files.readString(mFolder.resolve("reports/CT1001.report")).endsWith("\n\nNo acute findings.\nLungs & heart normal.\n"));
        // After signing, the lock returns to dictatable, which allows the addendum dictation
        // below.
        assertEquals(WorklistRequestedProcedure.LOCK_STATE_DICTATABLE, lockState(order("CT1001")));

        dictate(true);
        transcribe("Compared with the prior.");
        // The addendum text comes from the transcription, so the empty text argument adds none.
        workflow.signAddendumReports(Arrays.asList(new WorkflowItemId("CT1001", "PAT1001")), new Date(), "", false);

        // The restart checks that status, report and both audio entries were written to the folder
        // and read back by the new server.
        mServer.stop();
        start();
        WorklistOrder signed = order("CT1001");
        assertEquals("RA", signed.getProperty(WorklistOrder.ComputedOrderStatus));
        String report = ((com.syrobex.datamodels.worklist.WorklistReport) signed.getProperty(WorklistOrder.Report)).getReportText();
        // The report keeps the signed body first and the addendum text last.
        assertTrue(report, report.startsWith("No acute findings.") && report.endsWith("Compared with the prior."));
        // Two audio entries: the original dictation and the addendum.
        assertEquals(2, ((java.util.Collection) signed.getRequestedProcedures().iterator().next().getProperty(WorklistRequestedProcedure.AudioInfoList)).size());
    }

    @Test
    public void reportEditedOnToSignIsKeptAndALaterAddendumFollowsIt() throws Exception {
        dictate(false);
        transcribe("No acute findings.<br />");
        SigningServices2 signing = SigningStatusClient.createSigningClient2(mBase, "demo", "demo");
        com.syrobex.datamodels.signing.SigningItemId id = ((com.syrobex.datamodels.signing.SigningItem) signing.getItemsToSign().get(0)).getItemId();
        // as the To Sign screen sends the report edited in its editor: whole, marked, as HTML
        signing.sign(id, ((com.syrobex.datamodels.signing.ReportToSign) signing.getReports(Arrays.asList(id)).get(id)).getVersion(),
            "<span class=\"imsReportStart\"><!-- start --></span>\n<p>No acute findings.<br />Edited in to sign.</p>");
        // The marker span and HTML comment are dropped, and <br /> inside the paragraph becomes a
        // line break, so only the edited text lines reach the file.
        assertTrue(Files.readString(mFolder.resolve("reports/CT1001.report")).endsWith("\n\nNo acute findings.\nEdited in to sign.\n"));

        dictate(true);
        transcribe("Compared with the prior.");
        ((WorkflowServices7) WorkflowClient.createWorkflowClient(mBase, "demo", "demo"))
            .signAddendumReports(Arrays.asList(new WorkflowItemId("CT1001", "PAT1001")), new Date(), "", false);
        String report = Files.readString(mFolder.resolve("reports/CT1001.report"));
        // The addendum is appended after the edited text, not after the transcribed original, so
        // the edit survives the addendum.
        assertTrue(report, report.contains("Edited in to sign.") && report.endsWith("Compared with the prior.\n"));
    }

    @Test
    public void radiologistTypesAndSignsHisOwnReport() throws Exception {
        WorkflowServices7 workflow = (WorkflowServices7) WorkflowClient.createWorkflowClient(mBase, "demo", "demo");
        List ids = Arrays.asList(new WorkflowItemId("MR2001", "PAT2002"));

        // no draft kept: none is handed back, as the dictation lock (DictationLockManager) takes it
        assertEquals(null, workflow.startOrGetDictationDraft(ids, true));
        // as the report upload (ReportUploadRunnable) signs the text typed in the reporting window
        workflow.signDictationReports(ids, new Date(), "Normal MR of the brain.", true);

        WorklistOrder signed = order("MR2001");
        assertEquals("RA", signed.getProperty(WorklistOrder.ComputedOrderStatus));
        assertEquals("Normal MR of the brain.",
            ((com.syrobex.datamodels.worklist.WorklistReport) signed.getProperty(WorklistOrder.Report)).getReportText());
    }

    @Test
    public void reportTypedAndSignedIsTheSignersAndReviewedAsHis() throws Exception {
        // Appends a user whose pipe-separated line has the same shape as the sample entries; the
        // restart below makes a new server start from the edited users.conf.
        Files.writeString(mFolder.resolve("users.conf"), "rad2|rad2|Grey|Adam|555-0102|reporting_worklist,dictate_report|SITE1|*\n",
            StandardOpenOption.APPEND);
        mServer.stop();
        start();
        // as the report upload signs the text rad2 typed in the reporting window
        ((WorkflowServices7) WorkflowClient.createWorkflowClient(mBase, "rad2", "rad2"))
            .signDictationReports(Arrays.asList(new WorkflowItemId("MR2001", "PAT2002")), new Date(), "Normal MR of the brain.", true);
        OrderInfo order = new OrderInfo();
        order.setAccessionNumber("MR2001");
        PeerReview review = new PeerReview();
        review.setOrderInfo(order);

        // the record's Dictated by (ReportPanel), and the reviewee of demo's peer review
        String dictatedBy = new FieldDescription(new ReportPanelReportingDoctorExtractor(), "Dictated by").extractStringValue(order("MR2001"));
        assertTrue(dictatedBy, dictatedBy.startsWith("Grey, Adam at "));
        // demo submits the review, but the reviewee is the signer rad2.
        assertEquals("rad2", ((PeerReviewServices2) PeerReviewClient.createPeerReviewClient(mBase, "demo", "demo"))
            .submitPeerReview(review).getReviewee());
    }

    @Test
    public void transcriptionistPlaysTheDictationAndTypesItsReportFromATemplate() throws Exception {
        Files.createDirectories(mFolder.resolve("worklist/templates"));
        Files.writeString(mFolder.resolve("worklist/templates/Chest CT.html"), "<p>Lungs: clear.</p>");
        dictate(false);

        // tech fetches the templates offered for demo and uses the first one's content as the
        // report text.
        String template = ((MultiMethodReportTemplate) TranscriptionistReportTemplateClient
            .createTranscriptionistReportTemplateClient(mBase, "tech", "tech").getReportTemplates("demo").get(0)).getContent();
        TranscriptionistItemId item = transcribe(template);
        TranscriptionistWorkflowServices3 workflow = (TranscriptionistWorkflowServices3) TranscriptionistWorkflowClient
            .createWorkflowClient(mBase, "tech", "tech");

        // The transcriptionist plays back the same bytes demo dictated.
        assertArrayEquals(AUDIO, workflow.getDictationData(item).getAudioData().getContent());
        // Transcribed text is stored as given, HTML tags included, unlike a signed report file.
        assertEquals("<p>Lungs: clear.</p>",
            TranscriptionistWorklistClient.createWorklistClient(mBase, "tech", "tech").getReport(item).getReportText());
        // After transcription the procedure's lock moves to transcribed.
        assertEquals(WorklistRequestedProcedure.LOCK_STATE_TRANSCRIBED, lockState(order("CT1001")));
    }

    @Test
    public void siteTemplateIsFiledAsGlobalByTheTemplateManager() throws Exception {
        Files.createDirectories(mFolder.resolve("worklist/templates"));
        Files.writeString(mFolder.resolve("worklist/templates/Chest CT.html"), "<p>Lungs: clear.</p>");

        MultiMethodReportTemplate site = (MultiMethodReportTemplate) TranscriptionistReportTemplateClient
            .createTranscriptionistReportTemplateClient(mBase, "tech", "tech").getReportTemplates("demo").get(0);

        // the owner is read as a user's name (here, and by the transcription's template selector)
        assertEquals(TemplateCategory.GLOBAL_TEMPLATES, new DefaultTemplateCategoryStrategy("demo").computeCategory(site));
    }

    @Test
    public void newTemplateIsLaidOutAsTheSamplesDocumentModel() throws Exception {
        Files.createDirectories(mFolder.resolve("worklist/documentmodels"));
        // Document models are read from worklist/documentmodels; the copied sample file is the
        // only one here.
        Files.copy(Paths.get("stubs/pacs/sample/worklist/documentmodels/Standard.txt"),
            mFolder.resolve("worklist/documentmodels/Standard.txt"));

        // as Create Template takes the models (it stops when there are none) and writes the new template
        TemplateDocumentModel model = (TemplateDocumentModel) RadiologistReportTemplateClient
            .createRadiologistReportTemplateClient(mBase, "demo", "demo").getDocumentModels().iterator().next();

        // The model is named after its file, without the .txt extension.
        assertEquals("Standard", model.getName());
        // Each section becomes a numbered div, 1 then 2, followed by an empty paragraph to type
        // into.
        assertEquals("<div class=\"section\" id=\"1\">FINDINGS</div><P><BR/><P><div class=\"section\" id=\"2\">IMPRESSION</div><P><BR/><P>",
            TemplateEditorUtils.buildHtmlTemplate(model));
    }

    @Test
    public void reportTheServerHoldsIsTheOrdersReport() throws Exception {
        Files.createDirectories(mFolder.resolve("reports"));
        // The file format is header lines, a blank line, then the body. The body holds characters
        // that are special in HTML, so the check below shows whether they appear literally.
        Files.writeString(mFolder.resolve("reports/CT1001.report"), "Status: Final\nReporting MD: rad2\n\nNodule 5 < 10 mm & stable.\n<b>not bold</b>\n");

        // as the patient record reads the patient's orders, whose report its report pane shows
        WorklistOrder order = (WorklistOrder) WorklistClient.createWorklistClient(mBase, "demo", "demo")
            .getOrdersByPatientIds(Arrays.asList("PAT1001")).get(0);
        // getReportText returns the body only, not the header lines.
        String report = ((com.syrobex.datamodels.worklist.WorklistReport) order.getProperty(WorklistOrder.Report)).getReportText();

        // its title and text as the record's ReportPanel shows them
        assertEquals("Report", ReportWorklistUtils.getPreliminaryReportTitle(order, "RA"));
        // The <, & and <b> in the body are shown as literal text, not markup, and the two body
        // lines are separated by a line break.
        assertEquals("Nodule 5 < 10 mm & stable.\n<b>not bold</b>",
            shown(PreviewPanelUtils.generateEditorPane(BrineVik.stripHtmlAndBodyTags(report).trim())));
    }

    /** The text an HTML pane shows, each line break a new line. */
    private static String shown(JEditorPane pane) throws Exception {
        // Walks the pane's element tree in document order and keeps only leaves. A br leaf adds a
        // newline and every other leaf adds its own text. For example "a<br>b" gives "a\nb". The
        // final trim drops the newlines a trailing break or the document's closing content leave
        // at either end.
        StringBuilder shown = new StringBuilder();
        ElementIterator elements = new ElementIterator(pane.getDocument());
        for (Element e = elements.next(); e != null; e = elements.next()) {
            if (e.isLeaf()) {
                shown.append(e.getName().equals("br") ? "\n" : pane.getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset()));
            }
        }
        return shown.toString().trim();
    }

    @Test
    public void reportViewerShowsAndExportsTheHeldReportLineByLine() throws Exception {
        Files.createDirectories(mFolder.resolve("reports"));
        // Starts with a newline, so the header is empty and the whole file is body.
        Files.writeString(mFolder.resolve("reports/CT1001.report"), "\nNodule 5 < 10 mm & stable.\n<b>not bold</b>\n");
        ReportViewer viewer = reportViewerClient("CT1001").getReportViewer();
        File pdf = mFolder.resolve("CT1001.pdf").toFile();
        // Exports the exam the Reports pane currently shows, using the viewer's own patient and
        // order maps, to a PDF in the test folder.
        ReportExporterUtilities.createLocalExporter(viewer.getPatient(), viewer.getReportsPane().getCurrentExamId(), viewer.getOrderMap(),
            viewer.getOrderHeaderMap(), null, null, false, new ExportConfiguration()).export(pdf, false, false, false);

        // the Reports pane is the first of the report viewer's editor panes
        assertEquals("Nodule 5 < 10 mm & stable.\n<b>not bold</b>", shown(find(viewer.getReportsPane(), JEditorPane.class)));
        try (PDDocument document = PDDocument.load(pdf)) {
            String text = new PDFTextStripper().getText(document);
            // The PDF carries the same literal text, line by line, as the pane shows.
            assertTrue(text, text.contains("Nodule 5 < 10 mm & stable.\n<b>not bold</b>\n"));
        }
    }

    @Test
    public void reportViewerClientHandedAnotherOrderOffersItsExport() throws Exception {
        // A second CT for the same patient, with no report, so the viewer first opens an exam with
        // nothing to export.
        writeImage(mFolder.resolve("prior.dcm"), "1.2.5", "PAT1001", "DOE^JANE", "CT0901", "CT");
        Files.createDirectories(mFolder.resolve("reports"));
        Files.writeString(mFolder.resolve("reports/CT1001.report"), "\nClear lungs.\n");
        Files.writeString(mFolder.resolve("reports/MR2001.report"), "\nNormal brain.\n");
        // Restarted so the new server starts with the added image and both report files.
        mServer.stop();
        start();

        // first CT0901 (no report), then MR2001 handed over, as MultipleInvocationsServer hands it
        ReportViewerClient client = reportViewerClient("CT0901", "MR2001");

        // After MR2001, which has a report, is handed over, the export button is enabled.
        assertTrue(exportButton(client.getContentPane()).isEnabled());
    }

    /** The report viewer client given each accession in turn, as its invocations hand them. */
    private ReportViewerClient reportViewerClient(String... accessions) throws Exception {
        // the client's frame cannot be built headless: its root pane is given by hand
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        // Unsafe.allocateInstance creates the client without running any constructor, so none of
        // JFrame's own setup runs. rootPane is therefore set by hand, so that getContentPane and
        // the component searches have a pane to work on.
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        ReportViewerClient client = (ReportViewerClient) unsafe.allocateInstance(ReportViewerClient.class);
        unsafe.putObject(client, unsafe.objectFieldOffset(JFrame.class.getDeclaredField("rootPane")), new JRootPane());
        // Preferences are read as demo's, the same user named in every query URL below.
        GlobalState.setPreferenceProvider(new ClientPreferenceProvider("demo"));
        for (String accession : accessions) {
            // The query URL carries demo and the accession; the same URL and accession go both to
            // the argument parser and to updateContent.
            String url = mBase + "XmlDataServlet/XmlDataServlet.Execute?action=reportViewerQuery&username=demo&accessionNumber="
                + accession;
            GlobalState.setArgumentParser(new ArgumentParser(new String[] {"-xmlServletUrl:" + url,
                "-accessionNumber:" + accession, "-username:demo"}));
            // Each update must report success, or the test fails at the accession that did not
            // load.
            assertTrue(client.updateContent(url, accession, null));
        }
        return client;
    }

    /**
     * Depth-first search for the button labelled "Export to PDF". It returns the first one found,
     * or null, and a null makes the isEnabled check fail with an exception.
     */
    private static JButton exportButton(Container container) {
        for (Component c : container.getComponents()) {
            JButton found = c instanceof JButton && "Export to PDF".equals(((JButton) c).getText()) ? (JButton) c
                : c instanceof Container ? exportButton((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first component of the type in the container, depth first. */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            // isInstance lets subclasses match; a matching container is returned as is, without
            // searching inside it.
            T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void criticalResultIsEnteredAndListed() throws Exception {
        CriticalResultServices2 service = (CriticalResultServices2) CriticalResultClient.createCriticalResultClient(mBase,
            "demo", "demo");
        ResultCommunication result = new ResultCommunication();
        result.setAccessionNumber("MR2001");
        result.setFinding("Acute bleed");
        result.setCommunicatedTo("Dr. Roe");

        // The service assigns the communication id, and the listing must return the same id.
        String id = service.submitCriticalResult(result).getCommunicationId();

        ResultCommunication listed = (ResultCommunication) service.getCriticalResultsByAccNums(Arrays.asList("MR2001")).get(0);
        // Only one result was submitted for MR2001, so get(0) is the one just entered.
        assertEquals(id, listed.getCommunicationId());
        assertEquals("Acute bleed", listed.getFinding());
        // The entering user is taken from the client's credentials, not from the submitted object.
        assertEquals("demo", listed.getEnteredBy().getUsername());
        // A newly entered result starts as TO_BE_CALLED.
        assertEquals(ResultCommunication.Status.TO_BE_CALLED, listed.getStatus());
        assertEquals(1, service.getCriticalResultsForUser("demo").size());
        // as the record's critical result panel asks an order's results (CriticalResultPanel)
        assertEquals(0, service.getCriticalResults("CT1001").size());
    }

    @Test
    public void peerReviewIsEnteredAndFound() throws Exception {
        Files.createDirectories(mFolder.resolve("worklist"));
        // Names rad2 as CT1001's reporting doctor; the restart below makes a new server start from
        // this file.
        Files.writeString(mFolder.resolve("worklist/worklist.properties"), "order.CT1001.dictatedBy=rad2\n");
        mServer.stop();
        start();
        PeerReviewServices2 service = (PeerReviewServices2) PeerReviewClient.createPeerReviewClient(mBase, "demo", "demo");
        OrderInfo order = new OrderInfo();
        order.setAccessionNumber("CT1001");
        PeerReview review = new PeerReview();
        review.setOrderInfo(order);
        review.setComments("Agree");

        PeerReview stored = service.submitPeerReview(review);

        // The reviewer is the submitting user, demo.
        assertEquals("demo", stored.getReviewer());
        // the radiologist the order names as its reporting doctor
        assertEquals("rad2", stored.getReviewee());
        // Only the reviewed accession reports a review.
        assertTrue(service.hasPeerReview("CT1001"));
        assertTrue(!service.hasPeerReview("MR2001"));
    }

    @Test
    public void dictionaryWordAndQuickTextAreOfferedAgain() throws Exception {
        Files.createDirectories(mFolder.resolve("worklist/dictionary"));
        // The dictionary file is named after the user, one word per line.
        Files.writeString(mFolder.resolve("worklist/dictionary/tech.txt"), "pneumatocele\n");
        RadiologistReportTemplateService1 templates = RadiologistReportTemplateClient.createRadiologistReportTemplateClient(
            mBase, "demo", "demo");

        // Created by demo with PRIVATE sharing scope.
        templates.createQuickText(new MultiMethodQuickText(NameSpace.SYROBEX, null, "normal", "Normal chest",
            "<p>Normal chest.</p>", ContentType.HTML, null, SharingScope.PRIVATE, null));

        MultiMethodQuickText offered = templates.getQuickTexts("demo").get(0);
        assertEquals("<p>Normal chest.</p>", offered.getContent());
        // The owner is the creating user, demo.
        assertEquals("demo", offered.getOwner());
        // Another user, tech, sees none of demo's private quick texts.
        assertEquals(0, RadiologistReportTemplateClient.createRadiologistReportTemplateClient(mBase, "tech", "tech")
            .getQuickTexts("tech").size());
        // tech's dictionary holds exactly the one word in tech.txt.
        assertEquals(Arrays.asList("pneumatocele"), DictionaryServiceClient.createDictionaryClient(mBase, "tech", "tech")
            .getDictionaryData().getWordList());
    }
}
