/*
 * Binds the type name SpineLabelAnnotation to SpineLabelHandler, with a new handler for each
 * reader or writer request.
 */
package MelvaVo;

final class SpineLabelDescriptor implements MeasurementToolDescriptor {
	@Override
	public String getName() {
		return "SpineLabelAnnotation";
	}

	@Override
	public MeasurementReader getReader() {
		return new SpineLabelHandler();
	}

	@Override
	public MeasurementWriter getWriter() {
		return new SpineLabelHandler();
	}
}
