package MelvaVo;

import DataModels.SearchFramework.SearchFactory;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.SeriesCallableFactory;

/**
 * Exposes the {@link SearchFactory} and series data source factory implementations.
 */
public class SearchFactories {

    /**
     * Creates a factory which produces match search callables.
     *
     * @return a search factory.
     */
    public static SearchFactory createSearchFactory() {
        // Each call returns a new factory instance.
        return new MatchCallableFactory();
    }

    /**
     * Creates a factory which produces callables that search the DICOM storage database.
     *
     * @return a database search factory.
     */
    public static SearchFactory createDatabaseSearchFactory() {
        return new DatabaseSearchFactory();
    }

    /**
     * Creates a factory which produces callables that wrap a data model as a series data source.
     */
    public static SeriesCallableFactory createDataSourceFactory() {
        // The returned factory rejects data models without a study UID.
        return new SeriesDataSourceFactory();
    }

    static DataModelDataSource createDataModelSource(String uid, DataModel model) {
        return new DataModelDataSource(uid, model);
    }
}
