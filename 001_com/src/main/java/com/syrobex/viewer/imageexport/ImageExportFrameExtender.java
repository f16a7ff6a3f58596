/*
 * Adds image and movie export to one viewer frame: it creates three frame actions backed by small
 * handler objects, puts them into the AI menu, supplies a movie preference pane off macOS, and
 * runs the export itself. The session-wide ExportPreferences feature is looked up on each use and
 * decides whether display or print settings are active. Quick export reuses those settings
 * directly only when the selected series belongs to the study last exported and the settings still
 * validate; otherwise it opens the dialog. An export builds an ImageExportTask from the active
 * options and starts it on an ImageExportWorker, after relabelling the quick export action in
 * every main frame of the session.
 */
package com.syrobex.viewer.imageexport;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ImageExportWorker;
import MelvaVo.ScalableMenuItem;
import MelvaVo.ViewerUtilities;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Preferences.PreferenceKeys;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.imageexport.movie.ExportPreferencePane;

import java.awt.Dimension;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class ImageExportFrameExtender extends FrameExtender {

    /**
     * Filled with the output type's label and the format's enum name, so JPEG format gives "Quick
     * <label> (JPEG)".
     */
    private static final String quickLabelFormat = "Quick %s (%s)";
    /**
     * Package-visible because the movie handler reads it.
     */
    final BaseViewerFrame mainFrame;
    private final Action exportImagesAsAction;
    private final Action quickExportAction;
    private final Action exportMovieAction;

    public ImageExportFrameExtender(BaseViewerFrame viewerFrame) {
        super(viewerFrame.getSession());
        this.mainFrame = viewerFrame;
        // All three actions are built here so menus and setEnabled can use them at once; building
        // the quick export label needs ExportPreferences to be registered with the session
        // already.
        this.exportImagesAsAction = createExportImagesAsAction();
        this.quickExportAction = createQuickExportAction();
        this.exportMovieAction = createExportMovieAction();
    }

    /**
     * Export and Quick Export go into the AI menu on every platform; Export Movie is added only on
     * non-macOS ViewingFrame frames. Returns true only when the movie item was added as well.
     */
    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface menu) {
        if (MenuTypes.MENU_TYPE_AI != type)
            return false;
        menu.add(new ScalableMenuItem(this.exportImagesAsAction));
        menu.add(new ScalableMenuItem(this.quickExportAction));

        if (PlatformUtilities.isMacOSX())
            return false;

        if (!(mainFrame instanceof ViewingFrame))
            return false;

        menu.add(new ScalableMenuItem(this.exportMovieAction));

        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        quickExportAction.setEnabled(enabled);
        exportImagesAsAction.setEnabled(enabled);
        exportMovieAction.setEnabled(enabled);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImmutableList getPreferenceItems(Category category, PreferenceNodeInterface pni) {
        // Outside macOS the general category gets only the movie export pane; any other category,
        // and macOS, falls back to the parent's items.
        if (category == PreferenceKeys.GENERAL_CATEGORY && !PlatformUtilities.isMacOSX()) {
            return ImmutableList.of(new ExportPreferencePane(pni, mainFrame.getSession().getTechNoteUrl()));
        }
        return super.getPreferenceItems(category, pni);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImmutableList getDefaultItems() {
        // On macOS no default items are offered; elsewhere the same pane is built from the
        // session's root preference node.
        if (PlatformUtilities.isMacOSX() )
            return ImmutableList.of();

        return ImmutableList.of(new ExportPreferencePane(getSession().getPreferences()
                .getPreferenceNode(), mainFrame.getSession().getTechNoteUrl()));
    }

    /**
     * Looked up on every call rather than cached; the cast expects the session's handler for
     * ExportPreferences.
     */
    final ExportPreferences getImageExportPreferences() {
        return (ExportPreferences) getSession().findFeatureHandler(ExportPreferences.class);
    }

    private Action createExportImagesAsAction() {
        ExportImagesHandler handler = new ExportImagesHandler(this);
        return mainFrame.getOrCreateAction("EXPORT-IMAGES-AS", handler);
    }

    /**
     * Chooses display or print settings by the current output type; the format must be an
     * ImageExportFormat for the cast.
     */
    private String buildQuickExportLabel() {
        ImageExportOutputType outputType = getImageExportPreferences().getOutputType();
        ExportOptions export = outputType == ImageExportOutputType.DISPLAY ? getImageExportPreferences().getDisplaySettings()
                : getImageExportPreferences().getPrintSettings();
        return String.format(quickLabelFormat, outputType.getLabel(), ((ImageExportFormat)export.getFormat()).name());
    }

    private Action createQuickExportAction() {
        QuickExportHandler handler = new QuickExportHandler(this);
        Action action = mainFrame.getOrCreateAction("EXPORT-IMAGES", handler);
        // Name and tooltip both get the label here; later exports update only the name through
        // updateQuickExportNames.
        action.putValue(Action.NAME, buildQuickExportLabel());
        action.putValue(Action.SHORT_DESCRIPTION, buildQuickExportLabel());
        return action;
    }

    final void showExportDialog() {
        // An empty selected series gets an information box and no dialog.
        if (mainFrame.getViewingArea().getSelectedSeriesView().getDataset().isEmpty()) {
            MultiMonitorOptionDialog.showConfirmDialog(mainFrame, "Please select a non-empty series.", "Export images",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        ExportImagesDialog exportImagesDialog = new ExportImagesDialog(mainFrame, getImageExportPreferences());
        exportImagesDialog.setVisible(true);
        // exportImages reads the settings back from ExportPreferences, not from the dialog.
        if (exportImagesDialog.isExported()) {
            exportImages();
        }
    }

    /**
     * Print settings are used whenever the output type is not DISPLAY.
     */
    private ExportOptions getActiveSettings() {
        return getImageExportPreferences().getOutputType() == ImageExportOutputType.DISPLAY ? getImageExportPreferences().getDisplaySettings()
                : getImageExportPreferences().getPrintSettings();
    }

    final void quickExport() {

        ExportOptions activeSettings = getActiveSettings();
        SeriesView seriesView = mainFrame.getViewingArea().getSelectedSeriesView();
        // Four conditions send the user to the full dialog: no data source, no study, a study UID
        // other than the one recorded by the last export (the first use never matches, since the
        // recorded UID starts null), or settings that fail validation. Validation runs only after
        // the study matches.
        if (seriesView.getDataSource() == null || seriesView.getDataSource().getStudy() == null
                || !getStudyInstanceUid(seriesView).equals(getImageExportPreferences().getStudyInstanceUid())
                || !ExportImagesDialog.validateExport(mainFrame, activeSettings)) {
            showExportDialog();
            return;
        }

        exportImages();
    }

    /**
     * Returns the study's UID, or an empty string when the data source, the study or its UID is
     * null.
     */
    private static String getStudyInstanceUid(SeriesView seriesView) {
        if (!(seriesView.getDataSource() == null || seriesView.getDataSource().getStudy() == null)) {
            if (seriesView.getDataSource().getStudy().getStudyUid() != null) {
                return seriesView.getDataSource().getStudy().getStudyUid();
            }
        }
        return "";
    }

    private void exportImages() {
        ImageView imageView = mainFrame.getViewingArea().getSelectedSeriesView().getSelectedView();
        ExportOptions exportOptions = getActiveSettings();
        ImageExportOutputType type = getImageExportPreferences().getOutputType();
        Log.trace("====[ " + type.getLabel() + " to " + exportOptions.getFormat() + " format ]====");

        // By default only the current slice is exported; with entire series the range is 0 to size
        // - 1, e.g. 0 to 39 for 40 sorted images.
        int firstImage = imageView.getSliceDisplayModel().getSliceIndex();
        int lastImage = firstImage;
        if (exportOptions.isEntireSeries()) {
            firstImage = 0;
            lastImage = imageView.getSliceLayout().getSortedImages().getSize() - 1;
        }
        // Relabels quick export everywhere and records this study's UID before the export starts,
        // so a later quick export on the same study can skip the dialog.
        updateQuickExportNames(buildQuickExportLabel());
        getImageExportPreferences().setStudyInstanceUid(getStudyInstanceUid(imageView.getContext()));

        Log.trace("Export image data [study instance uid: " + getImageExportPreferences().getStudyInstanceUid()
                + ", size: " + exportOptions.getImageDimension() + ", first: " + firstImage + ", last: "
                + lastImage + ", directory: " + exportOptions.getDirectory() + ", filename prefix: "
                + exportOptions.getFileName() + "]");

        Dimension origSize = ViewerUtilities.getDimension(imageView.getSliceDisplay().getImageParameters());
        // Display output has no print size; print output is always set to 300 by 300 per inch.
        ImagePrintSize printSize = ((type == ImageExportOutputType.DISPLAY) ? null
                : new ImagePrintSize(ImagePrintSize.ResolutionUnit.INCH, 300, 300));

        // Native size takes the image's own dimensions; the capture-viewport flag is passed
        // inverted as the snapshot flag.
        ImageExportTask task = new ImageExportTask(mainFrame,
                exportOptions.isUseNativeSize() ? origSize : exportOptions.getImageDimension(),
                        !exportOptions.isCaptureViewport(), firstImage, lastImage, exportOptions.getDirectory(),
                        exportOptions.getFileName(), (ImageExportFormat)exportOptions.getFormat(), printSize);
        new ImageExportWorker(mainFrame, task).start();
    }

    private void updateQuickExportNames(String labelName) {
        // Visits every main frame window of the session and updates those carrying this extender,
        // so all frames show the same quick export name; tooltips keep their first text.
        for (ViewingFrame frame : (Set<ViewingFrame>) getSession().getMainframeWindows()) {
            ImageExportFrameExtender feature = (ImageExportFrameExtender) frame.findExtender(ImageExportFrameExtender.class);
            if (feature != null)
                feature.quickExportAction.putValue(Action.NAME, labelName);
        }
    }

    /**
     * Uses the EXPORT-MOVIE key; its handler builds a new movie export on every call.
     */
    private Action createExportMovieAction() {
        ExportMovieHandler handler = new ExportMovieHandler(this);
        return mainFrame.getOrCreateAction("EXPORT-MOVIE", handler);
    }

}
