/*
 * Holds the user-facing strings for exporting series to a folder or to an optical disc. They are
 * implicitly public static final constants of a package-private interface. Entries containing {0}
 * or {1} are MessageFormat patterns that ExportUtilities fills with a drive name, a folder or
 * sizes; the others are shown as they stand. Embedded \n characters split the dialog text into
 * lines.
 */
package com.syrobex.viewer.export.dicomdir;

interface ExportMessages {
    static final String burningMessage = "Burning...";
    static final String exportErrorTitle = "Export Error";
    static final String exportTitle = "Export...";

    static final String loadingSeriesData = "Loading series data.";
    static final String creatingIsoImage = "Creating ISO image.";
    static final String burningIsoImage = "Burning ISO image to disc.";
    static final String loadingImagesFromPacs = "Loading images from the PACS.";
    static final String detectingOpticalMedia = "Detecting optical media.";
    /**
     * advanceToExecutableStep sets this as the global task name, paired with pleaseWait as the
     * task text, when the meter moves to the executable step.
     */
    static final String creatingViewerExecutable = "Creating MelvaVo executable.";

    static final String findingAllSeries = "Finding all series...";
    static final String cancellingMessage = "Cancelling...";
    static final String startingMessage = "Starting...";
    static final String ejectingDisc = "Ejecting disc...";
    static final String burnFailed = "Burn failed.";
    static final String burnStartedNotCancellable = "Burn process started. Cannot be cancelled.";
    static final String burnComplete = "Burn is complete.";
    static final String pleaseWait = "Please wait...";

    static final String cancellingDetection = "Cancelling detection. Please wait...";

    static final String downloadingDicomHeaders = "Downloading DICOM Headers...";
    static final String retrievingDicomData = "Retrieving DICOM data...";
    static final String detectedMedia = "{0} detected.";

    static final String opticalMediaProblem = "Problem with optical media";
    /**
     * getMediaProblemMessage checks these three cases in order: empty or unrecordable media, then
     * DVD-RAM, then a disc that is not blank. In each case {0} is the drive name.
     */
    static final String noWritableDisc = "No writable disc detected in drive {0}.";
    static final String dvdRamUnsupported = "DVD-RAM is not a supported media for export. Drive: {0}.";
    static final String discContainsData = "The disc in drive {0} already contains data.\nMelvaVo does not support burning multi-session discs.";
    /**
     * {0} receives one of the problem messages above, already formatted, so this pattern adds no
     * drive name of its own.
     */
    static final String insertBlankDiscPrompt = "{0}\n\nPlease insert a blank, writable CD/DVD into the drive.";

    static final String missingDicomDataForExport =
        "Unable to find all DICOM data to export the order.\nMake sure all data sources, selected in the Search tool,\nare accessible.";
    static final String unexpectedExportError = "An unexpected error occurred while exporting.";
    static final String exportFolderCreateError = "Error creating export folder.";
    /**
     * {0} is the File object itself, which MessageFormat renders through its path string.
     */
    static final String exportFolderNotWritable = "Export folder\n{0}\nis not readable and writable.";
    /**
     * formatInsufficientSpaceMessage fills this with megabytes computed as bytes / 1E6 and
     * formatted with the pattern #,###.0. For example, 12,345,678 required bytes shows as 12.3.
     */
    static final String insufficientDiskSpace =
        "Not enough disk space to export selected series.\nRequired space: {0} MB\nAvailable space: {1} MB";
    /**
     * getInstallationDirectorySize throws this as an IllegalStateException when the parent of
     * java.home is not an existing directory.
     */
    static final String installDirectoryUnknown = "Unable to determine MelvaVo installation directory.";
    static final String dicomdirReadError = "Error while reading an existing DICOMDIR file {0}.";
    static final String seriesExportError = "Error while exporting DICOM image data for series {0}.";
    static final String imageWriteError = "Error while writing image data for series {0}";
    static final String copyFailedDiskSpace =
        "Could not download header or export or copy over MelvaVo. This probably happened because of disk space problems. Does your hard drive have at least 1 Gig free?";
    static final String dicomdirWriteError = "Error writing DICOMDIR file.";
}
