/*
 * Turns a wav file into an mp3 in the system temp directory by handing both files to the injected
 * Mp3Converter. Every failure, whether the temp file cannot be created, the converter throws an
 * IOException or it returns false, is raised as a ConversionException. The caller gets back the
 * temp file and has to move it somewhere else itself.
 */
package com.syrobex.rwl.dictation.transfermanager;

import FileUtilities.FileNaming;

import com.syrobex.audio.mp3.Mp3Converter;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;

/**
 * Converts wav files into mp3 format.
 */
class Converter {

    private final Mp3Converter mMp3Converter;

    public Converter(Mp3Converter mp3Converter) {
        mMp3Converter = mp3Converter;
    }

    /**
     * @param file The source wav file to be converted.
     * @return The mp3 file, now waiting in a temp directory.
     * @throws InterruptedException
     */
    public File convert(final File file) throws ConversionException, InterruptedException {

        DebugManager.getDefault().printTrace("Converting wav file " + file.getAbsolutePath() + " to mp3.");
        File mp3TempFile;

        try {
            // The temp file prefix is the first element returned by FileNaming.splitExtension.
            // File.createTempFile rejects a prefix shorter than three characters with an
            // IllegalArgumentException, which this method does not catch.
            mp3TempFile = File.createTempFile(extractFileName(file), "mp3");
        }
        catch (IOException e) {
            throw new ConversionException("Unable to create the temp file needed for conversion of " + file.getAbsolutePath());
        }

        try {
            if (!mMp3Converter.convert(file, mp3TempFile)) {
                throw new ConversionException("Unable to convert file " + file.getAbsolutePath() + " into MP3 format ");
            }
        }
        catch (IOException e) {
            throw new ConversionException("Unable to convert file " + file.getAbsolutePath() + " into MP3 format ", e);
        }

        return mp3TempFile;
    }

    private String extractFileName(File file) {
        return (String) FileNaming.splitExtension(file).getFirst();
    }

}
