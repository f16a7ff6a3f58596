package MelvaVo;

import com.syrobex.lib.rendering.ImageParameters;

import java.util.List;

/**
 * Supplies the spine label candidates near a point of an image, from a labeling model and scheme;
 * the annotation source that area labeling processors are handed.
 */
public interface CandidateSource extends AnnotationSource
{
    /**
     * The candidates within the given distance, for the image shown with the given parameters.
     */
    List getAnnotations(ImageParameters imageParameters, double distance);

    /**
     * A source that keeps answering from the model and scheme as they are now.
     */
    CandidateSource resolve();
}
