/*
 * Registers orthogonal measurements under the name "OrthogonalMeasurementTool", returning a new
 * OrthogonalMeasurementSerializer for each reader or writer request.
 */
package MelvaVo;

final class OrthogonalMeasurementProvider implements MeasurementToolDescriptor {

    @Override
    public MeasurementReader getReader() {
        return new OrthogonalMeasurementSerializer();
    }

    @Override
    public MeasurementWriter getWriter() {
        return new OrthogonalMeasurementSerializer();
    }

    @Override
    public String getName() {
        return "OrthogonalMeasurementTool";
    }

}
