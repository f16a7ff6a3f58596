/*
 * Decodes MP3 data with the JLayer decoder into 16-bit signed big-endian PCM. decrompressMp3
 * streams decoded frames from an input into an output; decodeMp3 runs it over a byte array and
 * loads the PCM into an AudioBufferImpl whose format determineFormat takes from the first frame
 * header.
 */
package com.syrobex.lib.desktoputilities.audio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class Mp3AudioUtilities {

	public static void decrompressMp3(
				final InputStream sourceInputStream,
				final OutputStream targetOutputStream) throws IOException, BitstreamException, DecoderException {
		
		// Reused for every frame and grown whenever a frame decodes to more bytes than it holds.
		byte[] pcmBytes = new byte[4096];
		Bitstream bitstream = new Bitstream(sourceInputStream);
		Decoder decoder = new Decoder();
		bitstream.readFrame();

		try {
					
			while (true) {
                final Header frameHeader = bitstream.readFrame();
                if (frameHeader == null) {
                	break;
                }
                
                final SampleBuffer sampleBuffer = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
                final short[] samples = sampleBuffer.getBuffer();
                // Sample count times two, since each 16-bit sample becomes two bytes.
                final int bufferLength = sampleBuffer.getBufferLength() * 2;
    			if (bufferLength > pcmBytes.length) {
    				pcmBytes = new byte[bufferLength];
    			}
    			
    			copyBytes(samples, 0, pcmBytes, 0, bufferLength);
    			targetOutputStream.write(pcmBytes, 0, bufferLength);
    			// Releases the current frame so the bitstream can read the next one.
    			bitstream.closeFrame();
            }
		} finally {
			// Both streams are closed even when decoding fails, and close errors are swallowed;
			// the caller's target stream is closed here too.
			try {
				targetOutputStream.close();
			} catch (Exception e) { }
			
			try {
				bitstream.close();
			} catch (Exception e) { }
		}
	}
	
    /**
     * The MP3 audio decoded into a buffer ready to play from its start.
     */
    public static AudioBuffer decodeMp3(final byte[] mp3) throws IOException, BitstreamException, DecoderException {
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        decrompressMp3(new ByteArrayInputStream(mp3), pcm);
        // The format is read from a fresh stream over the same bytes, because the decoding stream
        // has already been read through and closed.
        final AudioBufferImpl buffer = new AudioBufferImpl(determineFormat(new ByteArrayInputStream(mp3)));
        final OutputStream out = buffer.getOutputStream();
        out.write(pcm.toByteArray());
        out.close();
        // Rewinds after writing so playback starts at the first PCM byte.
        buffer.setPosition(0);
        return buffer;
    }

    public static AudioFormat determineFormat(final InputStream inputStream) throws BitstreamException {
        final Bitstream bitstream = new Bitstream(inputStream);
        final Header frameHeader = bitstream.readFrame();
        
        // Stereo unless the header says single channel; signed and big-endian to match the byte
        // order copyBytes writes.
        final AudioFormat audioFormat = new AudioFormat(
				frameHeader.frequency(),
				16,
				frameHeader.mode() != Header.SINGLE_CHANNEL ? 2 : 1,
				true,
				true);
		return audioFormat;
    }
    
	private static void copyBytes(final short[] samples, final int offset, final byte[] pcmBytes, final int position, final int length) {
		
		for (int index = 0 ; index < length / 2 ; index++) {
			// High byte first: sample 0x1234 becomes bytes 0x12 then 0x34.
			pcmBytes[position + index * 2] = (byte) (0xFF & (samples[offset + index] >> 8));
			pcmBytes[position + index * 2 + 1] = (byte) (0xFF & samples[offset + index]);
		}
	}
}
