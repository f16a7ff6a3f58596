/*
 * Provides one shared empty dataset built on an EmptySeriesReader; every static accessor returns
 * that same instance, so callers can compare with it by identity.
 */
package Viewer.Imaging.Dataset;

public class DatasetDefaults extends BaseDataset {

    /**
     * Created eagerly when the class loads; EmptySeriesReader.createDataset hands back this
     * instance for any index.
     */
    private static DatasetDefaults INSTANCE = new DatasetDefaults();

    private DatasetDefaults() {
        super(new EmptySeriesReader());
    }

    public static DatasetDefaults getInstance() {
        return INSTANCE;
    }

    /** The empty dataset, shown where a view has no series; the names below all give it. */
    public static DatasetDefaults getEmptyDataset() {
        return INSTANCE;
    }

    public static DatasetDefaults getEmpty() {
        return INSTANCE;
    }

    public static DatasetDefaults getDefaultDataset() {
        return INSTANCE;
    }

    public static DatasetDefaults getNullDataset() {
        return INSTANCE;
    }

    public static DatasetDefaults getDefaults() {
        return INSTANCE;
    }

    public static DatasetDefaults getDefaultValue() {
        return INSTANCE;
    }

}
