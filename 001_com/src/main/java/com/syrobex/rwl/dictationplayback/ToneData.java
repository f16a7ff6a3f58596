/*
 * Precomputes the samples of a signed 8-bit sine tone when the object is built. The sample rate is
 * stored beside them so the player can build a matching audio format.
 */
package com.syrobex.rwl.dictationplayback;

class ToneData {
    private final byte[] mToneData;
    private final float mFrequency;

    public ToneData(float frequency, int frequencyInHz, int numberOfCycles, int amplitude) {
        mToneData = generateToneData(frequency, frequencyInHz, numberOfCycles, amplitude);
        mFrequency = frequency;
    }

    public byte[] getBytes() {
        return mToneData;
    }

    public float getFrequency() {
        return mFrequency;
    }

    private byte[] generateToneData(float frequency, int frequencyInHz, int numberOfCycles, int amplitude) {
        // Eight samples per requested cycle: 120 cycles give 960 samples.
        int numberOfSamples = numberOfCycles * 8;
        byte[] data = new byte[numberOfSamples];
        for (int i = 0; i < data.length; i++) {
            // The angle advances 2π every frequency/frequencyInHz samples; with 16000 and 1000
            // that is a full period every 16 samples.
            double angle = (i / (frequency / frequencyInHz)) * 2.0 * Math.PI;
            // Here we make the sine wave with the angle (in radians), see sine wave equation for details
            data[i] = (byte)(amplitude * Math.sin(angle));
        }
        return data;
    }
}
