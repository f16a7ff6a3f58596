/*
 * Registers angle measurements under the same name string that SimpleAngleMeasurementSerializer
 * writes as its header, returning a new serializer for each reader or writer request.
 */
package MelvaVo;

final class SimpleAngleMeasurementProvider implements MeasurementToolDescriptor {

    @Override
    public MeasurementReader getReader() {
        return new SimpleAngleMeasurementSerializer();
    }

    @Override
    public MeasurementWriter getWriter() {
        return new SimpleAngleMeasurementSerializer();
    }

    @Override
    public String getName() {
        return "SimpleAngleMeasuremenTool";
    }

}
