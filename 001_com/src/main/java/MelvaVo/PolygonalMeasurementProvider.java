/*
 * Registers freehand polygon measurements as "PolygonalMeasurementTool", returning a new
 * PolygonalMeasurementSerializer for each reader or writer request.
 */
package MelvaVo;

final class PolygonalMeasurementProvider implements MeasurementToolDescriptor {

    @Override
    public MeasurementReader getReader() {
        return new PolygonalMeasurementSerializer();
    }

    @Override
    public MeasurementWriter getWriter() {
        return new PolygonalMeasurementSerializer();
    }

    @Override
    public String getName() {
        return "PolygonalMeasurementTool";
    }

}
