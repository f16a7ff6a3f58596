package Viewer.Imaging.Dataset;

/**
 * Access to the shared datasets.
 */
public final class ImageDatasets {

    private ImageDatasets() {
    }

    /** The empty dataset shown where a view has no series. */
    public static ImageDataset getEmptyDataset() {
        return DatasetDefaults.getEmptyDataset();
    }
}
