/*
 * Supplies a ready SeriesReader that a DatasetLoadTask uses in place of its own load().
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.SeriesReader;

public interface DatasetProvider {
    public SeriesReader provide() throws Exception;
}
