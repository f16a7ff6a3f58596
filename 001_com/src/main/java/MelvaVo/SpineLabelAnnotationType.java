/*
 * Descriptor for the spine label text annotation; getReader and getWriter each return a new
 * SpineLabelTextAnnotationHandler on every call.
 */
package MelvaVo;

final class SpineLabelAnnotationType implements MeasurementToolDescriptor {

    @Override
    public String getName()
    {
        return "SpineLabelTextAnnotation";
    }

    @Override
    public MeasurementReader getReader()
    {
        return new SpineLabelTextAnnotationHandler();
    }

    @Override
    public MeasurementWriter getWriter()
    {
        return new SpineLabelTextAnnotationHandler();
    }

}
