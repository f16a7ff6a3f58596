package MelvaVo;

/**
 * Gives a new serializer for every reader and writer request.
 */
final class LinearMeasurementToolProvider
  implements AnnotationDescriptor
{
  @Override
  public String getName()
  {
    // Must match the name the serializer writes in each item header.
    return "LinearMeasurementTool";
  }

  @Override
  public AnnotationReader getReader() {
    return new LinearMeasurementSerializer();
  }

  @Override
  public AnnotationWriter getWriter() {
    return new LinearMeasurementSerializer();
  }
}
