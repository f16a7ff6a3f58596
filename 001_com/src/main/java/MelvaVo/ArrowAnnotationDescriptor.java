/*
 * Names the arrow annotation measurement type and supplies a new ArrowAnnotationHandler each time
 * a reader or writer is requested.
 */
package MelvaVo;

final class ArrowAnnotationDescriptor implements MeasurementToolDescriptor
{
    @Override
    public String getName()
    {
        return "ArrowAnnotation";
    }

    @Override
    public MeasurementReader getReader()
    {
        return new ArrowAnnotationHandler();
    }

    @Override
    public MeasurementWriter getWriter()
    {
        return new ArrowAnnotationHandler();
    }
}
