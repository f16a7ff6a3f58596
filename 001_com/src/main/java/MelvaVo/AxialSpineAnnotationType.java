package MelvaVo;

/**
 * Name for axial spine items, which must match the header written by the codec.
 */
final class AxialSpineAnnotationType
    implements AnnotationDescriptor
{
    @Override
    public String getName()
    {
        return "AxialSpineAnnotation";
    }

    @Override
    public AnnotationReader getReader()
    {
        return new AxialSpineAnnotationCodec();
    }

    @Override
    public AnnotationWriter getWriter()
    {
        return new AxialSpineAnnotationCodec();
    }

    AxialSpineAnnotationType()
    {
    }
}
