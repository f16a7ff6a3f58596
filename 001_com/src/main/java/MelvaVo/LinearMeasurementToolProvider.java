/*
 * Describes the linear measurement tool by name and returns a new serializer each time a reader or
 * writer is asked for.
 */
package MelvaVo;

final class LinearMeasurementToolProvider
  implements MeasurementToolDescriptor
{
  @Override
  public String getName()
  {
    return "LinearMeasurementTool";
  }

  @Override
  public MeasurementReader getReader() {
    return new LinearMeasurementSerializer();
  }

  @Override
  public MeasurementWriter getWriter() {
    return new LinearMeasurementSerializer();
  }
}
