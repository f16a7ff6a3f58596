/*
 * Pairs a stored type name with the reader and writer for that type.
 */
package MelvaVo;

public interface MeasurementToolDescriptor {
	
	String getName();

	MeasurementReader getReader();
	
	MeasurementWriter getWriter();

}
