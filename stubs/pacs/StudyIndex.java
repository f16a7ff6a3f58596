// Stand-in for the PACS server's study database: the index of the DICOM Part-10 files found under a
// folder (any layout; DicomScp's data/MelvaVoDicom/<study>/<series>/<sop>.dcm works as is), grouped
// into studies, series and instances with the header values the PACS answers from. Files are read
// through the DICOM toolkit stand-in (com.archimed.dicom.DicomObject) without their pixel data;
// files that are not Part-10 DICOM are passed over.
package pacs;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

public final class StudyIndex {
    /** One DICOM file. */
    public static final class Instance {
        public final Path file;
        public final String sopInstanceUid;
        public final String sopClassUid;
        public final int instanceNumber;

        Instance(Path file, String sopInstanceUid, String sopClassUid, int instanceNumber) {
            this.file = file;
            this.sopInstanceUid = sopInstanceUid;
            this.sopClassUid = sopClassUid;
            this.instanceNumber = instanceNumber;
        }
    }

    /** The instances of one series, sorted by instance number. Dates are DICOM DA (yyyyMMdd), times TM. */
    public static final class Series {
        public final Study study;
        public final String seriesUid;
        public final String modality;
        public final String seriesNumber;
        public final String description;
        public final String date;
        public final String time;
        /** What the series holds, as the viewer's SeriesType names it (see seriesType). */
        public final String type;
        public final List<Instance> instances = new ArrayList<Instance>();

        Series(Study study, String seriesUid, DicomObject o) throws DicomException {
            this.study = study;
            this.seriesUid = seriesUid;
            modality = text(o, 81);
            seriesNumber = text(o, 428);
            description = text(o, 97);
            String seriesDate = text(o, 65);
            date = seriesDate.isEmpty() ? study.date : seriesDate;
            time = seriesDate.isEmpty() ? study.time : text(o, 71);
            type = seriesType(modality, description, text(o, 1403));
        }
    }

    /**
     * A PR series is the viewer's key images (its content label IMS KEY IMAGES, or IMS TF IMAGES for a
     * teaching case's images) or its own presentation state when its content label (IMS PRESENTATION)
     * or its description says so, else a third party presentation state; any other series holds images.
     */
    static String seriesType(String modality, String description, String contentLabel) {
        if (!"PR".equals(modality)) {
            return "IMAGE";
        }
        if ("IMS KEY IMAGES".equals(contentLabel) || "IMS TF IMAGES".equals(contentLabel)) {
            return "IMS_KEY_IMAGE";
        }
        String upper = description.toUpperCase();
        boolean ims = "IMS PRESENTATION".equals(contentLabel) || upper.equals("IMS PRESENTATION STATE")
            || upper.startsWith("IMS PRESENTATION:");
        return ims ? "IMS_PRESENTATION_STATE" : "THIRD_PARTY_PRESENTATION_STATE";
    }

    /** One study with its patient's values. Dates are DICOM DA (yyyyMMdd), times TM (HHmmss.fff). */
    public static final class Study {
        public final String studyUid;
        public final String patientName;
        public final String patientId;
        public final String birthDate;
        public final String sex;
        public final String accession;
        public final String date;
        public final String time;
        public final String description;
        public final String referringPhysician;
        public final List<Series> series = new ArrayList<Series>();

        Study(String studyUid, DicomObject o) throws DicomException {
            this.studyUid = studyUid;
            patientName = text(o, 147);
            patientId = text(o, 148);
            birthDate = text(o, 150);
            sex = text(o, 152);
            accession = text(o, 77);
            date = text(o, 64);
            time = text(o, 70);
            description = text(o, 95);
            referringPhysician = text(o, 88);
        }

        /** The modalities of its series, sorted, without repeats. */
        public List<String> modalities() {
            TreeSet<String> set = new TreeSet<String>();
            for (Series s : series) {
                if (!s.modality.isEmpty()) {
                    set.add(s.modality);
                }
            }
            return new ArrayList<String>(set);
        }

        public int numberOfInstances() {
            int n = 0;
            for (Series s : series) {
                n += s.instances.size();
            }
            return n;
        }
    }

    private final Path mFolder;
    private volatile Map<String, Study> mStudies = new LinkedHashMap<String, Study>();
    private volatile Map<String, Series> mSeries = new LinkedHashMap<String, Series>();

    private StudyIndex(Path folder) {
        mFolder = folder;
    }

    /** Reads the headers of every Part-10 DICOM file under the folder. */
    public static StudyIndex load(Path folder) throws IOException {
        StudyIndex index = new StudyIndex(folder);
        index.refresh();
        return index;
    }

    /** Reads the folder again, so files stored since are found; readers keep seeing the old index until it is done. */
    public synchronized void refresh() throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(mFolder)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(java.util.stream.Collectors.toList());
        }
        Map<String, Study> studies = new LinkedHashMap<String, Study>();
        Map<String, Series> series = new LinkedHashMap<String, Series>();
        for (Path file : files) {
            if (isPart10(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    DicomObject o = new DicomObject();
                    o.read(in, false);
                    add(studies, series, file, o);
                } catch (DicomException | IOException | RuntimeException e) {
                    System.err.println("StudyIndex: skipping " + file + ": " + e);
                }
            }
        }
        for (Series s : series.values()) {
            s.instances.sort(Comparator.comparingInt((Instance i) -> i.instanceNumber));
        }
        mStudies = studies;
        mSeries = series;
    }

    private static boolean isPart10(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            byte[] start = in.readNBytes(132);
            return start.length == 132 && start[128] == 'D' && start[129] == 'I' && start[130] == 'C' && start[131] == 'M';
        }
    }

    private static void add(Map<String, Study> mStudies, Map<String, Series> mSeries, Path file, DicomObject o)
            throws DicomException {
        String studyUid = text(o, 425);
        String seriesUid = text(o, 426);
        if (studyUid.isEmpty() || seriesUid.isEmpty()) {
            return;
        }
        Study study = mStudies.get(studyUid);
        if (study == null) {
            study = new Study(studyUid, o);
            mStudies.put(studyUid, study);
        }
        Series series = mSeries.get(seriesUid);
        if (series == null) {
            series = new Series(study, seriesUid, o);
            mSeries.put(seriesUid, series);
            study.series.add(series);
        }
        int number = o.get(430) == null ? Integer.MAX_VALUE : o.getI(430);
        series.instances.add(new Instance(file, text(o, 63), text(o, 62), number));
    }

    static String text(DicomObject o, int key) throws DicomException {
        String s = o.getS(key);
        return s == null ? "" : s.trim();
    }

    /** Every study, in the order their first files were found. */
    public List<Study> studies() {
        return Collections.unmodifiableList(new ArrayList<Study>(mStudies.values()));
    }

    public Study study(String studyUid) {
        return mStudies.get(studyUid);
    }

    /** The series of that UID, or null when no file holds it. */
    public Series series(String seriesUid) {
        return mSeries.get(seriesUid);
    }

    /** The first study with that accession number, or null. */
    public Study studyByAccession(String accession) {
        for (Study s : mStudies.values()) {
            if (!s.accession.isEmpty() && s.accession.equals(accession)) {
                return s;
            }
        }
        return null;
    }

    /** The studies of one patient, by patient ID. */
    public List<Study> studiesOfPatient(String patientId) {
        List<Study> list = new ArrayList<Study>();
        for (Study s : mStudies.values()) {
            if (s.patientId.equals(patientId)) {
                list.add(s);
            }
        }
        return list;
    }
}
