package com.syrobex.viewer.imageexport.movie;

import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.PlatformUtilities;

import java.io.File;

public class FfmpegCommands {

    private static final String FFMPEG_WINDOWS_EXECUTABLE = "ffmpeg.exe";
    private static final String FFMPEG_LINUX_EXECUTABLE = "ffmpeg";

    /**
     * Throws on any OS other than Linux or Windows, including while building the location panel
     * label.
     */
    public static String getExecutableName() {
        if (PlatformUtilities.isLinux()) {
            return FFMPEG_LINUX_EXECUTABLE;
        } else if (PlatformUtilities.isWindows()) {
            return FFMPEG_WINDOWS_EXECUTABLE;
        }
        throw new IllegalStateException("Current operating system not supported.");
    }

    /**
     * Creates a {@link CommandLauncher} for the ffmpeg tool.
     * 
     * @param inputDir
     *            Directory in which the image files are located.
     * @param filename
     *            Name of the files to encode.
     * @param frameRate
     *            The movie frame rate.
     * @param highQuality
     *            Whether the quality is low (default) or high.
     * @param codec
     *            Desired codec of output file, e.g. AVI, MP4.
     * @param outputFile
     *            The desired output movie file.
     * @return The command for the ffmpeg application.
     */
    public static CommandLauncher buildCommand(String inputDir, String filename, double frameRate,
                                               boolean highQuality, MovieExportFormat codec, File outputFile) {
        // Runs the bare "ffmpeg" name with inputDir as its working directory, so the relative
        // image file name resolves there.
        CommandLauncher command = new CommandLauncher("ffmpeg", inputDir);

        // Setup for the input files.
        command.appendParameter("-f");
        command.appendParameter("image2");
        command.appendParameter("-r");
        // The rate is given before -i to set the input image rate, and again afterwards to set the
        // output rate. Double.toString gives values like "30.0".
        command.appendParameter(Double.toString(frameRate));
        command.appendParameter("-i");
        command.appendParameter(filename);

        // Setup for the output file.
        command.appendParameter("-r");
        command.appendParameter(Double.toString(frameRate));

        if (codec == MovieExportFormat.AVI) {
            command.appendParameter("-vcodec");
            // AVI output is forced to the msmpeg4v2 codec; MP4 uses ffmpeg's default codec.
            command.appendParameter("msmpeg4v2");
        }

        // Setup the quality.
        if (highQuality) {
            command.appendParameter("-qscale");
            // qscale 2 requests near-best quantiser quality.
            command.appendParameter("2");
        }

        // Setup to overwrite any output files.
        command.appendParameter("-y");
        command.appendParameter(outputFile.getAbsolutePath());

        return command;
    }

}
