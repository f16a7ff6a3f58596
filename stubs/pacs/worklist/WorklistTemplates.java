// Stand-in for the PACS server's report templates, quick texts and dictionary, as the radiologist
// (/WorklistService/WorklistService: RadiologistReportTemplateProtocol1, RadiologistDictionaryServiceProtocol1)
// and the transcriptionist (/TranscriptionistWorklistService/...: TranscriptionistReportTemplateProtocol1/2,
// DictionaryProtocol1) use them. Templates are files in the folder: <folder>/worklist/templates/<name>.html
// (or .cds) shared by the site, <folder>/worklist/templates/<user>/<name>.html a user's own, new ones laid
// out as a document model, <folder>/worklist/documentmodels/<name>.txt (its section titles); quick texts
// are kept per user in <folder>/worklist/quicktexts/<user>.hessian; the dictionary is the words of
// <folder>/worklist/dictionary.txt (the site's) and <folder>/worklist/dictionary/<user>.txt (the
// user's), one a line.
package pacs.worklist;

import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryService1;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateProtocol1;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistRevisionMismatchException;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServices1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Stream;

final class WorklistTemplates implements RadiologistReportTemplateService1, TranscriptionistReportTemplateService2,
        RadiologistDictionaryService1, DictionaryServices1 {
    private final WorklistStore mStore;
    /** True for the transcriptionist's protocols, whose revision conflicts are their own exception. */
    private final boolean mTranscriptionist;

    WorklistTemplates(WorklistStore store, boolean transcriptionist) {
        mStore = store;
        mTranscriptionist = transcriptionist;
    }

    private ServiceException mismatch(String what) {
        String message = what + " was changed since it was read";
        return mTranscriptionist ? new TranscriptionistRevisionMismatchException(message, null)
            : new RadiologistRevisionMismatchException(message);
    }

    // ---- report templates

    private Path templates() {
        return mStore.dir().resolve("templates");
    }

    /** The site's templates (owned by "", no user: the viewer compares owners with user names) and the author's own, sorted by name. */
    public List getReportTemplates(String author) throws ServiceException {
        List list = new ArrayList();
        list.addAll(templatesIn(templates(), ""));
        if (author != null && !author.isEmpty()) {
            list.addAll(templatesIn(templates().resolve(author), author));
        }
        list.sort(MultiMethodReportTemplate.sortByName());
        return list;
    }

    private List templatesIn(Path dir, String owner) throws ServiceException {
        List list = new ArrayList();
        if (!Files.isDirectory(dir)) {
            return list;
        }
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String name = file.getFileName().toString();
                int dot = name.lastIndexOf('.');
                if (Files.isRegularFile(file) && dot > 0) {
                    list.add(new MultiMethodReportTemplate(NameSpace.SYROBEX, (owner.isEmpty() ? "" : owner + "/") + name,
                        name.substring(0, dot), new String(Files.readAllBytes(file), StandardCharsets.UTF_8),
                        ContentType.fromString(name.substring(dot + 1).toLowerCase(Locale.ROOT)), owner,
                        owner.isEmpty() ? SharingScope.SHARED : SharingScope.PRIVATE,
                        String.valueOf(Files.getLastModifiedTime(file).toMillis()), null));
                }
            }
        } catch (IOException e) {
            throw new ServiceException("Cannot read the templates in " + dir + ": " + e);
        }
        return list;
    }

    /** A new template of the caller (or its owner), written as <name>.<content type> in the owner's folder. */
    public MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate template) throws ServiceException {
        String owner = template.getOwner() == null ? WorklistStore.caller() : template.getOwner();
        String type = template.getContentType() == null ? "html" : template.getContentType().getContentTypeName();
        Path file = templates().resolve(owner).resolve(template.getName().replaceAll("[/\\\\]", "_") + "." + type);
        if (Files.exists(file)) {
            throw mismatch("The template " + template.getName());
        }
        return write(file, template, owner);
    }

    public MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate template) throws ServiceException {
        Path file = templates().resolve(template.getTemplateId());
        try {
            if (!Files.isRegularFile(file)
                    || !String.valueOf(Files.getLastModifiedTime(file).toMillis()).equals(template.getRevisionId())) {
                throw mismatch("The template " + template.getName());
            }
        } catch (IOException e) {
            throw new ServiceException(e.toString());
        }
        return write(file, template, template.getOwner());
    }

    private MultiMethodReportTemplate write(Path file, MultiMethodReportTemplate template, String owner)
            throws ServiceException {
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, (template.getContent() == null ? "" : template.getContent()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ServiceException("Cannot write " + file + ": " + e);
        }
        for (Object o : templatesIn(file.getParent(), owner)) {
            if (((MultiMethodReportTemplate) o).getTemplateId().endsWith(file.getFileName().toString())) {
                return (MultiMethodReportTemplate) o;
            }
        }
        throw new ServiceException("Lost " + file);
    }

    public boolean deleteReportTemplate(MultiMethodReportTemplate template) throws ServiceException {
        try {
            return Files.deleteIfExists(templates().resolve(template.getTemplateId()));
        } catch (IOException e) {
            throw new ServiceException(e.toString());
        }
    }

    /** The folder's document models, new templates' layouts: documentmodels/<name>.txt, a section title a line (its id its number). */
    public Collection getDocumentModels() throws ServiceException {
        List list = new ArrayList();
        Path dir = mStore.dir().resolve("documentmodels");
        if (!Files.isDirectory(dir)) {
            return list;
        }
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                List sections = new ArrayList();
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty()) {
                        sections.add(new TemplateSection(String.valueOf(sections.size() + 1), line.trim()));
                    }
                }
                list.add(new TemplateDocumentModel(file.getFileName().toString().replaceFirst("\\.txt$", ""), sections));
            }
        } catch (IOException e) {
            throw new ServiceException("Cannot read the document models in " + dir + ": " + e);
        }
        return list;
    }

    // ---- quick texts, per user

    private static String quickTextFile(String user) {
        return "quicktexts/" + user + ".hessian";
    }

    /** The user's quick texts and the ones other users share. */
    public List getQuickTexts(String user) throws ServiceException {
        List list = new ArrayList();
        for (String name : mStore.userNames()) {
            for (Object o : mStore.records(RadiologistReportTemplateProtocol1.getInstance(), quickTextFile(name))) {
                if (name.equals(user) || ((MultiMethodQuickText) o).getSharingScope() == SharingScope.SHARED) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    public synchronized MultiMethodQuickText createQuickText(MultiMethodQuickText quickText) throws ServiceException {
        String owner = quickText.getOwner() == null ? WorklistStore.caller() : quickText.getOwner();
        List list = mStore.records(RadiologistReportTemplateProtocol1.getInstance(), quickTextFile(owner));
        MultiMethodQuickText kept = copy(quickText, UUID.randomUUID().toString(), owner, "1");
        list.add(kept);
        mStore.saveRecords(RadiologistReportTemplateProtocol1.getInstance(), quickTextFile(owner), list);
        return kept;
    }

    public synchronized MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws ServiceException {
        for (String owner : mStore.userNames()) {
            List list = mStore.records(RadiologistReportTemplateProtocol1.getInstance(), quickTextFile(owner));
            for (int i = 0; i < list.size(); i++) {
                MultiMethodQuickText old = (MultiMethodQuickText) list.get(i);
                if (old.getId().equals(quickText.getId())) {
                    if (!old.getRevisionId().equals(quickText.getRevisionId())) {
                        throw mismatch("The quick text " + quickText.getName());
                    }
                    MultiMethodQuickText kept = copy(quickText, old.getId(), owner,
                        String.valueOf(Long.parseLong(old.getRevisionId()) + 1));
                    list.set(i, kept);
                    mStore.saveRecords(RadiologistReportTemplateProtocol1.getInstance(), quickTextFile(owner), list);
                    return kept;
                }
            }
        }
        throw new ServiceException("No quick text " + quickText.getId());
    }

    public synchronized boolean deleteQuickText(String quickTextId) throws ServiceException {
        for (String owner : mStore.userNames()) {
            List list = mStore.records(RadiologistReportTemplateProtocol1.getInstance(), quickTextFile(owner));
            if (list.removeIf(o -> ((MultiMethodQuickText) o).getId().equals(quickTextId))) {
                mStore.saveRecords(RadiologistReportTemplateProtocol1.getInstance(), quickTextFile(owner), list);
                return true;
            }
        }
        return false;
    }

    private static MultiMethodQuickText copy(MultiMethodQuickText q, String id, String owner, String revision) {
        return new MultiMethodQuickText(q.getNameSpace() == null ? NameSpace.SYROBEX : q.getNameSpace(), id, q.getName(),
            q.getDescription(), q.getContent(), q.getContentType() == null ? ContentType.HTML : q.getContentType(), owner,
            q.getSharingScope() == null ? SharingScope.PRIVATE : q.getSharingScope(), revision);
    }

    // ---- dictionary

    /** The site's words and the caller's own. */
    public DictionaryData getDictionaryData() throws ServiceException {
        List<String> words = new ArrayList<String>();
        for (Path file : new Path[] {mStore.dir().resolve("dictionary.txt"),
                mStore.dir().resolve("dictionary").resolve(WorklistStore.caller() + ".txt")}) {
            try {
                if (Files.isRegularFile(file)) {
                    for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                        if (!line.trim().isEmpty() && !words.contains(line.trim())) {
                            words.add(line.trim());
                        }
                    }
                }
            } catch (IOException e) {
                throw new ServiceException("Cannot read " + file + ": " + e);
            }
        }
        return new DictionaryData(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), words);
    }
}
