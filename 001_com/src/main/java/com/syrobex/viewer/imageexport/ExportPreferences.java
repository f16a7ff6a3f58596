/*
 * Holds the image and movie export settings for one viewer session, backed by three preference
 * nodes under the session's root node: /ImageExport/Display, /ImageExport/Print and /MovieExport.
 * The constructor registers the three export action descriptors in the File category, resolves the
 * nodes and then loads one ExportOptions for each node from stored values, so all three settings
 * fields are filled once construction finishes. Setting display or print options also records that
 * kind as the current output type, which the frame extender reads to decide which settings a quick
 * export uses and how its label reads. Frame rate and the movie application path are not cached
 * here; every call reads or writes the movie node directly.
 */
package com.syrobex.viewer.imageexport;

import MelvaVo.ActionCategories;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.imageexport.movie.MovieExportFormat;

/**
 * This object contains the current settings for the Image Export export options dialog which are initialized from
 * saved Preferences but may change by user interaction.
 */
public class ExportPreferences extends ViewerFeature {
    /**
     * Nodes the settings are read from and written to; they are fixed at construction.
     */
    private final PreferenceNodeInterface displayPreferences;
    private final PreferenceNodeInterface printPreferences;
    private final PreferenceNodeInterface movieExportPreferences;

    /**
     * In-memory copies of the last loaded or saved settings, one per output kind.
     */
    private ExportOptions displaySettings;
    private ExportOptions printSettings;
    private ExportOptions movieSettings;

    /**
     * Starts as DISPLAY and changes only in setPrintSettings and setDisplaySettings.
     */
    private ImageExportOutputType outputType = ImageExportOutputType.DISPLAY;

    /**
     * Study UID of the last export; while it is null a quick export never matches the current
     * study and falls back to the dialog.
     */
    private String studyInstanceUid = null;
    private double previewScale = 1.0;

    //this initialises our actions and sets instance variables from the supplied parameters
    public ExportPreferences(ViewerSession session) {
        super(session);

        session.getActionRegistry().registerDescriptor(ImageExportActions.QUICK_EXPORT_ACTION, ActionCategories.FILE);
        session.getActionRegistry().registerDescriptor(ImageExportActions.EXPORT_IMAGE_AS_ACTION, ActionCategories.FILE);
        session.getActionRegistry().registerDescriptor(ImageExportActions.EXPORT_MOVIE_ACTION, ActionCategories.FILE);

        PreferenceNodeInterface pni = session.getPreferences().getPreferenceNode();

        // All three nodes must be resolved before loadSettings, which reads from each of them.
        this.movieExportPreferences = getMovieExportPreferences(pni);
        this.displayPreferences = pni.preferenceNodeInterface("/ImageExport/Display");
        this.printPreferences = pni.preferenceNodeInterface("/ImageExport/Print");

        loadSettings();
    }

    public double getPreviewScale() {
        return previewScale;
    }

    public void setPreviewScale(double previewScale) {
        this.previewScale = previewScale;
    }

    public void setMovieApplicationPath(String path){
        // Goes straight to the movie node; nothing is kept in this object.
        saveMovieApplicationPath(movieExportPreferences, path);
    }

    public String getMovieApplicationPath() {
        return loadMovieApplicationPath(movieExportPreferences);
    }

    /**
     * The custom movie frame rate last used, in frames per second; 10 when none was saved.
     */
    public double getFrameRate() {
        return movieExportPreferences.getDouble("Frame Rate", 10);
    }

    public void setFrameRate(double frameRate) {
        // Passes the currently stored rate, or 10 when none is stored, as the third argument, the
        // same pattern every put in this class follows.
        movieExportPreferences.putDouble("Frame Rate", frameRate, getFrameRate());
    }

    /**
     * Static, so code holding only a root node can resolve the same movie node used here.
     */
    public static PreferenceNodeInterface getMovieExportPreferences(PreferenceNodeInterface pni){
        return pni.preferenceNodeInterface("/MovieExport");
    }

    public static String loadMovieApplicationPath(PreferenceNodeInterface pni) {
        // An empty string when no path has been saved.
        return pni.get("MovieExportApplicationPath", "");
    }

    public static void saveMovieApplicationPath(PreferenceNodeInterface pni, String path) {
        pni.put("MovieExportApplicationPath", path, loadMovieApplicationPath(pni));
    }

    public void setPrintSettings(ExportOptions printSettings) {
        this.printSettings = printSettings;
        // Saving print settings also makes PRINT the output type, so the next quick export and its
        // label use the print settings.
        outputType = ImageExportOutputType.PRINT;
        saveSettings(printSettings, printPreferences);
    }

    /**
     * Counterpart of setPrintSettings for the display node; it makes DISPLAY the output type.
     */
    public void setDisplaySettings(ExportOptions displaySettings) {
        this.displaySettings = displaySettings;
        outputType = ImageExportOutputType.DISPLAY;
        saveSettings(displaySettings, displayPreferences);
    }

    /**
     * Persists movie options without touching outputType; the format must be a MovieExportFormat
     * for the cast to succeed and the directory must be non-null, since both are dereferenced.
     */
    public void saveMovieSettings(ExportOptions movieSettings) {
        this.movieSettings = movieSettings;
        movieExportPreferences.putInt("Number Of Pixels", movieSettings.getNumberOfPixels(), this.readNumberOfPixels(movieExportPreferences));
        movieExportPreferences.putBoolean("Capture Viewport", movieSettings.isCaptureViewport(), this.readCaptureViewport(movieExportPreferences));
        movieExportPreferences.putBoolean("Use Native Size", movieSettings.isUseNativeSize(), this.readUseNativeSize(movieExportPreferences));
        movieExportPreferences.put("Export Format", ((MovieExportFormat) movieSettings.getFormat()).name(), this.readMovieExportFormat(movieExportPreferences));
        movieExportPreferences.put("Export Folder", movieSettings.getDirectory().getAbsolutePath(), this.readExportFolder(movieExportPreferences));
    }

    public ExportOptions getMovieSettings() {
        return movieSettings;
    }

    public ExportOptions getPrintSettings() {
        return printSettings;
    }

    public ExportOptions getDisplaySettings() {
        return displaySettings;
    }

    public ImageExportOutputType getOutputType() {
        return outputType;
    }

    public void setStudyInstanceUid(String studyInstanceUid) {
        this.studyInstanceUid = studyInstanceUid;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    /**
     * Writes pixel count, viewport capture, native size, format name and folder; the format must
     * be an ImageExportFormat and the directory non-null. Entire-series and file name are not
     * persisted.
     */
    private void saveSettings(ExportOptions options, PreferenceNodeInterface pni) {
        pni.putInt("Number Of Pixels", options.getNumberOfPixels(), this.readNumberOfPixels(pni));
        pni.putBoolean("Capture Viewport", options.isCaptureViewport(), this.readCaptureViewport(pni));
        pni.putBoolean("Use Native Size", options.isUseNativeSize(), this.readUseNativeSize(pni));
        pni.put("Export Format", ((ImageExportFormat) options.getFormat()).name(), this.readExportFormat(pni));
        pni.put("Export Folder", options.getDirectory().getAbsolutePath(), this.readExportFolder(pni));
    }

    /**
     * Null when no folder was saved, and that null is passed into ExportOptions as it is.
     */
    private String readExportFolder(PreferenceNodeInterface pni) {
        return pni.get("Export Folder", null);
    }

    /**
     * Defaults when nothing is stored: capture viewport true, native size false, and 0 pixels.
     */
    private boolean readCaptureViewport(PreferenceNodeInterface pni) {
        return pni.getBoolean("Capture Viewport", true);
    }

    private boolean readUseNativeSize(PreferenceNodeInterface pni) {
        return pni.getBoolean("Use Native Size", false);
    }

    private int readNumberOfPixels(PreferenceNodeInterface pni) {
        return pni.getInt("Number Of Pixels", 0);
    }

    /**
     * Image and movie formats share the key "Export Format" but live in different nodes; a stored
     * name that is no constant of the matching enum makes valueOf in loadSettings throw
     * IllegalArgumentException.
     */
    private String readExportFormat(PreferenceNodeInterface pni) {
        return pni.get("Export Format", ImageExportFormat.JPEG.name());
    }

    private String readMovieExportFormat(PreferenceNodeInterface pni) {
        return pni.get("Export Format", MovieExportFormat.AVI.name());
    }

    private void loadSettings() {
        // Display and print are built the same way from their own nodes; only the movie set passes
        // true as the fifth argument and uses the movie format enum.
        displaySettings = new ExportOptions(this.readCaptureViewport(displayPreferences), this.readUseNativeSize(displayPreferences),
                this.readNumberOfPixels(displayPreferences), this.readExportFolder(displayPreferences), false,
                ImageExportFormat.valueOf(this.readExportFormat(displayPreferences)));

        printSettings = new ExportOptions(this.readCaptureViewport(printPreferences), this.readUseNativeSize(printPreferences),
                this.readNumberOfPixels(printPreferences), this.readExportFolder(printPreferences), false,
                ImageExportFormat.valueOf(this.readExportFormat(printPreferences)));

        movieSettings = new ExportOptions(this.readCaptureViewport(movieExportPreferences), this.readUseNativeSize(movieExportPreferences),
                this.readNumberOfPixels(movieExportPreferences), this.readExportFolder(movieExportPreferences), true,
                MovieExportFormat.valueOf(this.readMovieExportFormat(movieExportPreferences)));
    }
}
