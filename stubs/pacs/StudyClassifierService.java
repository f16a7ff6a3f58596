// Stand-in for the PACS server's study classifier (/MelvaVoService/MelvaVoService,
// StudyClassifierProtocol1 -> StudyClassifierServices1), answering from the folder's studies
// (StudyIndex): the body parts (0018,0015 Body Part Examined) and contrast agents (0018,0010) of their
// series, upper-cased and without repeats, and one study descriptor per study description and
// modality, with the body parts and contrast of those studies.
package pacs;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.studyclassifierservice.lib.StudyClassifierServices1;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class StudyClassifierService implements StudyClassifierServices1 {
    /** (0018,0015) Body Part Examined and (0018,0010) Contrast/Bolus Agent, as (0018 << 16) | element. */
    private static final int BODY_PART = 0x00180015;
    private static final int CONTRAST = 0x00180010;

    private final StudyIndex mIndex;

    public StudyClassifierService(StudyIndex index) {
        mIndex = index;
    }

    public List getListOfConfiguredProperties() throws ServiceException {
        Map<String, TreeSet<String>[]> byDescription = new TreeMap<String, TreeSet<String>[]>();
        for (StudyIndex.Study study : mIndex.studies()) {
            for (StudyIndex.Series series : study.series) {
                String key = normalized(study.description) + "\n" + normalized(series.modality);
                TreeSet<String>[] values = byDescription.get(key);
                if (values == null) {
                    values = new TreeSet[] {new TreeSet<String>(), new TreeSet<String>()};
                    byDescription.put(key, values);
                }
                add(values[0], header(series, BODY_PART));
                add(values[1], header(series, CONTRAST));
            }
        }
        List<UniformStudyDescriptor> descriptors = new ArrayList<UniformStudyDescriptor>();
        for (Map.Entry<String, TreeSet<String>[]> e : byDescription.entrySet()) {
            String[] key = e.getKey().split("\n", -1);
            descriptors.add(new UniformStudyDescriptor(key[0], key[0], key[1], new ArrayList<String>(e.getValue()[0]),
                String.join(",", e.getValue()[1])));
        }
        return descriptors;
    }

    public List getNormalizedBodyParts() throws ServiceException {
        return values(BODY_PART);
    }

    public List getNormalizedDetails() throws ServiceException {
        return values(CONTRAST);
    }

    private List<String> values(int tag) throws ServiceException {
        TreeSet<String> values = new TreeSet<String>();
        for (StudyIndex.Study study : mIndex.studies()) {
            for (StudyIndex.Series series : study.series) {
                add(values, header(series, tag));
            }
        }
        return new ArrayList<String>(values);
    }

    /** The body parts of one study's series, which the worklist's procedure of the study carries. */
    public static List<String> bodyParts(StudyIndex.Study study) {
        TreeSet<String> values = new TreeSet<String>();
        try {
            for (StudyIndex.Series series : study.series) {
                add(values, header(series, BODY_PART));
            }
        } catch (ServiceException e) {
            throw new IllegalStateException(e.getMessage());
        }
        return new ArrayList<String>(values);
    }

    private static void add(TreeSet<String> values, String value) {
        if (!value.isEmpty()) {
            values.add(value);
        }
    }

    private static String normalized(String value) {
        return value.trim().toUpperCase();
    }

    /** The value in the header of the series' first file, normalized; "" when it has none. */
    private static String header(StudyIndex.Series series, int tag) throws ServiceException {
        try (InputStream in = Files.newInputStream(series.instances.get(0).file)) {
            DicomObject o = new DicomObject();
            o.read(in, false);
            Object value = o.get_ge(tag >>> 16, tag & 0xffff);
            return normalized(value == null ? "" : value instanceof byte[]
                ? new String((byte[]) value, StandardCharsets.ISO_8859_1) : value.toString());
        } catch (Exception e) {
            throw new ServiceException("Cannot read " + series.instances.get(0).file + ": " + e);
        }
    }
}
