/*
 * Ties the stored type name CobbAngleMeasurementTool to CobbAngleCodec, handing out a new codec
 * for every reader or writer request.
 */
package MelvaVo;

final class CobbAngleDescriptor implements MeasurementToolDescriptor {
	@Override
	public String getName() {
		return "CobbAngleMeasurementTool";
	}

	@Override
	public MeasurementReader getReader() {
		return new CobbAngleCodec();
	}

	@Override
	public MeasurementWriter getWriter() {
		return new CobbAngleCodec();
	}
}
