package Viewer.Imaging.Dataset;

/**
 * Eagerly created singleton; EmptySeriesReader.createDataset returns this same instance.
 */
public class DatasetDefaults extends BaseDataset {

    private static DatasetDefaults INSTANCE = new DatasetDefaults();

    private DatasetDefaults() {
        super(new EmptySeriesReader());
    }

    public static DatasetDefaults getInstance() {
        return INSTANCE;
    }

}
