/*
 * Converts raw PCM byte data between files, in-memory buffers and 32-bit signed sample arrays, and
 * derives timing values from an AudioFormat. readAudio and writeAsWav move bytes to and from files
 * via javax.sound.sampled. convertTo32BitSigned widens 8- or 16-bit samples so that the top bits
 * hold the sample; isSilence scans these values, and buildWaveform reduces them to one peak per
 * result slot. The millisecond helpers convert between byte positions and time.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.logging.DebugManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Utilities for working with raw audio data.
 */
public class AudioUtilities {

    public static final int MIN_SOUND_VOLUME_FACTOR = 8;

    public AudioUtilities( ) {
    }

    // this creates a wav file from the byte data
    public static void writeAsWav( File file, AudioFormat format, byte[] audioRawData ) throws IOException {
        // The check ignores case; any other name is rejected before anything is written.
        if ( !file.getName( ).toLowerCase( ).endsWith( AudioFileFormat.Type.WAVE.getExtension( ) ) ) {
            throw new IllegalArgumentException( "Filename must end with \"." + AudioFileFormat.Type.WAVE.getExtension( )
                    + "\"." );
        }

        // Frame count is the byte length divided by the frame size, so trailing bytes that do not
        // fill a whole frame are left out.
        AudioInputStream audioInputStream = new AudioInputStream( new ByteArrayInputStream( audioRawData ), format,
                audioRawData.length / format.getFrameSize( ) );

        AudioSystem.write( audioInputStream, AudioFileFormat.Type.WAVE, file );
    }

    /**
     * Dividing by bits per sample and multiplying by 8 turns a byte position into a sample count,
     * which the sample rate turns into seconds; for 16-bit at 44100 Hz, position 88200 gives 88200
     * / 16 * 8 = 44100 samples, or 1000.0 ms.
     */
    public static double computePositionInMillis( AudioFormat format, long position ) {
        return 1000.0 // convert to milliseconds
                * ( (double)position / format.getSampleSizeInBits( ) )
                * 8.0
                / format.getSampleRate( );
    }

    public static int[] convertTo32BitSigned( byte[] audioDataBytes, AudioFormat format ) {
        return convertTo32BitSigned( audioDataBytes, 0, audioDataBytes.length, format );
    }

    /**
     * length is used as the exclusive end index: the loop runs from pos up to length, and the
     * array holds (length - pos) / sampleByteLength samples, each stored at its offset from pos.
     */
    public static int[] convertTo32BitSigned( byte[] audioDataBytes, int pos, int length, AudioFormat format ) {
        if ( ( format.getSampleSizeInBits( ) % 8 ) != 0 ) {
            throw new IllegalArgumentException( "AudioFormat must have a sampleSizeInBits that is divisible by 8." );
        }

        int sampleByteLength = format.getSampleSizeInBits( ) / 8;

        final int[] audioData32Bit = new int[( ( length - pos ) / sampleByteLength )];
        for ( int i = pos; i < length; i += sampleByteLength ) {
            int sample1 = convertTo32BitSigned( audioDataBytes, i, format );
            audioData32Bit[( i - pos ) / sampleByteLength] = sample1;
        }

        return audioData32Bit;
    }

    private static int convertTo32BitSigned( byte[] audioDataBytes, int pos, AudioFormat format ) {
        if ( format.getEncoding( ) != AudioFormat.Encoding.PCM_SIGNED && format.getEncoding( ) != AudioFormat.Encoding.PCM_UNSIGNED ) {
            throw new IllegalArgumentException( format.getEncoding( ) + " not supported." );
        }

        int sampleSizeInBytes = format.getSampleSizeInBits( ) / 8;

        if ( sampleSizeInBytes == 1 ) {
            if ( format.getEncoding( ) == AudioFormat.Encoding.PCM_UNSIGNED ) {
                // Unsigned bytes are recentred by subtracting 128 before moving into the top byte,
                // so 0xFF becomes 127 << 24; signed bytes shift directly and keep their sign.
                return ( ( audioDataBytes[pos] & 0xff ) - 128 ) << 24;
            } else {
                return audioDataBytes[pos] << 24;
            }
        } else {
            // Any wider sample size goes here, and reconstruct16Bit rejects everything but 16
            // bits.
            return reconstruct16Bit( audioDataBytes, pos, format );
        }
    }

    private static int reconstruct16Bit( byte[] audioDataBytes, int pos, AudioFormat format ) {
        if ( format.getSampleSizeInBits( ) != 16 ) {
            throw new IllegalArgumentException( "Must be a 16 bit sample." );
        }
        byte firstByte = audioDataBytes[pos + 1]; // little endian by default
        byte secondByte = audioDataBytes[pos + 0];
        if ( format.isBigEndian( ) ) {
            firstByte = audioDataBytes[pos + 0];
            secondByte = audioDataBytes[pos + 1];
        }
        // combine the high and low bytes
        int val = ( firstByte << 8 ) | ( secondByte & 0xff );

        // Masking undoes the sign extension from firstByte << 8, so unsigned data can be
        // recentred; the final shift by 16 moves bit 15 into the sign bit. For example,
        // little-endian bytes 0x34, 0x12 give 0x1234 and return 0x12340000.
        val &= 0xffff;
        if ( format.getEncoding( ) == AudioFormat.Encoding.PCM_UNSIGNED ) {
            // Unsigned 0x0000 becomes -32768 and 0xFFFF becomes 32767 before the shift.
            val -= 0x8000; // 32768
        }
        val <<= 16;
        return val;
    }

    /**
     * Each result entry becomes the maximum of the samples mapped to it, compared against whatever
     * the entry already holds, so callers should preset result. When Relation is below 1,
     * fillWaveformResult copies values across skipped entries: with 2 samples and 4 entries,
     * Relation is 0.5, the samples land on entries 0 and 2, entry 1 is filled from entry 0, and
     * the final call fills entry 3 from entry 2.
     */
    public static void buildWaveform( int[] result, int[] samples, int startSample, int sampleCount, double Relation ) {
        // Relation is the number of samples per result entry
        int last = 0;
        for ( int i = startSample; i < sampleCount + startSample; ++i ) {
            int j = (int)( ( ( i - startSample ) ) / Relation );
            result[j] = Math.max( result[j], samples[i] ); // result has the max of each screen section
            fillWaveformResult( result, last, j );
            last = j;
        }

        if ( Relation < 1.0 ) {
            // fill the remainder of the result
            fillWaveformResult( result, last, result.length );
        }
    }

    public static void buildWaveform( int[] result, int[] samples, int startSample, int sampleCount ) {
        // Spreads sampleCount samples evenly over the whole result array.
        buildWaveform( result, samples, startSample, sampleCount, ( (double)sampleCount ) / ( (double)result.length ) );
    }

    public static boolean isSilence( byte[] audioDataBytes, AudioFormat format ) {
        // any sample louder than this counts as sound
        final long maxSample = 268435455L;

        // Works in 2048-byte slices, a multiple of both supported sample sizes, so no sample
        // straddles two slices. It returns false at the first loud sample, and an empty array
        // returns true.
        for ( int i = 0; i < audioDataBytes.length; i += 2048 ) {
            int[] temp = convertTo32BitSigned( audioDataBytes, i, Math.min( audioDataBytes.length, i + 2048 ), format );

            for ( int element : temp ) {
                if ( Math.abs( (long)element ) > maxSample ) {
                    return false;
                }
            }
        }

        return true;
    }

    // repeats result[last] over the gap between last and j
    private static void fillWaveformResult( int[] result, int last, int j ) {
        // Acts only when j skips at least one entry past last; it rewrites last through j - 1 with
        // result[last] and leaves j alone.
        if ( j > last + 1 ) {
            for ( int i = last; i < j; ++i ) {
                result[i] = result[last];
            }
        }
    }

    public static AudioBytes readAudio( File file ) {
        AudioInputStream ais = null;
        AudioFormat format = null;

        try {
            ais = AudioSystem.getAudioInputStream( file );
            format = ais.getFormat( );

            ByteArrayOutputStream bos = new ByteArrayOutputStream( );
            byte[] buf = new byte[format.getFrameSize( )];
            // Reads one frame at a time and stops at the first read shorter than a frame, which
            // includes end of stream (-1).
            while ( ais.read( buf ) == format.getFrameSize( ) ) {
                bos.write( buf );
            }

            return new AudioBytes( ais.getFormat( ), bos.toByteArray( ) );
        }

        catch ( UnsupportedAudioFileException ex ) {

            DebugManager.getDefault( ).printException( "Audio file is unsupported: " + file, ex );
            // Both failure branches log and return null, so callers must check for null; finally
            // closes the stream on every path.
            return null;
        }

        catch ( java.io.IOException ex ) {

            DebugManager.getDefault( ).printException( "Audio file is incorrect: " + file, ex );
            return null;
        }

        finally {
            if ( ais != null ) {
                try {
                    ais.close( );
                } catch ( IOException ex ) {
                    DebugManager.getDefault( ).printException( "Audio file could not be closed: " + file, ex );
                }
            }
        }
    }

    public static long getBytesForMilliseconds( int milliseconds, AudioFormat format ) {
        return getBytesForMilliseconds( milliseconds, format.getSampleRate( ), format.getSampleSizeInBits( ) );
    }

    private static long getBytesForMilliseconds( int milliseconds, float bytesPerSec, int bytesPerFrame ) {
        // The arguments are the sample rate and the sample size in bits, as passed above; bits / 8
        // gives bytes per sample, at least 1. Example: 500 ms at 44100 Hz and 16 bits gives
        // round(22050) * 2 = 44100 bytes.
        return ( Math.round( ( ( milliseconds / 1000.0 ) * bytesPerSec ) ) * Math.max( bytesPerFrame / 8, 1 ) );
    }

}
