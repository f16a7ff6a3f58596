/*
 * Binds the type name EllipseMeasurementTool to EllipseMeasurementHandler, with a fresh handler
 * for each reader or writer request.
 */
package MelvaVo;

final class EllipseMeasurementDescriptor implements MeasurementToolDescriptor {
	@Override
	public String getName() {
		return "EllipseMeasurementTool";
	}

	@Override
	public MeasurementReader getReader() {
		return new EllipseMeasurementHandler();
	}

	@Override
	public MeasurementWriter getWriter() {
		return new EllipseMeasurementHandler();
	}
}
