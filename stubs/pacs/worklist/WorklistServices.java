// Stand-in for the PACS server's worklist web applications: mounts the three service paths the
// reporting and transcription screens call, each a ServiceHandler (the product's own Hessian/Burlap
// server side) with the protocols it serves and the folder-backed objects implementing them:
//   /WorklistService/WorklistService             worklist, workflow, signing, critical results, notes,
//                                                 MPI, order linking, scanned documents, peer and tech
//                                                 review, radiologist templates, quick texts, dictionary
//   /TranscriptionistWorklistService/TranscriptionistWorklistService
//                                                 transcriptionist worklist and workflow, dictionary,
//                                                 report templates and quick texts
//   /MultiMethodReportingService/MultiMethodReportingService
//                                                 speech-recognition templates and quick texts, report
//                                                 conversion
// Everything is kept under <folder>/worklist (see WorklistStore).
package pacs.worklist;

import com.syrobex.criticalresultservice.lib.CriticalResultProtocol1;
import com.syrobex.criticalresultservice.lib.CriticalResultProtocol2;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryServiceProtocol1;
import com.syrobex.mpiservice.lib.MpiProtocol1;
import com.syrobex.multimethodreporting.lib.ReportConversionProtocol1;
import com.syrobex.multimethodreporting.lib.ReportTemplateProtocol1;
import com.syrobex.multimethodreporting.lib.ReportTemplateProtocol3;
import com.syrobex.noteservice.lib.NoteProtocol1;
import com.syrobex.orderlinkingservice.lib.OrderLinkingProtocol1;
import com.syrobex.orderlinkingservice.lib.OrderLinkingProtocol2;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateProtocol1;
import com.syrobex.scanneddocservice.lib.ScannedDocumentProtocol1;
import com.syrobex.scanneddocservice.lib.ScannedDocumentProtocol2;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowProtocol1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowProtocol2;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowProtocol3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistProtocol1;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryProtocol1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateProtocol1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateProtocol2;
import com.syrobex.workflowqualityservice.lib.PeerReviewProtocol1;
import com.syrobex.workflowqualityservice.lib.PeerReviewProtocol2;
import com.syrobex.workflowqualityservice.lib.TechReviewProtocol1;
import com.syrobex.workflowqualityservice.lib.TechReviewProtocol2;
import com.syrobex.worklistservice.lib.SigningProtocol1;
import com.syrobex.worklistservice.lib.SigningProtocol2;
import com.syrobex.worklistservice.lib.WorkflowProtocol7;
import com.syrobex.worklistservice.lib.WorklistProtocol5;

import java.io.IOException;
import java.io.UncheckedIOException;

import pacs.PacsServer;
import pacs.ServiceHandler;

public final class WorklistServices {
    private WorklistServices() {
    }

    /** Mounts the worklist services on the server; they keep their data in its folder. */
    public static void mount(PacsServer server) {
        WorklistStore store;
        try {
            store = new WorklistStore(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        RadiologistWorklist worklist = new RadiologistWorklist(store);
        WorklistRecords records = new WorklistRecords(store, server.folder().resolve("MelvaVo.cfg"));
        WorklistTemplates radiologistTemplates = new WorklistTemplates(store, false);
        server.mount("/WorklistService/WorklistService", handler(server)
            .register(WorklistProtocol5.getInstance(), worklist)
            .register(WorkflowProtocol7.getInstance(), worklist)
            .register(SigningProtocol1.getInstance(), worklist)
            .register(SigningProtocol2.getInstance(), worklist)
            .register(CriticalResultProtocol2.getInstance(), records)
            .register(CriticalResultProtocol1.getInstance(), records)
            .register(NoteProtocol1.getInstance(), records)
            .register(MpiProtocol1.getInstance(), records)
            .register(OrderLinkingProtocol2.getInstance(), records)
            .register(OrderLinkingProtocol1.getInstance(), records)
            .register(ScannedDocumentProtocol2.getInstance(), records)
            .register(ScannedDocumentProtocol1.getInstance(), records)
            .register(PeerReviewProtocol2.getInstance(), records)
            .register(PeerReviewProtocol1.getInstance(), records)
            .register(TechReviewProtocol2.getInstance(), records.new TechReviews())
            .register(TechReviewProtocol1.getInstance(), records.new TechReviews())
            .register(RadiologistReportTemplateProtocol1.getInstance(), radiologistTemplates)
            .register(RadiologistDictionaryServiceProtocol1.getInstance(), radiologistTemplates));
        TranscriptionistWorklist transcription = new TranscriptionistWorklist(store);
        WorklistTemplates transcriptionistTemplates = new WorklistTemplates(store, true);
        server.mount("/TranscriptionistWorklistService/TranscriptionistWorklistService", handler(server)
            .register(TranscriptionistWorklistProtocol1.getInstance(), transcription)
            .register(TranscriptionistWorkflowProtocol3.getInstance(), transcription)
            .register(TranscriptionistWorkflowProtocol2.getInstance(), transcription)
            .register(TranscriptionistWorkflowProtocol1.getInstance(), transcription)
            .register(DictionaryProtocol1.getInstance(), transcriptionistTemplates)
            .register(TranscriptionistReportTemplateProtocol2.getInstance(), transcriptionistTemplates)
            .register(TranscriptionistReportTemplateProtocol1.getInstance(), transcriptionistTemplates));
        MultiMethodReporting reporting = new MultiMethodReporting(store);
        server.mount("/MultiMethodReportingService/MultiMethodReportingService", handler(server)
            .register(ReportTemplateProtocol3.getInstance(), reporting)
            .register(ReportTemplateProtocol1.getInstance(), reporting)
            .register(ReportConversionProtocol1.getInstance(), reporting));
    }

    private static ServiceHandler handler(PacsServer server) {
        return new ServiceHandler(server.logins()::checkSession);
    }
}
