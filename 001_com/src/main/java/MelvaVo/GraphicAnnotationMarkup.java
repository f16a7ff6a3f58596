package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * One graphic annotation item of a presentation state, under the name the presentation state
 * builder makes it by; it is read and written as an {@link AnnotationItem}.
 */
public class GraphicAnnotationMarkup extends AnnotationItem {

    public GraphicAnnotationMarkup(DicomObject sequence, int index, int privateGroup) throws DicomException {
        super(sequence, index, privateGroup);
    }
}
