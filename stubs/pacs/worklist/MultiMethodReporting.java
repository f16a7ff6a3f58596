// Stand-in for the PACS server's multi-method reporting service on
// /MultiMethodReportingService/MultiMethodReportingService: the speech-recognition report templates and
// quick texts of an author (ReportTemplateProtocol1/3) and the conversion of a CDA report to HTML
// (ReportConversionProtocol1, through the product's own CdaToHtmlTransformer and its standard style
// sheet). The quick texts are kept per author in <folder>/worklist/mmr-quicktexts/<author>.hessian; the
// speech-recognition templates are built on the recognizer's document models, which the folder does not
// hold, so an author has none and the template server reports itself synchronized as of its start.
package pacs.worklist;

import com.mmodal.cds.ObjectId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.CdaToHtmlTransformer;
import com.syrobex.multimethodreporting.lib.CdaToHtmlTransformerException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextIdServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextConflictServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextQueryParams;
import com.syrobex.multimethodreporting.lib.ReportConversionService1;
import com.syrobex.multimethodreporting.lib.ReportTemplateProtocol3;
import com.syrobex.multimethodreporting.lib.ReportTemplateQueryParams;
import com.syrobex.multimethodreporting.lib.ReportTemplateQueryResult;
import com.syrobex.multimethodreporting.lib.ReportTemplateServerStatus;
import com.syrobex.multimethodreporting.lib.ReportTemplateService3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class MultiMethodReporting implements ReportTemplateService3, ReportConversionService1 {
    private final WorklistStore mStore;
    private final Date mStarted = new Date();

    MultiMethodReporting(WorklistStore store) {
        mStore = store;
    }

    public ReportTemplateQueryResult getReportTemplates(ReportTemplateQueryParams params) {
        return new ReportTemplateQueryResult(new ArrayList(), getServerStatus(params.getAuthorName()));
    }

    public ReportTemplateServerStatus getServerStatus(String authorId) {
        return new ReportTemplateServerStatus(authorId, ReportTemplateServerStatus.UpdateStatus.SYNCHRONIZED, mStarted);
    }

    private static String file(String author) {
        return "mmr-quicktexts/" + author + ".hessian";
    }

    public List getQuickTexts(String authorName) throws ServiceException {
        return mStore.records(ReportTemplateProtocol3.getInstance(), file(authorName));
    }

    public List getQuickTextsWithParams(QuickTextQueryParams params) throws ServiceException {
        List list = new ArrayList();
        for (Object o : getQuickTexts(params.getOwnerId())) {
            MultiModalQuickText q = (MultiModalQuickText) o;
            list.add(params.isIncludeContent() ? q
                : new MultiModalQuickText(q.getName(), q.getDescription(), null, q.getOwner(), q.getObjectId(), q.getRevisionId()));
        }
        return list;
    }

    public synchronized MultiModalQuickText addPrivateQuickText(String ownerId, MultiModalQuickText quickText)
            throws ServiceException {
        List list = getQuickTexts(ownerId);
        for (Object o : list) {
            if (((MultiModalQuickText) o).getName().equals(quickText.getName())) {
                throw new DuplicateQuickTextNameServiceException("A quick text " + quickText.getName() + " exists");
            }
        }
        MultiModalQuickText kept = new MultiModalQuickText(quickText.getName(), quickText.getDescription(),
            quickText.getContent(), new Owner(OwnerType.AUTHOR, ownerId), new ObjectId(UUID.randomUUID().toString()), 1);
        list.add(kept);
        mStore.saveRecords(ReportTemplateProtocol3.getInstance(), file(ownerId), list);
        return kept;
    }

    public synchronized MultiModalQuickText updateQuickText(MultiModalQuickText quickText) throws ServiceException {
        String owner = quickText.getOwner().getOwnerId();
        List list = getQuickTexts(owner);
        for (int i = 0; i < list.size(); i++) {
            MultiModalQuickText old = (MultiModalQuickText) list.get(i);
            if (old.getObjectId().equals(quickText.getObjectId())) {
                if (old.getRevisionId() != quickText.getRevisionId()) {
                    throw new QuickTextConflictServiceException("The quick text " + old.getName() + " was changed");
                }
                MultiModalQuickText kept = new MultiModalQuickText(quickText.getName(), quickText.getDescription(),
                    quickText.getContent(), old.getOwner(), old.getObjectId(), old.getRevisionId() + 1);
                list.set(i, kept);
                mStore.saveRecords(ReportTemplateProtocol3.getInstance(), file(owner), list);
                return kept;
            }
        }
        throw new InvalidQuickTextIdServiceException("No quick text " + quickText.getObjectId());
    }

    public synchronized boolean deleteQuickText(MultiModalQuickText quickText) throws ServiceException {
        String owner = quickText.getOwner().getOwnerId();
        List list = getQuickTexts(owner);
        boolean removed = list.removeIf(o -> ((MultiModalQuickText) o).getObjectId().equals(quickText.getObjectId()));
        mStore.saveRecords(ReportTemplateProtocol3.getInstance(), file(owner), list);
        return removed;
    }

    /** The CDA report as HTML, with the standard style sheet (the stand-in keeps no per-site styles). */
    public String convertReport(String fromStyle, String reportBody) throws CdaToHtmlTransformerException {
        try {
            return new CdaToHtmlTransformer(CdaToHtmlTransformer.readXslFromStandardFile()).transform(reportBody);
        } catch (IOException e) {
            throw new CdaToHtmlTransformerException("No style sheet", e);
        }
    }
}
