package MelvaVo;

/**
 * Descriptor for spine label annotations; each call hands out a new handler, which serves as both
 * reader and writer.
 */
final class SpineLabelAnnotationType implements AnnotationDescriptor {

    @Override
    public String getName()
    {
        return "SpineLabelTextAnnotation";
    }

    @Override
    public AnnotationReader getReader()
    {
        return new SpineLabelTextAnnotationHandler();
    }

    @Override
    public AnnotationWriter getWriter()
    {
        return new SpineLabelTextAnnotationHandler();
    }

}
