// Stand-in for the PACS server's teaching file service (/TeachingFile/Services,
// TeachingFileProtocol2 -> TeachingFileServices2): teaching cases and the collections that group
// them, kept under <folder>/teaching/ as cases/<id> and collections/<id>, each written with the
// protocol's own Hessian serialization (a collection keeps its cases' ids; they are read back as the
// cases stored now). Searches run the client's Match (DataModels.SearchFramework) over the
// properties of the cases or collections the calling user may see (his own, and the others' not
// PRIVATE), and answer the series of the cases found from the folder's studies (StudyIndex). A case
// submitted with no id or a temporary one ("New-<n>") is stored under the next number and created
// by the caller; submitCase adds it to the collections of its second argument (storing the new
// ones) and takes it out of those of its third, as the case editor hands them on (its associated
// and created collections, then its removed ones). Anatomy and pathology choices are those the
// stored cases use and the lines of teaching/anatomy and teaching/pathology; the keywords are those
// of the stored cases, the caller's own first.
package pacs;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.OperandLookup;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchModelProperty;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.KeywordMatches;
import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.datamodels.teachingfile.TeachingServerCapabilities;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.hessian.io.SyrobexHessianOutput;
import com.syrobex.lib.serialization.exception.InsufficientPrivilegeException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.teachingfile.TeachingFileProtocol2;
import com.syrobex.teachingfile.TeachingFileServices2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class TeachingFileService implements TeachingFileServices2, OperandLookup {
    private static final String STRING = String.class.getName();
    private static final String LIST = List.class.getName();
    private static final String DATE = Date.class.getName();

    private final Path mRoot;
    private final StudyIndex mIndex;

    public TeachingFileService(Path folder, StudyIndex index) {
        mRoot = folder.resolve("teaching");
        mIndex = index;
    }

    public synchronized SearchResult searchCases(Match match) throws ServiceException {
        return searchCasesWithAccessLevels(match, AccessLevel.getNames(AccessLevel.getAllAccessLevels()));
    }

    public synchronized SearchResult searchCasesWithAccessLevels(Match match, Set accessLevelNames) throws ServiceException {
        List<TeachingCase> found = new ArrayList<TeachingCase>();
        for (TeachingCase c : cases()) {
            if (visible(c.getCreatedBy(), c.getAccessLevel(), accessLevelNames) && match.isSatisfied(c, this)) {
                found.add(c);
            }
        }
        return new SearchResult(found, new ArrayList(), seriesOf(found));
    }

    public synchronized SearchResult searchCollections(Match match) throws ServiceException {
        return searchCollectionsWithAccessLevels(match, AccessLevel.getNames(AccessLevel.getAllAccessLevels()), false);
    }

    /** trainingMode has no bearing on which collections are found. */
    public synchronized SearchResult searchCollectionsWithAccessLevels(Match match, Set accessLevelNames,
            boolean trainingMode) throws ServiceException {
        List<TeachingCollection> found = new ArrayList<TeachingCollection>();
        for (TeachingCollection c : collections()) {
            if (visible(c.getCreatedBy(), c.getAccessLevel(), accessLevelNames) && match.isSatisfied(c, this)) {
                found.add(c);
            }
        }
        return new SearchResult(new ArrayList(), found, seriesOfCollections(found));
    }

    public synchronized SearchResult searchCollectionsForCase(TeachingCase teachingCase) throws ServiceException {
        List<TeachingCollection> found = new ArrayList<TeachingCollection>();
        for (TeachingCollection c : collections()) {
            if (visible(c.getCreatedBy(), c.getAccessLevel(), null) && ids(c.getCases()).contains(teachingCase.getCaseId())) {
                found.add(c);
            }
        }
        return new SearchResult(new ArrayList(), found, seriesOfCollections(found));
    }

    public synchronized TeachingCase submitCase(TeachingCase teachingCase, Collection collections,
            Collection removedFrom) throws ServiceException {
        Date now = new Date();
        TeachingCase stored = isNew(teachingCase.getCaseId()) ? null : (TeachingCase) read("cases", teachingCase.getCaseId());
        if (stored == null) {
            teachingCase.setCaseId(nextId("cases"));
            teachingCase.setCreatedBy(ServiceHandler.caller());
            teachingCase.setCreatedOn(now);
        } else {
            checkModifiable(stored.isModifiableBy(ServiceHandler.caller()), stored);
            teachingCase.setCreatedBy(stored.getCreatedBy());
            teachingCase.setCreatedOn(stored.getCreatedOn());
        }
        teachingCase.setLastModifiedBy(ServiceHandler.caller());
        teachingCase.setLastModifiedOn(now);
        write("cases", teachingCase.getCaseId(), teachingCase);
        for (Object o : collections) {
            TeachingCollection collection = storedOrNew((TeachingCollection) o);
            if (!ids(collection.getCases()).contains(teachingCase.getCaseId())) {
                collection.getCases().add(teachingCase);
                save(collection);
            }
        }
        for (Object o : removedFrom) {
            TeachingCollection collection = (TeachingCollection) read("collections", ((TeachingCollection) o).getCollectionId());
            if (collection != null) {
                collection.setCases(without(collection.getCases(), teachingCase.getCaseId()));
                save(collection);
            }
        }
        return teachingCase;
    }

    public synchronized TeachingCollection submitCollection(TeachingCollection collection) throws ServiceException {
        TeachingCollection stored = storedOrNew(collection);
        if (stored != collection) {
            checkModifiable(stored.isModifiableBy(ServiceHandler.caller()), stored);
            collection.setCreatedBy(stored.getCreatedBy());
            collection.setCreatedOn(stored.getCreatedOn());
        }
        save(collection);
        return collection;
    }

    public synchronized void deleteCases(Collection cases) throws ServiceException {
        for (Object o : cases) {
            String id = ((TeachingCase) o).getCaseId();
            TeachingCase stored = (TeachingCase) read("cases", id);
            if (stored != null) {
                checkModifiable(stored.isModifiableBy(ServiceHandler.caller()), stored);
                delete("cases", id);
                for (TeachingCollection c : collections()) {
                    if (ids(c.getCases()).contains(id)) {
                        c.setCases(without(c.getCases(), id));
                        write("collections", c.getCollectionId(), c);
                    }
                }
            }
        }
    }

    public synchronized void deleteCollections(Collection collections) throws ServiceException {
        for (Object o : collections) {
            TeachingCollection stored = (TeachingCollection) read("collections", ((TeachingCollection) o).getCollectionId());
            if (stored != null) {
                checkModifiable(stored.isModifiableBy(ServiceHandler.caller()), stored);
                delete("collections", stored.getCollectionId());
            }
        }
    }

    public TeachingSearchCapabilities getSearchCapabilities() throws ServiceException {
        Map<String, List<String>> operators = new HashMap<String, List<String>>();
        operators.put(STRING, names(Operator.CONTAINSALL, Operator.CONTAINSANY, Operator.EQUALS, Operator.BEGINS,
            Operator.NOT_EQUALS));
        operators.put(LIST, names(Operator.CONTAINSALL, Operator.CONTAINSANY, Operator.COLLECTION_CONTAINS_EXACTLY));
        operators.put(DATE, names(Operator.GREATEREQUAL, Operator.LESSEQUAL));
        return new TeachingSearchCapabilities(attributes(new TeachingCase()), attributes(new TeachingCollection()), operators);
    }

    public synchronized TeachingServerCapabilities getServerCapabilities() throws ServiceException {
        TreeSet<String> anatomy = lines("anatomy");
        TreeSet<String> pathology = lines("pathology");
        for (TeachingCase c : cases()) {
            addValue(anatomy, c.getAnatomy());
            addValue(pathology, c.getPathology());
        }
        return new TeachingServerCapabilities(new ArrayList<String>(anatomy), new ArrayList<String>(pathology),
            getSearchCapabilities());
    }

    public synchronized KeywordMatches findKeywordMatches(String prefix) throws ServiceException {
        TreeSet<String> own = new TreeSet<String>();
        TreeSet<String> others = new TreeSet<String>();
        for (TeachingCase c : cases()) {
            for (Object k : c.getKeywords() == null ? new ArrayList() : c.getKeywords()) {
                String keyword = (String) k;
                if (prefix != null && !keyword.toLowerCase().startsWith(prefix.toLowerCase())) {
                    continue;
                }
                if (ServiceHandler.caller().equals(c.getCreatedBy())) {
                    own.add(keyword);
                } else if (visible(c.getCreatedBy(), c.getAccessLevel(), null)) {
                    others.add(keyword);
                }
            }
        }
        others.removeAll(own);
        return new KeywordMatches(new ArrayList<String>(own), new ArrayList<String>(others));
    }

    // OperandLookup: a case's or collection's property by name, as the search framework's operators compare it.

    public String lookupAttribute(String attribute, Object element) {
        AbstractDataModel model = (AbstractDataModel) element;
        Object value = null;
        if (attribute.equals("PatientId") && model instanceof TeachingCase) {
            value = ((TeachingCase) model).getPatientId();
        } else {
            for (Object p : model.getProperties()) {
                if (((ModelProperty) p).getName().equals(attribute)) {
                    value = model.getProperty((ModelProperty) p);
                }
            }
        }
        if (value instanceof Date) {
            return Term.getValueFromDate((Date) value);
        }
        if (value instanceof List) {
            return Operator.joinOperand((List) value);
        }
        return value instanceof AccessLevel ? ((AccessLevel) value).getName() : value == null ? null : value.toString();
    }

    public String lookupValue(String attribute, String term) {
        return term;
    }

    /** The attributes of the search capabilities; any other (the empty search's always-true term) filters nothing. */
    public boolean isSupportedAttribute(String attribute) {
        List<SearchModelProperty> known = attributes(new TeachingCase());
        known.addAll(attributes(new TeachingCollection()));
        for (SearchModelProperty p : known) {
            if (p.getName().equals(attribute)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportedValue(String attribute, String value) {
        return true;
    }

    private static List<SearchModelProperty> attributes(AbstractDataModel model) {
        List<SearchModelProperty> attributes = new ArrayList<SearchModelProperty>();
        for (Object o : model.getProperties()) {
            ModelProperty p = (ModelProperty) o;
            String type = p.getValueClass() == List.class ? LIST : p.getValueClass() == Date.class ? DATE : STRING;
            attributes.add(new SearchModelProperty(p.getName(), type, p.getName().replaceAll("([a-z])([A-Z])", "$1 $2")));
        }
        if (model instanceof TeachingCase) {
            attributes.add(new SearchModelProperty("PatientId", STRING, "Patient ID"));
        }
        return attributes;
    }

    private static List<String> names(Operator... operators) {
        List<String> names = new ArrayList<String>();
        for (Operator o : operators) {
            names.add(o.getName());
        }
        return names;
    }

    /** The caller sees his own items and the others' not PRIVATE, of the given levels (null: any). */
    private static boolean visible(String createdBy, AccessLevel level, Set accessLevelNames) {
        return (ServiceHandler.caller().equals(createdBy) || level != AccessLevel.PRIVATE)
            && (accessLevelNames == null || level == null || accessLevelNames.contains(level.getName()));
    }

    private static void checkModifiable(boolean modifiable, Object item) throws ServiceException {
        if (!modifiable) {
            throw new InsufficientPrivilegeException(ServiceHandler.caller() + " may not change " + item);
        }
    }

    /** No id, or a temporary one: not stored yet. */
    private static boolean isNew(String id) {
        return id == null || !id.matches("[0-9]+");
    }

    /** The stored collection of that id, or the given one stored under a new id when it has none yet. */
    private TeachingCollection storedOrNew(TeachingCollection collection) throws ServiceException {
        TeachingCollection stored = isNew(collection.getCollectionId()) ? null
            : (TeachingCollection) read("collections", collection.getCollectionId());
        if (stored != null) {
            return stored;
        }
        collection.setCollectionId(nextId("collections"));
        collection.setCreatedBy(ServiceHandler.caller());
        collection.setCreatedOn(new Date());
        return collection;
    }

    private void save(TeachingCollection collection) throws ServiceException {
        collection.setLastModifiedBy(ServiceHandler.caller());
        collection.setLastModifiedOn(new Date());
        write("collections", collection.getCollectionId(), collection);
    }

    private List<TeachingCase> cases() throws ServiceException {
        List<TeachingCase> cases = new ArrayList<TeachingCase>();
        for (String id : ids("cases")) {
            cases.add((TeachingCase) read("cases", id));
        }
        return cases;
    }

    /** The stored collections, each with the cases stored now. */
    private List<TeachingCollection> collections() throws ServiceException {
        Map<String, TeachingCase> cases = new HashMap<String, TeachingCase>();
        for (TeachingCase c : cases()) {
            cases.put(c.getCaseId(), c);
        }
        List<TeachingCollection> collections = new ArrayList<TeachingCollection>();
        for (String id : ids("collections")) {
            TeachingCollection collection = (TeachingCollection) read("collections", id);
            List<TeachingCase> current = new ArrayList<TeachingCase>();
            for (String caseId : ids(collection.getCases())) {
                if (cases.containsKey(caseId)) {
                    current.add(cases.get(caseId));
                }
            }
            collection.setCases(current);
            collections.add(collection);
        }
        return collections;
    }

    private static List<String> ids(List cases) {
        List<String> ids = new ArrayList<String>();
        for (Object c : cases) {
            ids.add(((TeachingCase) c).getCaseId());
        }
        return ids;
    }

    private static List without(List cases, String caseId) {
        List rest = new ArrayList();
        for (Object c : cases) {
            if (!caseId.equals(((TeachingCase) c).getCaseId())) {
                rest.add(c);
            }
        }
        return rest;
    }

    /** The series of the cases, by UID, as the folder's studies hold them. */
    private Map<String, Series> seriesOf(List<TeachingCase> cases) {
        Map<String, Series> map = new LinkedHashMap<String, Series>();
        for (TeachingCase c : cases) {
            for (Object uid : c.getSeriesUids()) {
                StudyIndex.Series s = mIndex.series((String) uid);
                if (s != null) {
                    Series series = new Series();
                    series.setSeriesInstanceUid(s.seriesUid);
                    series.setStudyInstanceUid(s.study.studyUid);
                    series.setSeriesDateTime(date(s.date, s.time));
                    series.setModality(s.modality);
                    series.setSeriesNumber(s.seriesNumber);
                    series.setNumberOfImages(s.instances.size());
                    series.setSeriesDescription(s.description);
                    map.put(s.seriesUid, series);
                }
            }
        }
        return map;
    }

    private Map<String, Series> seriesOfCollections(List<TeachingCollection> collections) {
        List<TeachingCase> cases = new ArrayList<TeachingCase>();
        for (TeachingCollection c : collections) {
            cases.addAll(c.getCases());
        }
        return seriesOf(cases);
    }

    private static Date date(String da, String tm) {
        String time = (tm.replaceAll("[^0-9]", "") + "000000").substring(0, 6);
        try {
            return da.isEmpty() ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(da + time);
        } catch (ParseException e) {
            return null;
        }
    }

    private TreeSet<String> lines(String name) throws ServiceException {
        TreeSet<String> values = new TreeSet<String>();
        Path file = mRoot.resolve(name);
        try {
            for (String line : Files.isRegularFile(file) ? Files.readAllLines(file, StandardCharsets.UTF_8)
                    : new ArrayList<String>()) {
                addValue(values, line);
            }
        } catch (IOException e) {
            throw new ServiceException("Cannot read " + file + ": " + e);
        }
        return values;
    }

    private static void addValue(Set<String> values, String value) {
        if (value != null && !value.trim().isEmpty()) {
            values.add(value.trim());
        }
    }

    private String nextId(String kind) {
        int next = 1;
        for (String id : ids(kind)) {
            next = Math.max(next, Integer.parseInt(id) + 1);
        }
        return Integer.toString(next);
    }

    /** The ids stored of that kind, in number order. */
    private List<String> ids(String kind) {
        String[] files = mRoot.resolve(kind).toFile().list();
        List<String> ids = new ArrayList<String>(Arrays.asList(files == null ? new String[0] : files));
        ids.sort((a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
        return ids;
    }

    private Object read(String kind, String id) throws ServiceException {
        Path file = mRoot.resolve(kind).resolve(id);
        if (isNew(id) || !Files.isRegularFile(file)) {
            return null;
        }
        try (InputStream in = Files.newInputStream(file)) {
            return new SyrobexHessianInput(in, TeachingFileProtocol2.getInstance(), false).readObject();
        } catch (IOException e) {
            throw new ServiceException("Cannot read " + file + ": " + e);
        }
    }

    private void write(String kind, String id, Object item) throws ServiceException {
        Path file = mRoot.resolve(kind).resolve(id);
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                SyrobexHessianOutput.writeObject(TeachingFileProtocol2.getInstance(), out, item, false);
            }
        } catch (IOException e) {
            throw new ServiceException("Cannot write " + file + ": " + e);
        }
    }

    private void delete(String kind, String id) throws ServiceException {
        try {
            Files.deleteIfExists(mRoot.resolve(kind).resolve(id));
        } catch (IOException e) {
            throw new ServiceException("Cannot delete " + kind + " " + id + ": " + e);
        }
    }
}
