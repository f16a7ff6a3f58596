/*
 * Registers text annotations as "TextAnnotation", returning a new TextAnnotationSerializer for
 * each reader or writer request.
 */
package MelvaVo;

final class TextAnnotationProvider implements MeasurementToolDescriptor {

    @Override
    public MeasurementReader getReader() {
        return new TextAnnotationSerializer();
    }

    @Override
    public MeasurementWriter getWriter() {
        return new TextAnnotationSerializer();
    }

    @Override
    public String getName() {
        return "TextAnnotation";
    }

}
