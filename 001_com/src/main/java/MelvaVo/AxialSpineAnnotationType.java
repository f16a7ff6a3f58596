/*
 * Describes the AxialSpineAnnotation type; because the codec implements both roles, each call
 * returns a new AxialSpineAnnotationCodec as reader or writer.
 */
package MelvaVo;

final class AxialSpineAnnotationType
    implements MeasurementToolDescriptor
{
    @Override
    public String getName()
    {
        return "AxialSpineAnnotation";
    }

    @Override
    public MeasurementReader getReader()
    {
        return new AxialSpineAnnotationCodec();
    }

    @Override
    public MeasurementWriter getWriter()
    {
        return new AxialSpineAnnotationCodec();
    }

    AxialSpineAnnotationType()
    {
    }
}
