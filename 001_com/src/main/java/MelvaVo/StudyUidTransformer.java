package MelvaVo;

import org.apache.commons.collections.Transformer;

/**
 * This singleton transformer provides a study instance UID from a study.
 *
 */
/* package */final class StudyUidTransformer implements Transformer {

    /**
     * Fails with ClassCastException on anything but a Study2.
     */
    public Object transform(Object input) {
        Study2 theStudy = (Study2) input;
        return theStudy.getStudyUid();
    }
}
