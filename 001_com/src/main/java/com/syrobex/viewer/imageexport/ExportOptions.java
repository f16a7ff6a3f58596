package com.syrobex.viewer.imageexport;

import java.awt.Dimension;
import java.io.File;

/**
 * The settings of one export: whether the viewport is captured as shown, whether the image's own
 * size is kept or else how many pixels the image holds, the folder and file name prefix,
 * whether the entire series is exported, and the format (an ImageExportFormat, or a
 * MovieExportFormat for movies).
 */
public class ExportOptions {
    static final String DEFAULT_FILE_NAME = "export";

    private final boolean captureViewport;
    private final boolean useNativeSize;
    private final int numberOfPixels;
    private final File directory;
    private final boolean entireSeries;
    private final Enum format;
    private final String fileName;

    public ExportOptions(boolean captureViewport, boolean useNativeSize, int numberOfPixels, String directory,
            boolean entireSeries, Enum format) {
        this(captureViewport, useNativeSize, numberOfPixels, directory, entireSeries, format, DEFAULT_FILE_NAME);
    }

    /**
     * A null directory stays null: no folder has been chosen yet.
     */
    public ExportOptions(boolean captureViewport, boolean useNativeSize, int numberOfPixels, String directory,
            boolean entireSeries, Enum format, String fileName) {
        this.captureViewport = captureViewport;
        this.useNativeSize = useNativeSize;
        this.numberOfPixels = numberOfPixels;
        this.directory = directory == null ? null : new File(directory);
        this.entireSeries = entireSeries;
        this.format = format;
        this.fileName = fileName;
    }

    public boolean isCaptureViewport() {
        return captureViewport;
    }

    public boolean isUseNativeSize() {
        return useNativeSize;
    }

    public int getNumberOfPixels() {
        return numberOfPixels;
    }

    /**
     * The square the exported image is fitted into, holding the chosen number of pixels: 262144
     * pixels give 512 by 512.
     */
    public Dimension getImageDimension() {
        int side = (int) Math.round(Math.sqrt(numberOfPixels));
        return new Dimension(side, side);
    }

    public File getDirectory() {
        return directory;
    }

    public boolean isEntireSeries() {
        return entireSeries;
    }

    public Enum getFormat() {
        return format;
    }

    public String getFileName() {
        return fileName;
    }
}
