/*
 * Binds the type name EllipseAnnotation to EllipseAnnotationHandler, creating a new handler for
 * each reader or writer request.
 */
package MelvaVo;

final class EllipseAnnotationDescriptor implements MeasurementToolDescriptor {
	@Override
	public String getName() {
		return "EllipseAnnotation";
	}

	@Override
	public MeasurementReader getReader() {
		return new EllipseAnnotationHandler();
	}

	@Override
	public MeasurementWriter getWriter() {
		return new EllipseAnnotationHandler();
	}
}
