package Viewer.Gui.Mainframe;

import MelvaVo.Study2;

import java.util.Set;

import org.apache.commons.collections.Transformer;

/**
 * A transformer that replaces a study's patient id if that id is in a given set of ids.
 * 
 */
final class PatientNameTransformer implements Transformer {
    /**
     * The patient ids that will be replaced.
     */
    final Set names;

    /**
     * The value that will replace the original when the ids match.
     */
    final String replacement;

    /**
     * Construct a PatientNameTransformer with a set of patient ids and a replacement value.
     * 
     * @param names
     *            The ids to check a patient's id against.
     * @param replacement
     *            The value to use in place of the id.
     */
    PatientNameTransformer(Set names, String replacement) {
        this.names = names;
        this.replacement = replacement;
    }

    @Override
    public Object transform(Object object)
    {
        // Returns the patient id unchanged, or the replacement when the id is in the set; it is
        // not the study.
        String name = ((Study2) object).getPatient().getPatientId();
        if (names.contains(name))
        {
            return replacement;
        }
        return name;
    }
}
