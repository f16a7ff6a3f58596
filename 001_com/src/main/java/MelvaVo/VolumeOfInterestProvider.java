/*
 * Registers volume-of-interest measurements as "Volume Of Interest". Each reader or writer request
 * gets a fresh serializer, and with it a fresh, empty cache.
 */
package MelvaVo;

final class VolumeOfInterestProvider implements MeasurementToolDescriptor {

    @Override
    public MeasurementReader getReader() {
        return new VolumeOfInterestSerializer();
    }

    @Override
    public MeasurementWriter getWriter() {
        return new VolumeOfInterestSerializer();
    }

    @Override
    public String getName() {
        return "Volume Of Interest";
    }

}
