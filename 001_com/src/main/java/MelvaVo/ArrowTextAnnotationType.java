/*
 * Describes the ArrowTextAnnotation measurement type and hands out a new
 * ArrowTextAnnotationHandler on every call, as both reader and writer.
 */
package MelvaVo;

final class ArrowTextAnnotationType implements MeasurementToolDescriptor {

    @Override
    public String getName() {
        return "ArrowTextAnnotation";
    }

    @Override
    public MeasurementReader getReader() {
        return new ArrowTextAnnotationHandler();
    }

    @Override
    public MeasurementWriter getWriter() {
        return new ArrowTextAnnotationHandler();
    }

}
