package Viewer.Imaging.Annotation.SpineLabeling;

/**
 * Marker interface for spine labeling annotations; declares no methods.
 */
public interface AnnotationMarker
{
}
