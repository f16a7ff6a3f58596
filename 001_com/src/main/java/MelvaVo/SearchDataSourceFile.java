/*
 * A search configuration tied to one directory on disk. Each call makes a new DICOMDIR client for
 * that directory.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.DicomDirSearchClient;
import com.syrobex.viewer.patientsearch.client.search.DicomDirSeriesMoverClient;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

import java.io.File;

/**
 * Search configuration for Files.
 */
public class SearchDataSourceFile extends SearchFormConfig {
    private File directory;

    public SearchDataSourceFile(String title, File directory) {
        super(title);
        this.directory = directory;
    }

    public SearchClient createClient() {
        // The client that searches the directory.
        return new DicomDirSearchClient(directory);
    }

    public SeriesLocationLoader createResultsHandler() {
        // The handler that loads series locations from the same directory.
        return new DicomDirSeriesMoverClient(directory);
    }
}
