/*
 * Registers series text annotations as "SeriesTextAnnotation", returning a new
 * SeriesTextAnnotationSerializer for every reader or writer request.
 */
package MelvaVo;

final class SeriesTextAnnotationProvider implements MeasurementToolDescriptor {

    @Override
    public MeasurementReader getReader() {
        return new SeriesTextAnnotationSerializer();
    }

    @Override
    public MeasurementWriter getWriter() {
        return new SeriesTextAnnotationSerializer();
    }

    @Override
    public String getName() {
        return "SeriesTextAnnotation";
    }

}
